/*
 * Shows the details of the customer held in AppState.currentCustomer and lets a user who is not an
 * advance user call that customer, open the evidence-material screen, and move the customer's
 * status forward. Status codes "1" to "5" are turned into labels by updateStatusView. Every status
 * change goes through requestStatusChange, which sends a signed request through RequestHandler
 * with request code 8. onResult parses the reply and, on success, stores the returned status via
 * saveStatus and redraws it. Opening a customer in status "1" as a non-advance user moves it to
 * "2" at once. For advance users, calling and status editing are switched off.
 */
package com.obberex.haocheedai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.common.DbUtil;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.dialog.ChangeStatusDialog;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.httpBean.UpdateCustomerStatusResponse;
import com.obberex.haocheedai.view.image.ImageUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomerDetailActivity extends BaseActivity implements ResultCallback
{

    /**
     * Text rows of the detail layout; line4Text shows the status label and line3Text the phone
     * number.
     */
    private TextView topText, line0Text, line1Text, line2Text, line3Text, line4Text, line5Text, line6Text, line7Text,
            line8Text, line10Text;

    private ImageView topImage;

    private ImageView line0Image;

    /**
     * Shown only for status "2" and only to users who are not advance users.
     */
    private ImageView line4Image;


    private LinearLayout line9Layout, callLayout;

    /**
     * Taken from AppState.currentCustomer in initViews and may be null; then the rows stay empty
     * and clicks return early.
     */
    private CustomerBean customer;

    @Override
    protected void initData()
    {

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_customer_detail;
    }

    @Override
    protected void initViews()
    {
        initTitleBar(getString(R.string.customer_detail_title), true);
        topText = (TextView) findViewById(R.id.tv_customerdetail_top);
        line0Text = (TextView) findViewById(R.id.tv_customerdetail_line0);
        line1Text = (TextView) findViewById(R.id.tv_customerdetail_line1);
        line2Text = (TextView) findViewById(R.id.tv_customerdetail_line2);
        line3Text = (TextView) findViewById(R.id.tv_customerdetail_line3);
        line4Text = (TextView) findViewById(R.id.tv_customerdetail_line4);
        line5Text = (TextView) findViewById(R.id.tv_customerdetail_line5);
        line6Text = (TextView) findViewById(R.id.tv_customerdetail_line6);
        line7Text = (TextView) findViewById(R.id.tv_customerdetail_line7);
        line8Text = (TextView) findViewById(R.id.tv_customerdetail_line8);
        line10Text = (TextView) findViewById(R.id.tv_customerdetail_line10);
        topImage = (ImageView) findViewById(R.id.iv_customerdetail_top);
        line0Image = (ImageView) findViewById(R.id.iv_customerdetail_line0);
        line4Image = (ImageView) findViewById(R.id.iv_customerdetail_line4);
        line9Layout = (LinearLayout) findViewById(R.id.ll_customerdetail_line9);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        line9Layout.setOnClickListener(clickListener);
        callLayout.setOnClickListener(clickListener);
        line3Text.setOnClickListener(clickListener);
        line4Text.setOnClickListener(clickListener);

        // customer and AppState.currentCustomer are the same object here, so saveStatus below
        // updates both through one reference.
        customer = AppState.currentCustomer;
        LogUtil.logError("detail bean = " + customer);
        // A first view by a non-advance user turns status "1" into "2". The change is sent to the
        // server, saved locally and shown at once; a successful reply saves it again.
        if (customer != null && customer.getStatus().equals("1") && !isAdvanceUser())
        {
            requestStatusChange("2");
            saveStatus("2");
            updateStatusView("2");
        }
        
        if (customer != null)
        {
            topText.setText(customer.getParamH());
            line0Text.setText(customer.getParamH());
            line1Text.setText(customer.getName());
            // Only "1" gives the first label; any other value, empty or unknown, gives the second.
            line2Text.setText(customer.getSex().equals("1") ? "男" : "女");
            line3Text.setText(customer.getTel());
            // After the block above, a customer that arrived with "1" is already "2" here, so the
            // label is drawn for "2".
            updateStatusView(customer.getStatus());
            line5Text.setText(customer.getRemarks());
            line6Text.setText(customer.getParamF());
            line7Text.setText(customer.getQuanCode());
            line8Text.setText(customer.getCredit());
            line10Text.setText(customer.getParamQ());
            // A paramJ value that is not an absolute "http" address is treated as a path on
            // Config.domain. For example "/img/a.jpg" becomes Config.domain + "/img/a.jpg".
            if (customer.getParamJ().startsWith("http"))
            {
                ImageUtils.loadImage(topImage, customer.getParamJ());
            } else
            {
                String url = Config.domain + customer.getParamJ();
                ImageUtils.loadImage(topImage, url);
            }
        }
        
        // Advance users lose the call button and the listeners on the phone and status rows. The
        // phone number is drawn in plain black, so the row for line9 is the only one that still
        // reaches clickListener.
        if (isAdvanceUser())
        {
            callLayout.setVisibility(View.GONE);
            line3Text.setOnClickListener(null);
            line4Text.setOnClickListener(null);
            line3Text.setTextColor(getResources().getColor(R.color.text_black));
        } else {
        	callLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Statuses "1" and "2" both map to the same "not contacted" label. Only "2" shows line4Image
     * and, for non-advance users, a blue label, which marks the one status that the status row can
     * change. An unknown code leaves the label empty and the image visibility unchanged.
     */
    private void updateStatusView(String status)
    {
        Resources resources = getApplicationContext().getResources();
        // Skips all updates until initViews has looked up the status view.
        if (line4Text != null)
        {
            String str = "";
            if (status.equals("1"))
            {
                str = "未联系";
                line4Image.setVisibility(View.INVISIBLE);
            } else if (status.equals("2"))
            {
                str = "未联系";
                if (!isAdvanceUser())
                {
                    line4Text.setTextColor(resources.getColor(R.color.text_blue));
                }
                line4Image.setVisibility(View.VISIBLE);
            } else if (status.equals("3"))
            {
                str = "已联系";
                line4Image.setVisibility(View.INVISIBLE);
            } else if (status.equals("4"))
            {
                str = "已申请";
                line4Image.setVisibility(View.INVISIBLE);
            } else if (status.equals("5"))
            {
                str = "已到店预约";
                line4Image.setVisibility(View.INVISIBLE);
            }
            line4Text.setText(str);
            if (isAdvanceUser())
            {
                line4Image.setVisibility(View.INVISIBLE);
                
            }
        }
    }
    
    /**
     * Created as a field initializer, so it exists before initViews attaches it to the rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // With no current customer there is nothing to call, show or change.
            if (customer == null)
            {
                return;
            }
            switch (v.getId())
            {
                case R.id.tv_customerdetail_line3:
                    FlurryAgent.logEvent("ke-hu-guan-li/dian-dian-hua-hao-ma");
                    String phone = customer.getTel();
                    // With an empty number nothing happens: no status request and no call.
                    if (!TextUtils.isEmpty(phone))
                    {
                        // 未联系时改为已联系状态
                        if (customer != null && (customer.getStatus().equals("1") || customer.getStatus().equals("2")))
                        {
                            requestStatusChange("3");
                        }
                        
                        // ACTION_CALL dials immediately without the dialer confirming, which needs
                        // the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_call:
                    FlurryAgent.logEvent("ke-hu-guan-li/da-dian-hua");
                    String phone1 = customer.getTel();
                    if (!TextUtils.isEmpty(phone1))
                    {
                        // 未联系时改为已联系状态
                        if (customer != null && (customer.getStatus().equals("1") || customer.getStatus().equals("2")))
                        {
                            requestStatusChange("3");
                        }
                        
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone1));
                        startActivity(intent);
                    }
                     break;
                case R.id.ll_customerdetail_line9:
                    FlurryAgent.logEvent("ke-hu-guan-li/zheng-ming-cai-liao");
                    Intent intent = new Intent();
                    intent.setClass(CustomerDetailActivity.this, MaterialEvidenceActivity.class);
                    // paramG is handed to the next screen through the shared AppState.pendingData
                    // field, not as an intent extra.
                    AppState.pendingData = customer.getParamG();
                    CustomerDetailActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
                    break;
                case R.id.tv_customerdetail_line4:
                    // Only status "2" can be changed here. OK dismisses the dialog and requests
                    // "3"; No just dismisses it. Both clear dialogShowing.
                    if (customer.getStatus().equals("2"))
                    {
                        FlurryAgent.logEvent("ke-hu-guan-li/gai-zhuang-tai");
                        final Dialog dialog = new ChangeStatusDialog(CustomerDetailActivity.this);
                        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                dialogShowing = false;
                                requestStatusChange("3");
                                
                            }
                        });
                        dialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                dialogShowing = false;
                                
                            }
                        });
                        // Touches outside the dialog do not close it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialogShowing = true;
                    }
                    break;
                default:
                    break;
            }
            
        }
    };
    
    /**
     * When offline, a toast is shown and nothing is sent. Otherwise showLoading is paired with the
     * hideLoading at the start of onResult. The caller must ensure customer is non-null, since its
     * cuid is read.
     */
    final void requestStatusChange(String status)
    {
        if (!AppUtils.isNetworkConnected(this))
        {
            ToastUtil.show(context, R.string.net_error);
        } else {
        	showLoading();
            // TreeMap keeps the request parameters ordered by key.
            Map<String, String> params = new TreeMap<String, String>();
    		String ts = AppUtils.generateTimestampId();
    		String tk = AppUtils.getEncodedDeviceId(context);
    		String utype = "2";
    		String ak = PreferenceStore.getInstance(getApplicationContext()).getAk();
    		String cuid = customer.getCuid();
    		// 签名：拼接参数后做两次摘要
    		String source = utype + ts + tk + ak + cuid + status + "SIGNATURE_SALT" + ServerUrl.CHANGE_CUSTOMER_STATUS.getInterfaceName();
    		String key = DigestFactory.createDefaultDigester().hashToHex(source);
    		// The key is the hex digest of the hex digest of source.
    		key = DigestFactory.createDefaultDigester().hashToHex(key);
    		params.put("utype", utype);
    		params.put("ts", ts);
    		params.put("tk", tk);
    		params.put("ak", ak);
    		params.put("cuid", cuid);
    		params.put("status", status);
    		params.put("key", key);
    		// Request code 8 is the case onResult handles for this reply.
    		new RequestHandler(this).execute(params, ServerUrl.CHANGE_CUSTOMER_STATUS.getUrl(), 8, this);
        }
    }
    
    /**
     * Sets the status on customer and on AppState.currentCustomer, so both must be non-null. It
     * then writes a one-item list through insertCustomers and logs the value returned.
     */
    private void saveStatus(String status)
    {
        List<CustomerBean> beanList = new ArrayList<CustomerBean>();
        customer.setStatus(status);
        AppState.currentCustomer.setStatus(status);
        beanList.add(customer);
        if (beanList.size() > 0)
        {
            LogUtil.logError(" update flag = " + DbUtil.getDbHelper(getApplicationContext()).insertCustomers(DbUtil.toContentValues(beanList)));
        }
    }

    /**
     * Loading is hidden first, so the indicator also closes when the result is null.
     */
    @Override
    public void onResult(Object result, int requestCode)
    {
        hideLoading();
        if (result == null)
        {
            return;
        }
        
        switch (requestCode)
        {
            case 8:
                try
                {
                    // The raw bytes are turned into a string with the default charset and then
                    // URL-decoded as UTF-8 before the JSON is parsed.
                    String json = URLDecoder.decode(new String((byte[]) result), "UTF-8");
                    LogUtil.logError("update customer status = " + json);
                    UpdateCustomerStatusResponse response = JsonUtil.fromJson(json, UpdateCustomerStatusResponse.class);
                    // On success the status the server returns is saved and shown, not the one
                    // that was requested.
                    if (response.isSuccess())
                    {
                        saveStatus(response.getStatus());
                        updateStatusView(response.getStatus());
                    } else {
                        ToastUtil.show(context, R.string.request_failed);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            
            default:
                break;
        }
    }
}

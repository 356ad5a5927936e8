/*
 * Car loan calculator screen. It loads promotion data from a cached JSON string or, when nothing
 * is cached, from a signed server request, and keeps per-car-type plans and public plans in two
 * lists. Tapping the car type or plan rows opens CarTypeActivity or CarLoanPlanNewActivity with
 * names built from those lists, and their picks come back through onActivityResult under request
 * codes 1 and 2. Calculate maps the chosen names to an activity code and posts a second signed
 * request. RequestHandler answers both requests through onResult, which tells them apart by codes
 * 4 and 5.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.httpBean.PromotionCaculateResponse;
import com.obberex.haocheedai.httpBean.PromotionProposalActivitiesDataBean;
import com.obberex.haocheedai.httpBean.PromotionProposalDataBean;
import com.obberex.haocheedai.httpBean.PromotionResponse;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CarLoanCalculatorActivity extends BaseActivity implements
        ResultCallback {

    private EditText loanAmountInput;

    private TextView carTypeView;
    private TextView carLoanPlanView;
    private Button resetButton;
    private Button calculateButton;
    private TextView resultView;

    /**
     * Written from the picker results and cleared by reset; the lookups and requests in this class
     * read the view texts instead.
     */
    private String selectedCarType = "";
    private String selectedCarLoanPlan = "";
    /**
     * Last successful promotion reply, from the cache or the server; the two lists below are
     * filled from it at the same moment.
     */
    private PromotionResponse promotionResponse = null;

    /**
     * Filled by initData from the cache or by onResult from the server. They are only appended
     * to, never cleared.
     */
    private List<PromotionProposalDataBean> promotionProposals = new ArrayList<PromotionProposalDataBean>();
    private List<PromotionProposalActivitiesDataBean> publicActivities = new ArrayList<PromotionProposalActivitiesDataBean>();

    /**
     * All four tappable views share clickListener, which tells them apart by view id.
     */
    @Override
    protected final void initViews() {
        initTitleBar(getString(R.string.car_loan_calculator_title), true);

        carTypeView = (TextView) findViewById(R.id.tv_line_1);
        carLoanPlanView = (TextView) findViewById(R.id.tv_line_2);
        loanAmountInput = (EditText) findViewById(R.id.et_line_3);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        resetButton = (Button) findViewById(R.id.btn_reset);
        resultView = (TextView) findViewById(R.id.tv_result);

        calculateButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        carTypeView.setOnClickListener(clickListener);
        carLoanPlanView.setOnClickListener(clickListener);

        loanAmountInput.addTextChangedListener(amountTextWatcher);
    }

    // Limits the amount input to 6 characters
    private TextWatcher amountTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Runs after each edit. When the text grows past six characters, the range that starts one
        // before the cursor and ends at the cursor is deleted: typing a seventh digit leaves the
        // cursor at 7, so (6, 7) is removed, which is the digit just typed. setTextKeepState then
        // writes the text back and keeps the cursor.
        public void afterTextChanged(Editable s) {
            int selectionStart = loanAmountInput.getSelectionStart();
            int selectionEnd = loanAmountInput.getSelectionEnd();
            if (s.length() > 6) {
                s.delete(selectionStart - 1, selectionEnd);
                loanAmountInput.setTextKeepState(s);
            }
        }
    };

    @Override
    protected final void initData() {
        // Reads the cached promotion JSON first. When a cached string exists, no request is made:
        // a successful cached reply fills promotionResponse and both lists, and any other reply
        // leaves them empty. Only an empty cache leads to the server request, which fills the
        // lists later in onResult case 4.
        String response = PreferenceStore.getInstance(getApplicationContext())
                .getPromotionResponse();
        if (!TextUtils.isEmpty(response)) {
            PromotionResponse cachedResponse = JsonUtil.fromJson(response,
                    PromotionResponse.class);
            if (cachedResponse.isSuccess()) {
                promotionResponse = cachedResponse;
                promotionProposals.addAll(promotionResponse
                        .getAllPromotionProposalDataBean());
                publicActivities
                        .addAll(promotionResponse.getPublicActivity());
            }
        } else {
            // 请求优惠方案（含所有车系方案和公共方案）
            if (!AppUtils.isNetworkConnected(CarLoanCalculatorActivity.this)) {
                // Without a network only a toast is shown, so both lists stay empty and the
                // pickers receive empty name lists.
                ToastUtil.show(this.context, R.string.net_error);
            } else {
                showLoading();
                // TreeMap keeps the parameters sorted by name.
                Map<String, String> param = new TreeMap<String, String>();
                String utype = "2";
                String ts = AppUtils.generateTimestampId();
                String tk = AppUtils.getEncodedDeviceId(context);
                String last_time = PreferenceStore.getInstance(
                        getApplicationContext()).getLastPromotion();
                // Signature input is utype, timestamp id, encoded device id and last promotion
                // time, followed by a fixed string and the interface name, joined with no
                // separators. It is hashed to hex, that hex is hashed again, and the second hex
                // goes out as the key parameter.
                String k0 = new StringBuilder().append(utype).append(ts)
                        .append(tk).append(last_time).append("SIGN_SALT_PLACEHOLDER")
                        .append(ServerUrl.PROMOTION_LIST.getInterfaceName())
                        .toString();
                String k1 = DigestFactory.createDefaultDigester().hashToHex(k0);
                String k2 = DigestFactory.createDefaultDigester().hashToHex(k1);
                param.put("utype", utype);
                param.put("ts", ts);
                param.put("tk", tk);
                param.put("last_time", last_time);
                param.put("key", k2);
                RequestHandler requestHandler = new RequestHandler(this);
                // Request code 4 comes back as requestCode in onResult, which routes the reply to
                // the promotion list branch.
                requestHandler.execute(param, ServerUrl.PROMOTION_LIST
                        .getUrl(), 4, this);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_car_loan_calculator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                try {
                    selectedCarType = data.getStringExtra("car_type");
                    if (!TextUtils.isEmpty(selectedCarType)) {
                        // "无" is the first entry buildCarTypeNames puts in the list. Choosing it
                        // empties the car type row, which makes the plan row and findActivityCode
                        // use public plans. An empty or missing extra skips all of this.
                        if (selectedCarType.equals("无")) {
                            carTypeView.setText("");
                        } else {
                            carTypeView.setText(selectedCarType);
                        }
                        // Any new type choice clears the plan, because plan names are listed per
                        // car type and the old one may not exist under the new type.
                        carLoanPlanView.setText("");
                        selectedCarLoanPlan = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case 2:

            if (resultCode == RESULT_OK) {
                try {
                    // An empty or missing extra leaves the row text as it was, although
                    // selectedCarLoanPlan is still overwritten.
                    selectedCarLoanPlan = data.getStringExtra("car_loan_plan");
                    if (!TextUtils.isEmpty(selectedCarLoanPlan)) {
                        carLoanPlanView.setText(selectedCarLoanPlan);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        default:
            break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_line_1:
                // 选择车型方案

                Intent intent = new Intent();
                intent.setClass(CarLoanCalculatorActivity.this,
                        CarTypeActivity.class);
                // Names come from promotionProposals. The current row text, or "无" when the row is
                // empty, is sent so the picker can pre-check it.
                intent.putStringArrayListExtra("car_type_list",
                        buildCarTypeNames());
                intent.putExtra("car_type_list_selected",
                        TextUtils.isEmpty(carTypeView.getText().toString()) ? "无"
                                : carTypeView.getText().toString());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_in,
                        android.R.anim.fade_out);
                break;
            case R.id.tv_line_2:
                // With a real car type the picker lists that type's plan names; with an empty row
                // or "无" it lists the public plan names. In both cases the current plan text is
                // passed as the item to pre-check.
                if (!TextUtils.isEmpty(carTypeView.getText())
                        && !carTypeView.getText().toString().equals("无")) {// 查询某车型优惠
                    intent = new Intent();
                    intent.setClass(CarLoanCalculatorActivity.this,
                            CarLoanPlanNewActivity.class);
                    intent.putStringArrayListExtra("car_loan_plan_list",
                            buildPlanNames(carTypeView.getText().toString()));
                    intent.putExtra("car_loan_plan_list_selected",
                            carLoanPlanView.getText().toString());
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.right_in,
                            android.R.anim.fade_out);
                } else {// 查询公共优惠
                    intent = new Intent();
                    intent.setClass(CarLoanCalculatorActivity.this,
                            CarLoanPlanNewActivity.class);
                    intent.putStringArrayListExtra("car_loan_plan_list",
                            buildPublicPlanNames());
                    intent.putExtra("car_loan_plan_list_selected",
                            carLoanPlanView.getText().toString());
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.right_in,
                            android.R.anim.fade_out);

                }
                break;
            case R.id.btn_calculate:// 计算
                FlurryAgent.logEvent("che-dai-ji-suan-qi/ji-suan");// 统计
                // Car type may be left empty, since isInputValid only requires a plan and an
                // amount. The two row texts are then matched back to an activity code.
                if (isInputValid()) {
                    String activityCode = findActivityCode(
                            carTypeView.getText().toString(),
                            carLoanPlanView.getText().toString());
                    // When no plan name matches, findActivityCode returns an empty string and
                    // nothing is requested or shown.
                    if (!TextUtils.isEmpty(activityCode)) {
                        requestCalculate(loanAmountInput.getText().toString(),
                                activityCode);
                    }
                }

                break;
            case R.id.btn_reset:
                FlurryAgent.logEvent("che-dai-ji-suan-qi/chong-zhi");// 统计
                carTypeView.setText("");
                carLoanPlanView.setText("");
                loanAmountInput.setText("");
                // Reset restores the result row to 0.00 and clears both selections and the amount;
                // the loaded lists are kept.
                resultView.setText("0.00");
                selectedCarType = "";
                selectedCarLoanPlan = "";
                break;
            default:
                break;

            }
        }
    };

    /**
     * Looks up the activity code for a plan name. Public activities are searched when carType is
     * empty or the car type row reads "无". Otherwise every proposal whose type name equals carType
     * is searched through its _TA list. The loops never stop early, so the last match wins: if two
     * entries named A have codes X then Y, the result is Y. No match returns "".
     */
    private String findActivityCode(String carType, String planName) {
        String activityCode = "";
        if (TextUtils.isEmpty(carType) || carTypeView.getText().toString().equals("无")) {

            for (int j = 0; j < publicActivities.size(); j++) {
                activityCode = planName
                        .equals(publicActivities.get(j).get_AN()) ? publicActivities
                        .get(j).get_AC() : activityCode;
            }
        } else {
            if (promotionProposals != null) {
                for (int i = 0; i < promotionProposals.size(); i++) {
                    if (carType.equals(promotionProposals.get(i).get_TN())) {// 遍历存放的数据，找到匹配的车型优惠选项

                        for (int j = 0; j < promotionProposals.get(i).get_TA()
                                .size(); j++) {
                            activityCode = planName.equals(promotionProposals
                                    .get(i).get_TA().get(j).get_AN()) ? promotionProposals
                                    .get(i).get_TA().get(j).get_AC()
                                    : activityCode;
                        }
                    }
                }
            }
        }
        return activityCode;
    }

    /**
     * Builds the calculation request. The amount string, the activity code and an empty ak go into
     * both the parameters and the signature input, in the order utype, ts, ak, price, activity
     * code, fixed string and interface name. That input is hashed to hex twice, as in initData.
     * The reply arrives in onResult with code 5.
     */
    private void requestCalculate(String price, String activityCode) {
        if (!AppUtils.isNetworkConnected(CarLoanCalculatorActivity.this)) {
            ToastUtil.show(this.context, R.string.net_error);
        } else {

            showLoading();
            Map<String, String> param = new TreeMap<String, String>();
            String utype = "2";
            String ts = AppUtils.generateTimestampId();
            String ak = "";

            String k0 = new StringBuilder().append(utype).append(ts).append(ak)
                    .append(price).append(activityCode)
                    .append("SIGN_SALT_PLACEHOLDER")
                    .append(ServerUrl.PROMOTION_CACULATE.getInterfaceName())
                    .toString();
            String k1 = DigestFactory.createDefaultDigester().hashToHex(k0);
            String k2 = DigestFactory.createDefaultDigester().hashToHex(k1);

            param.put("utype", utype);
            param.put("ts", ts);
            param.put("ak", ak);
            param.put("price", price);
            param.put("activity_code", activityCode);
            param.put("key", k2);

            RequestHandler requestHandler = new RequestHandler(this);
            requestHandler.execute(param,
                    ServerUrl.PROMOTION_CACULATE.getUrl(), 5, this);
        }
    }

    /**
     * Shows the need-input toast and returns false when the plan row or the amount is empty; the
     * car type row is not checked.
     */
    private boolean isInputValid() {
        boolean ret = true;
        if (TextUtils.isEmpty(carLoanPlanView.getText())
                || TextUtils.isEmpty(loanAmountInput.getText())) {
            ret = false;
            ToastUtil.show(this.context, R.string.car_loan_calculator_toast_needinput);
        }
        return ret;
    }

    /**
     * 
     * 处理返回的列表,保存到本地
     */
    @Override
    public final void onResult(Object obj, int requestCode) {
        // Hides the loading view first for every reply, including null ones. requestCode is the
        // number passed to RequestHandler.execute: 4 for the list and 5 for the calculation.
        hideLoading();
        if (obj != null) {
            String res = null;
            switch (requestCode) {
            case 4:// 列表方案：主要用于 获取车系列表、不同车系下的方案列表、公共方案列表
                // 求出车系名字和方案名字
                try {
                    // Bytes are read with the default charset and then URL-decoded as UTF-8. A
                    // parse or decode failure shows the failure toast.
                    res = new String((byte[]) obj);
                    res = URLDecoder.decode(res, "UTF-8");
                    LogUtil.logError("promotion list= " + res);
                    PromotionResponse response = JsonUtil.fromJson(res,
                            PromotionResponse.class);
                    // Only a successful reply is cached. The stored string is the decoded JSON
                    // that initData parses again.
                    if (response.isSuccess()) {
                        PreferenceStore.getInstance(getApplicationContext())
                                .setPromotionResponse(res);// 缓存起来
                        promotionResponse = response;
                        promotionProposals.addAll(promotionResponse
                                .getAllPromotionProposalDataBean());
                        publicActivities.addAll(promotionResponse
                                .getPublicActivity());
                    } else {
                        ToastUtil.show(context, R.string.request_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(context, R.string.request_failed);
                }
                break;
            // Calculation reply: on success the data string is shown as is in the result row, and
            // a server failure shows a toast.
            case 5:// 金融计算 返回
                try {
                    res = new String((byte[]) obj);
                    res = URLDecoder.decode(res, "UTF-8");
                    LogUtil.logError("promotion caculate= " + res);
                    PromotionCaculateResponse response = JsonUtil.fromJson(
                            res, PromotionCaculateResponse.class);
                    if (response.isSuccess()) {
                        String caculateResult = response.getData();
                        resultView.setText(caculateResult);
                    } else {
                        ToastUtil.show(context, R.string.request_failed);
                    }
                } catch (Exception e) {
                    // A parse or decode failure here only prints the stack trace, with no toast,
                    // unlike case 4.
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Car type names for the picker: "无" first, then each proposal's type name in list order. With
     * no proposals the list is empty rather than just "无", so the picker shows its empty view.
     */
    private ArrayList<String> buildCarTypeNames() {
        ArrayList<String> types = new ArrayList<String>();
        if (promotionProposals != null) {
            if (promotionProposals.size() > 0) {
                types.add("无");
                for (int i = 0; i < promotionProposals.size(); i++) {
                    types.add(promotionProposals.get(i).get_TN());
                }
            }
        }
        return types;
    }

    /**
     * Plan names of every proposal whose type name equals carType, in order; with no match the
     * list is empty. If a type name matches more than once, each match adds its plan names.
     */
    private ArrayList<String> buildPlanNames(String carType) {
        ArrayList<String> plans = new ArrayList<String>();
        if (promotionProposals != null) {
            for (int i = 0; i < promotionProposals.size(); i++) {
                if (carType.equals(promotionProposals.get(i).get_TN())) {// 遍历存放的数据，找到匹配的车型优惠选项
                    for (int j = 0; j < promotionProposals.get(i).get_TA()
                            .size(); j++) {
                        plans.add(promotionProposals.get(i).get_TA().get(j)
                                .get_AN());
                    }
                }
            }
        }
        return plans;
    }

    /**
     * Names of every public activity, in order; these are the choices when no real car type is
     * selected.
     */
    private ArrayList<String> buildPublicPlanNames() {
        ArrayList<String> publicPlans = new ArrayList<String>();
        if (publicActivities != null) {
            for (int i = 0; i < publicActivities.size(); i++) {
                publicPlans.add(publicActivities.get(i).get_AN());
            }
        }
        return publicPlans;
    }

}

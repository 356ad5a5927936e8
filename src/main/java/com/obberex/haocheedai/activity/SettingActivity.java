/*
 * Builds the settings screen. When the stored login flag is set it shows the user rows and a
 * logout button; otherwise it shows a login button. It also offers rows for the version check,
 * common problems and contact. initData reads the login flag before initViews uses it to choose
 * which views are visible, and onResume refreshes the role, name and organization text from
 * PreferenceStore each time the screen returns. Clicks log a Flurry event and then open another
 * activity, start login for a result with request code 10, or send a signed request through
 * RequestHandler. Both requests report back to onResult, which tells them apart by the flag passed
 * to execute: 6 for the version check and 3 for logout.
 */
package com.obberex.haocheedai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.dialog.LogoutDialog;
import com.obberex.haocheedai.dialog.VersionDialog;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.httpBean.LogoutResponse;
import com.obberex.haocheedai.httpBean.VersionResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements ResultCallback {

    /**
     * View references are filled in initViews; the hasLogin text views receive role, name and
     * organization in onResume, and notLoginLine1Text shows the version.
     */
    private LinearLayout hasLoginLayout, notLoginLayout;
    private LinearLayout hasLoginLine0Layout, hasLoginLine1Layout, hasLoginLine2Layout, notLoginLine1Layout, notLoginLine2Layout, notLoginLine3Layout;
    private TextView hasLoginLine0Text, hasLoginLine1Text, hasLoginLine2Text, notLoginLine1Text;
    private Button loginButton, logoutButton;

    /**
     * The stored login flag is copied here once in initData and is not read again when the screen
     * resumes.
     */
    private boolean loggedIn = false;

    @Override
    protected final void initData() {
        loggedIn = PreferenceStore.getInstance(getApplicationContext()).isLoginFlag();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected final void initViews() {
        initTitleBar(getString(R.string.setting_title), true);

        hasLoginLayout = (LinearLayout) findViewById(R.id.ll_haslogin);
        notLoginLayout = (LinearLayout) findViewById(R.id.ll_not_login);
        hasLoginLine0Layout = (LinearLayout) findViewById(R.id.ll_haslogin_line0);
        hasLoginLine1Layout = (LinearLayout) findViewById(R.id.ll_haslogin_line1);
        hasLoginLine2Layout = (LinearLayout) findViewById(R.id.ll_haslogin_line2);
        notLoginLine1Layout = (LinearLayout) findViewById(R.id.ll_notlogin_line1);
        notLoginLine2Layout = (LinearLayout) findViewById(R.id.ll_notlogin_line2);
        notLoginLine3Layout = (LinearLayout) findViewById(R.id.ll_notlogin_line3);

        hasLoginLine0Text = (TextView) findViewById(R.id.tv_haslogin_line0);
        hasLoginLine1Text = (TextView) findViewById(R.id.tv_haslogin_line1);
        hasLoginLine2Text = (TextView) findViewById(R.id.tv_haslogin_line2);
        notLoginLine1Text = (TextView) findViewById(R.id.tv_notlogin_line1);

        loginButton = (Button) findViewById(R.id.btn_login);
        logoutButton = (Button) findViewById(R.id.btn_logout);

        // Only the three not-logged-in rows and the two buttons get listeners; the logged-in rows
        // are for display only.
        notLoginLine1Layout.setOnClickListener(clickListener);
        notLoginLine2Layout.setOnClickListener(clickListener);
        notLoginLine3Layout.setOnClickListener(clickListener);

        loginButton.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);


        // Visibility follows loggedIn as read in initData, so that method must have run first;
        // notLoginLayout is not changed here and keeps the visibility set in the layout.
        if (loggedIn) {
            hasLoginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            hasLoginLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
        }

        // The displayed version is a fixed string, the same value the version check click sends to
        // the server.
        String currentVersion = "1.5.2";
        notLoginLine1Text.setText(getString(R.string.setting_notlogin_line1_currentversion) + currentVersion);
    }


    /**
     * One listener serves every clickable view; each branch that fills intent is launched by the
     * common tail below with the same slide-in animation.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_logout:
                    FlurryAgent.logEvent("she-zhi/tui-chu");

                    showLogoutDialog();
                    break;
                case R.id.ll_notlogin_line1:
                    FlurryAgent.logEvent("she-zhi/ban-ben-jian-ce");

                    String version = "1.5.2";
                    // The request runs asynchronously and its reply arrives in onResult under flag
                    // 6.
                    requestVersion(version);
                    break;
                case R.id.ll_notlogin_line2:
                    FlurryAgent.logEvent("she-zhi/chang-jian-wen-ti");

                    intent = new Intent();
                    intent.setClass(SettingActivity.this, CommonProblemActivity.class);
                    break;
                case R.id.ll_notlogin_line3:
                    FlurryAgent.logEvent("she-zhi/lian-xi-wo-men");

                    intent = new Intent();
                    intent.setClass(SettingActivity.this, ContactUsActivity.class);
                    break;
                case R.id.btn_login:
                    FlurryAgent.logEvent("she-zhi/deng-lu");

                    intent = new Intent();
                    intent.setClass(SettingActivity.this, LoginActivity.class);
                    // Login is started for a result with request code 10, which onActivityResult
                    // matches; intent is then set to null so the common tail does not launch
                    // LoginActivity a second time.
                    SettingActivity.this.startActivityForResult(intent, 10);
                    SettingActivity.this.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
                    intent = null;
                    break;

                default:
                    break;
            }
            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
            }
        }
    };

    @Override
    public final void onResult(Object result, int flag) {
        // Loading is hidden before the null check, so the indicator started by showLoading is
        // cleared even when no result arrives.
        hideLoading();

        if (result == null) {
            return;
        }

        switch (flag) {

            case 6:
                try {
                    // The result is expected to be the raw response bytes; any other type throws
                    // ClassCastException, which the catch below absorbs after printing the trace.
                    String resultString = new String((byte[]) result);
                    LogUtil.logError("version = " + resultString);

                    VersionResponse response = JsonUtil.fromJson(resultString, VersionResponse.class);

                    // A successful reply with an empty url only shows the setting_toast_version
                    // toast; a non-empty url opens VersionDialog, whose confirm button opens that
                    // url through a view intent.
                    if (response.isSuccess()) {
                        if (TextUtils.isEmpty(response.getUrl())) {
                            ToastUtil.show(this.context, R.string.setting_toast_version);
                        } else {
                            final String url = response.getUrl();
                            final Dialog dialog = new VersionDialog(this);
                            dialog.findViewById(R.id.tv_version_confirm).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    dialogShowing = false;

                                    // buildViewIntent may return null, in which case the click
                                    // only closes the dialog; if startActivity throws, a toast is
                                    // shown instead of crashing.
                                    final Intent intent = AppUtils.buildViewIntent(url);

                                    if (intent != null) {
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            ToastUtil.show(context, "下载路径异常");
                                        }
                                    }
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();

                            // dialogShowing is set once the dialog is on screen, and the confirm
                            // click resets it.
                            dialogShowing = true;
                        }
                    } else {
                        ToastUtil.show(this.context, R.string.request_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    String resultString = new String((byte[]) result);
                    LogUtil.logError("logout = " + resultString);

                    // The parsed logout response is not used. By now the activity has usually
                    // finished, because closeActivity runs right after the request is sent.
                    JsonUtil.fromJson(resultString, LogoutResponse.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Asks for confirmation before logging out; only the confirm button calls requestLogout, while
     * cancel or a touch outside just closes the dialog.
     */
    private void showLogoutDialog() {
        final Dialog dialog = new LogoutDialog(this);
        dialog.findViewById(R.id.tv_logout_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogShowing = false;

                requestLogout();
            }
        });
        dialog.findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogShowing = false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        dialogShowing = true;
    }

    /**
     * Sends a version check only when the network is connected; otherwise it shows the network
     * error toast and never shows loading. TreeMap keeps the parameters ordered by key name.
     */
    private void requestVersion(String version) {
        if (!AppUtils.isNetworkConnected(this)) {
            ToastUtil.show(this.context, R.string.net_error);
        } else {
            showLoading();

            Map<String, String> params = new TreeMap<String, String>();

            String utype = "2";
            String timestamp = AppUtils.generateTimestampId();
            String ak = "";
            String versionCode = version;

            // The signature input joins the values in a fixed order that the server must rebuild.
            // For example, utype "2", timestamp T and version "1.5.2" give "2" + T + ak + "1.5.2"
            // + "saic" + the interface name. That string is hashed to hex, and the hex string is
            // hashed again to give key.
            String value = utype + timestamp + ak + versionCode + "saic" + ServerUrl.VERSION.getInterfaceName();
            String key = DigestFactory.createDefaultDigester().hashToHex(value);
            key = DigestFactory.createDefaultDigester().hashToHex(key);

            params.put("utype", utype);
            params.put("ts", timestamp);
            params.put("ak", ak);
            params.put("current_version", versionCode);
            params.put("key", key);
            RequestHandler handler = new RequestHandler(this);
            handler.execute(params, ServerUrl.VERSION.getUrl(), 6, this);
        }
    }

    /**
     * Clears the local login first and then tells the server only when online; both branches close
     * the activity, so offline the server is never notified.
     */
    private void requestLogout() {
        // ak is read before clearLoginInfo runs, so the request carries the value stored at the
        // moment of logout.
        String ak = PreferenceStore.getInstance(getApplicationContext()).getAk();
        clearLoginInfo();

        if (!AppUtils.isNetworkConnected(this)) {
            ToastUtil.show(this.context, R.string.net_error);
            closeActivity();
        } else {
            showLoading();

            Map<String, String> params = new TreeMap<String, String>();

            String utype = "2";
            String timestamp = AppUtils.generateTimestampId();
            String tk = AppUtils.getEncodedDeviceId(this.context);
            String last_customer = PreferenceStore.getInstance(getApplicationContext()).getLastCustomer();
            String last_promotion = PreferenceStore.getInstance(getApplicationContext()).getLastPromotion();

            // Uses the same double-hash scheme as requestVersion, but joins utype, timestamp, tk,
            // ak, last_customer and last_promotion, then "saic" and the logout interface name.
            // Changing this order, or any value after hashing, makes key disagree with the fields
            // sent.
            String value = utype + timestamp + tk + ak + last_customer + last_promotion + "saic" + ServerUrl.LOGOUT.getInterfaceName();
            String key = DigestFactory.createDefaultDigester().hashToHex(value);
            key = DigestFactory.createDefaultDigester().hashToHex(key);

            params.put("utype", utype);
            params.put("ts", timestamp);
            params.put("tk", tk);
            params.put("ak", ak);
            params.put("last_customer", last_customer);
            params.put("last_promotion", last_promotion);
            params.put("key", key);
            RequestHandler handler = new RequestHandler(this);
            handler.execute(params, ServerUrl.LOGOUT.getUrl(), 3, this);
            // The activity closes right after execute, without waiting for onResult.
            closeActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    if (isAdvanceUser()) {
                        intent.setClass(this, DistributorsActivity.class);
                    } else {
                        intent.setClass(this, CustomerManagerActivity.class);
                    }
                    startActivity(intent);
                    closeActivity();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新用户信息
        int usertype = PreferenceStore.getInstance(getApplicationContext()).getUseType();
        String line0 = "";
        switch (usertype) {
            case 4:
                line0 = "sp";
                break;
            case 7:
                line0 = "客户经理";
                break;
            case 5:
                line0 = "大区经理";
                break;
            case 8:
                line0 = "SP客户经理";
                break;
            case 6:
                line0 = "SP大区经理";
                break;
            case 2:
                line0 = "经销商";
                break;
            default:
                line0 = "未知";
                break;
        }
        hasLoginLine0Text.setText(line0);
        hasLoginLine1Text.setText(PreferenceStore.getInstance(getApplicationContext()).getUserName());
        hasLoginLine2Text.setText(PreferenceStore.getInstance(getApplicationContext()).getOrganization());
    }
}

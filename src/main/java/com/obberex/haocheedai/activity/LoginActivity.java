/*
 * A login screen that takes a username and password, sends them to the server as a signed form
 * post and, on success, stores the returned account data in PreferenceStore before finishing with
 * RESULT_OK. The login click listener fills a TreeMap of parameters plus a "key" value, made by
 * running a fixed-order concatenation of those values twice through the default digester.
 * RequestHandler sends it with request code 2, and the reply comes back through onResult. The back
 * icon and the back key share one rule: if the launching intent set "token_time_out", returnToHome
 * runs, otherwise the screen just closes. onResume puts the stored username back in the field, and
 * onResult writes that value after a successful login.
 */
package com.obberex.haocheedai.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.httpBean.LoginResponse;

import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;

	private TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Keeps the field at 20 characters or fewer by deleting the one character just before the
		// cursor once the text gets longer; typing a 21st character at the end leaves the cursor
		// at 21, so range 20..21 is removed and 20 characters remain.
		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置 ,超过最大数后记录刪除 **/
			int editStart = usernameInput.getSelectionStart();
			int editEnd = usernameInput.getSelectionEnd();

			if (s.length() > 20) {
				s.delete(editStart - 1, editEnd);
				usernameInput.setTextKeepState(s);
			}
		}
	};

	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Applies the same 20-character cap to the password field, again removing the character
		// just before the cursor.
		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置 ,超过最大数后记录刪除 **/
			int editStart = passwordInput.getSelectionStart();
			int editEnd = passwordInput.getSelectionEnd();
			if (s.length() > 20) {
				s.delete(editStart - 1, editEnd);
				passwordInput.setTextKeepState(s);
			}
		}
	};

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		initTitleBar(getString(R.string.login_title), false);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);

		// The login button gets its own listener, so the activity's own onClick only has to handle
		// the back icon.
		loginButton.setOnClickListener(loginClickListener);

		usernameInput.addTextChangedListener(usernameWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);

		// backView comes from BaseActivity and may be null, so it is shown and wired only when the
		// layout provides it.
		if (backView != null) {
			backView.setVisibility(View.VISIBLE);
			backView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The extra defaults to false, so a plain launch without it simply closes this screen.
			boolean token_time_out = getIntent().getBooleanExtra("token_time_out", false);
			if (token_time_out) {
				returnToHome();
			} else {
				super.closeActivity();
			}
			break;
		default:
			break;
		}
	}

	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				if ((TextUtils.isEmpty(usernameInput.getText().toString()) || TextUtils.isEmpty(passwordInput.getText()
						.toString()))) {
					ToastUtil.show(LoginActivity.this.context, "账号密码不能为空");
				} else {
					String uname = usernameInput.getText().toString();
					String upwd = passwordInput.getText().toString();
					// The network check runs before showLoading, so no spinner is left up when the
					// device is offline.
					if (!AppUtils.isNetworkConnected(LoginActivity.this)) {
						ToastUtil.show(LoginActivity.this.context, R.string.net_error);
					} else {
						showLoading();
						// A TreeMap iterates its entries sorted by key rather than in insertion
						// order.
						Map<String, String> postParams = new TreeMap<String, String>();
						String utype = "2";
						String ts = AppUtils.generateTimestampId();
						String tk = AppUtils.getEncodedDeviceId(LoginActivity.this.context);
						// The password is sent as the digester's hex output and never as typed
						// text, and the signed string below uses that same output.
						String encodedPwd = DigestFactory.createDefaultDigester().hashToHex(upwd);
						String lastPromotion = PreferenceStore.getInstance(getApplicationContext())
								.getLastPromotion();
						// The order of the parts decides the key: utype, ts, tk, uname, the
						// digested password, an empty part matching the empty last_customer
						// parameter, lastPromotion, a fixed suffix and the login interface name.
						// Changing any part or its order changes the key.
						String raw = new StringBuilder(utype).append(ts).append(tk).append(uname)
								.append(encodedPwd).append("").append(lastPromotion).append("saic")
								.append(ServerUrl.LOGIN.getInterfaceName()).toString();
						String digest = DigestFactory.createDefaultDigester().hashToHex(raw);
						// The key is the digest of the digest's hex string, not of the raw string
						// itself.
						String key = DigestFactory.createDefaultDigester().hashToHex(digest);

						postParams.put("utype", utype);
						postParams.put("ts", ts);
						postParams.put("tk", tk);
						postParams.put("uname", uname);
						postParams.put("upwd", encodedPwd);
						postParams.put("last_customer", "");
						postParams.put("last_promotion", lastPromotion);
						postParams.put("key", key);
						RequestHandler requestHandler = new RequestHandler(LoginActivity.this);
						// Request code 2 must match case 2 in onResult, or the reply is ignored.
						requestHandler.execute(postParams, ServerUrl.LOGIN.getUrl(),
								2, LoginActivity.this);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here by returning true, while every other key goes to
		// the superclass.
		boolean toReturn = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			boolean token_time_out = getIntent().getBooleanExtra("token_time_out", false);
			if (token_time_out) {
				returnToHome();
			} else {
				super.closeActivity();
			}
			break;
		default:
			toReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return toReturn;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the field shows the username saved by the last successful
		// login.
		usernameInput.setText(PreferenceStore.getInstance(getApplicationContext()).getUserName());
	}

	/**
	 * 关闭所有，返回到首页
	 */
	private void returnToHome() {
		// Login info is cleared first. The home screen opens and this screen closes only when
		// AppState holds a current activity; if it holds none, nothing but the clearing happens.
		clearLoginInfo();
		BaseActivity currentActivity = AppState.getCurrentActivity();
		if (currentActivity != null) {
			currentActivity.finish();
			Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			setResult(Activity.RESULT_OK);
			finish();
			// Clears the shared reference after the activity it pointed to has been finished.
			AppState.setCurrentActivity(null);
			overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
		}
	}

	@Override
	public void onResult(Object object, int requestCode) {
		// The spinner is hidden before the null check, so it also goes away when the request
		// returns nothing.
		hideLoading();
		if (object != null) {
			switch (requestCode) {
			case 2:
				try {
					// The reply bytes are turned into text with the platform default charset.
					String result = new String((byte[]) object);
					LogUtil.logError("login response received");
					LoginResponse loginResponse = JsonUtil.fromJson(result, LoginResponse.class);
					if (loginResponse.isSuccess()) {
						PreferenceStore.getInstance(getApplicationContext()).setDcode(loginResponse.getDcode());
						PreferenceStore.getInstance(getApplicationContext()).setOrganization(
								URLDecoder.decode(loginResponse.getDname(), "UTF-8"));
						// The username is read from the input field when the reply arrives, not
						// from the value that was sent.
						PreferenceStore.getInstance(getApplicationContext()).setUserName(usernameInput.getText().toString());
						PreferenceStore.getInstance(getApplicationContext()).setLoginFlag(true);
						PreferenceStore.getInstance(getApplicationContext()).setAk(loginResponse.getAk());

						PreferenceStore.getInstance(getApplicationContext()).setUseType(loginResponse.getDtype());
						PreferenceStore.getInstance(LoginActivity.this.context.getApplicationContext()).setCustomerCnt(
								loginResponse.getCustomer_cnt());

						AppUtils.addToStoredCount(getApplicationContext(), loginResponse.getPromotion_cnt());

						// RESULT_OK tells the caller the login worked; a failed login leaves the
						// screen open with a toast.
						setResult(Activity.RESULT_OK, new Intent());
						closeActivity();

					} else {
						ToastUtil.show(LoginActivity.this.context, R.string.request_login_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(LoginActivity.this.context, R.string.request_failed);
				}
				break;
			default:
				break;
			}
		}
	}

}

/*
 * Gives every screen the same start-up order and shared helpers. onCreate stores the activity as
 * context and calls initContent. initContent sets the layout from getLayoutId, then runs initData,
 * then initViews, so views exist before either hook runs. Failures reported through handler close
 * the loading dialog and then either show a toast or open the login screen for a result. A
 * successful login comes back through onActivityResult to reload, which subclasses extend to fetch
 * their data again. The loading dialog is created once per activity and reused.
 */
package com.obberex.haocheedai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.DbUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;

/**
 * Screen template: onCreate sets the layout, then initData, then initViews. It also holds the
 * title bar, the loading dialog and the handler that RequestHandler reports failures to.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Request code that ties the login result back to reload. A cancelled login, or any other
	 * request code, leaves the screen as it is.
	 */
	private static final int REQUEST_RELOGIN = 1001;

	protected Context context;
	protected View backView;
	protected boolean dialogShowing = false;
	private ProgressDialog loadingDialog;

	/**
	 * arg1 from RequestHandler: 1 request failed, 2 timeout, 3 session expired (log in again).
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every report ends the loading state first, including codes outside 1 to 3, which
			// then do nothing else.
			hideLoading();
			switch (msg.arg1) {
			case 1:
				ToastUtil.show(context, R.string.request_failed);
				break;
			case 2:
				ToastUtil.show(context, R.string.net_error);
				break;
			case 3:
				// AppState is told which activity is current before login opens. The login result
				// returns to onActivityResult under REQUEST_RELOGIN.
				AppState.setCurrentActivity(BaseActivity.this);
				Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
				intent.putExtra("token_time_out", true);
				startActivityForResult(intent, REQUEST_RELOGIN);
				break;
			default:
				break;
			}
		}
	};

	protected abstract int getLayoutId();

	protected abstract void initData();

	protected abstract void initViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initContent();
	}

	/**
	 * Protected so a subclass can change the sequence. The layout must be set before initViews
	 * looks up its views.
	 */
	protected void initContent() {
		setContentView(getLayoutId());
		initData();
		initViews();
	}

	/**
	 * Runs after a new login that a session expiry asked for.
	 */
	protected void reload() {
		// By default this only closes the dialog; subclasses call super and then fetch again.
		hideLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RELOGIN && resultCode == RESULT_OK) {
			reload();
		}
	}

	protected void initTitleBar(String title, boolean showBack) {
		((TextView) findViewById(R.id.tv_bar_title)).setText(title);
		backView = findViewById(R.id.iv_back);
		// INVISIBLE rather than GONE, so the back area keeps its space in the bar.
		backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		backView.setOnClickListener(new BaseActivityClickListener(this));
	}

	public void showLoading() {
		// The dialog is built on first use and kept. Because it is not cancelable, the back key
		// does not close it, so only hideLoading (called directly or through handler) ends it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setCancelable(false);
		}
		// Calling showLoading twice still shows a single dialog.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		// Does nothing when the dialog was never created or is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void closeActivity() {
		finish();
		// Called after finish so that this pair of animations replaces the default closing
		// transition.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	/**
	 * Manager user types (4 to 8) pick a distributor first and see customers view-only; the dealer
	 * (2) manages its own customers.
	 */
	public boolean isAdvanceUser() {
		// Worked values: user types 4 and 8 give true; types 2 and 9 give false.
		int userType = PreferenceStore.getInstance(getApplicationContext()).getUseType();
		return userType >= 4 && userType <= 8;
	}

	protected void clearLoginInfo() {
		// Clears the stored session, so the next request carries an empty ak. The customer count
		// goes back to "0", not to an empty string.
		PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
		store.setLoginFlag(false);
		store.setAk("");
		store.setLastTime("");
		store.setCustomerCnt("0");
		DbUtil.clearDistributors(getApplicationContext());
	}
}

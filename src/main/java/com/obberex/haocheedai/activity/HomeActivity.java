/*
 * Runs the home screen: four tiles and a settings button open the other screens, and the customer
 * tile first requires login. When the views are set up, the activity sends a version check
 * (request type 6) and a badge-count request (type 1). onResult shows an update dialog for the
 * first and stores counts in PreferenceStore for the second. updateCornerCounts turns the stored
 * counts into the two tile badges. It runs on every resume and whenever the registered
 * UpdateReceiver gets the home broadcast action.
 */
package com.obberex.haocheedai.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.dialog.VersionDialog;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.httpBean.HomeCornerResponse;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.httpBean.VersionResponse;

import java.util.Map;
import java.util.TreeMap;

public class HomeActivity extends BaseActivity implements ResultCallback {

	private TextView customerCountView;
	private TextView promotionCountView;

	private UpdateReceiver receiver;

	private RelativeLayout customerPart;
	private RelativeLayout preferentialPart;
	private RelativeLayout carLoanPart;
	private RelativeLayout quotaPart;
	private ImageView settingButton;

	/**
	 * Shared by the settings button and the four tiles. Each case builds an intent, and one common
	 * block at the end starts it with the slide-in transition.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.iv_home_setting:
				FlurryAgent.logEvent("nav/she-zhi");
				intent = new Intent();
				intent.setClass(HomeActivity.this, SettingActivity.class);
				break;
			case R.id.rl_part_1:
				FlurryAgent.logEvent("nav/ke-hu-guan-li");
				boolean isAlreadyLogin = PreferenceStore.getInstance(getApplicationContext()).isLoginFlag();
				// A logged-in user has the stored customer count reset to "0" before entering, so
				// the badge is hidden on return. Otherwise LoginActivity opens for result with
				// request code 10, and the early return skips the common start; onActivityResult
				// continues from there.
				if (isAlreadyLogin) {
					PreferenceStore.getInstance(getApplicationContext()).setCustomerCnt("0");
					intent = createMainIntent();
				} else {
					intent = new Intent();
					intent.setClass(HomeActivity.this, LoginActivity.class);
					startActivityForResult(intent, 10);
					overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
					return;
				}
				break;
			case R.id.rl_part_2:
				FlurryAgent.logEvent("nav/you-hui-huo-dong");
				// Opening promotions resets its stored count to "0", which hides that badge on the
				// next updateCornerCounts.
				PreferenceStore.getInstance(getApplicationContext()).setPromotionCnt("0");
				intent = new Intent();
				intent.setClass(HomeActivity.this, PreferentialActivity.class);
				break;
			case R.id.rl_part_3:
				FlurryAgent.logEvent("nav/che-dai-ji-suan-qi");
				intent = new Intent();
				intent.setClass(HomeActivity.this, CarLoanCalculatorActivity.class);
				break;
			case R.id.rl_part_4:
				FlurryAgent.logEvent("nav/er-du-shi-suan");
				intent = new Intent();
				intent.setClass(HomeActivity.this, QuotaCalculateActivity.class);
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

	/**
	 * Created only when the version check returns a URL, and dismissed in onDestroy if it is still
	 * showing.
	 */
	Dialog versionDialog = null;

	/**
	 * Reads both counts from PreferenceStore, and an empty or "0" value hides a badge. Otherwise
	 * the customer badge is only made visible with its text untouched. The promotion badge shows
	 * the stored text, or "99+" when the text parses above 99. For example "150" shows "99+" and
	 * "12" shows "12".
	 */
	private void updateCornerCounts() {
		LogUtil.logError("updateCorner");
		String customerCnt = PreferenceStore.getInstance(getApplicationContext()).getCustomerCnt();
		LogUtil.logError("updateCorner " + customerCnt);
		if (TextUtils.isEmpty(customerCnt)) {
			customerCountView.setVisibility(View.INVISIBLE);
		} else if (customerCnt.equals("0")) {
			customerCountView.setVisibility(View.INVISIBLE);
		} else {
			customerCountView.setVisibility(View.VISIBLE);
		}

		String promotionCnt = PreferenceStore.getInstance(getApplicationContext()).getPromotionCnt();
		if (TextUtils.isEmpty(promotionCnt)) {
			promotionCountView.setVisibility(View.INVISIBLE);
		} else if (promotionCnt.equals("0")) {
			promotionCountView.setVisibility(View.INVISIBLE);
		} else {
			final int n = AppUtils.parseIntOrDefault(promotionCnt);
			promotionCountView.setVisibility(View.VISIBLE);
			if (n > 99) {
				promotionCountView.setText("99+");
			} else {
				promotionCountView.setText(promotionCnt);
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	protected void initViews() {
		settingButton = ((ImageView) findViewById(R.id.iv_home_setting));
		customerPart = (RelativeLayout) findViewById(R.id.rl_part_1);
		preferentialPart = (RelativeLayout) findViewById(R.id.rl_part_2);
		carLoanPart = (RelativeLayout) findViewById(R.id.rl_part_3);
		quotaPart = (RelativeLayout) findViewById(R.id.rl_part_4);
		customerCountView = (TextView) findViewById(R.id.tv_part_1_count);
		promotionCountView = (TextView) findViewById(R.id.tv_part_2_count);
		settingButton.setOnClickListener(clickListener);
		customerPart.setOnClickListener(clickListener);
		preferentialPart.setOnClickListener(clickListener);
		carLoanPart.setOnClickListener(clickListener);
		quotaPart.setOnClickListener(clickListener);

		// 检查是否更新
		if (AppUtils.isNetworkConnected(HomeActivity.this)) {
			showLoading();
			Map<String, String> map = new TreeMap<String, String>();
			String ts = AppUtils.generateTimestampId();

			// The version request is sent with an empty ak and a fixed current_version string, and
			// both go into the digest.
			String ak = "";
			String current_version = "1.5.2";
			String salt = "saic";
			String interfaceName = ServerUrl.VERSION.getInterfaceName();
			// the request key is the twice-digested concatenation of the parameters
			String digesterStr = "2" + ts + ak + current_version + salt + interfaceName;
			String digest = DigestFactory.createDefaultDigester().hashToHex(digesterStr);
			String key = DigestFactory.createDefaultDigester().hashToHex(digest);

			map.put("utype", "2");
			map.put("ts", ts);
			map.put("ak", ak);
			map.put("current_version", current_version);
			map.put("key", key);
			RequestHandler requestHandler = new RequestHandler(HomeActivity.this);
			requestHandler.execute(map, ServerUrl.VERSION.getUrl(), 6, HomeActivity.this);
		} else {
			ToastUtil.show(context, R.string.net_error);
		}

		// Each request calls showLoading, and each response calls hideLoading once.
		if (AppUtils.isNetworkConnected(HomeActivity.this)) {
			showLoading();
			Map<String, String> map = new TreeMap<String, String>();
			String ts = AppUtils.generateTimestampId();
			String tk = AppUtils.getEncodedDeviceId(context);
			String ak = PreferenceStore.getInstance(getApplicationContext()).getAk();
			// last_customer is always sent empty. lastPromotion is the time stored by the previous
			// successful home response.
			String lastCustomer = "";
			String lastPromotion = PreferenceStore.getInstance(getApplicationContext()).getLastPromotion();
			String salt = "saic";
			String interfaceName = ServerUrl.HOME.getInterfaceName();
			// The same twice-digested scheme as the version request, with tk and the two last
			// values added in this order.
			String digesterStr = "2" + ts + tk + ak + lastCustomer + lastPromotion + salt + interfaceName;
			String digest = DigestFactory.createDefaultDigester().hashToHex(digesterStr);
			String key = DigestFactory.createDefaultDigester().hashToHex(digest);

			map.put("utype", "2");
			map.put("ts", ts);
			map.put("tk", tk);
			map.put("ak", ak);
			map.put("last_customer", lastCustomer);
			map.put("last_promotion", lastPromotion);
			map.put("key", key);
			RequestHandler requestHandler = new RequestHandler(HomeActivity.this);
			requestHandler.execute(map, ServerUrl.HOME.getUrl(), 1, HomeActivity.this);
		} else {
			ToastUtil.show(context, R.string.net_error);
		}

		// 动态注册广播
		if (receiver != null) {
			receiver = null;
		}
		// The receiver is registered here and unregistered in onDestroy. The filter admits only
		// the home broadcast action.
		receiver = new UpdateReceiver();
		// 创建意图过滤器并设置要过滤的广播行为
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obberex.haocheedai.activity.HomeActivity.broadcast");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onResult(Object result, int requestType) {
		// Called once per response: requestType 1 carries the badge counts and 6 the version
		// check. A null result is ignored.
		hideLoading();
		if (result != null) {
			switch (requestType) {
			case 1:
				try {
					byte[] data = (byte[]) result;
					String json = new String(data);
					LogUtil.logError("home = " + json);
					HomeCornerResponse homeCornerResponse = JsonUtil.fromJson(json, HomeCornerResponse.class);
					if (homeCornerResponse.isSuccess()) {
						// The customer count and its time are stored only while logged in. The
						// promotion count is passed to addToStoredCount whatever the login state.
						// The response time becomes last promotion for the next request.
						if (PreferenceStore.getInstance(getApplicationContext()).isLoginFlag()) {
							PreferenceStore.getInstance(context.getApplicationContext()).setCustomerCnt(homeCornerResponse.getCustomer_cnt());
							PreferenceStore.getInstance(getApplicationContext()).setLastCustomer(homeCornerResponse.getLast_time());
						}

						AppUtils.addToStoredCount(getApplicationContext(), homeCornerResponse.getPromotion_cnt());
						PreferenceStore.getInstance(getApplicationContext()).setLastPromotion(homeCornerResponse.getLast_time());

						updateCornerCounts();
					} else {
						ToastUtil.show(context, R.string.request_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 6:
				try {
					byte[] data = (byte[]) result;
					String json = new String(data);
					LogUtil.logError("version = " + json);
					VersionResponse versionResponse = JsonUtil.fromJson(json, VersionResponse.class);
					if (versionResponse.isSuccess()) {
						// An empty URL means there is no update to offer, so the method returns
						// without showing a dialog.
						if (TextUtils.isEmpty(versionResponse.getUrl())) {
							return;
						} else {
							final String url = versionResponse.getUrl();
							versionDialog = new VersionDialog(HomeActivity.this);
							versionDialog.findViewById(R.id.tv_version_confirm).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									versionDialog.dismiss();
									dialogShowing = false;
									// The URL is opened only if buildViewIntent gives an intent.
									// If starting it throws, a toast is shown instead.
									Intent intent = AppUtils.buildViewIntent(url);
									if (intent != null) {
										try {
											startActivity(intent);
										} catch (Exception ex) {
											ex.printStackTrace();
											ToastUtil.show(context, "下载路径异常");
										}
									}
								}
							});
							versionDialog.setCanceledOnTouchOutside(true);
							versionDialog.show();
							dialogShowing = true;
						}
					} else {
						ToastUtil.show(context, R.string.request_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}

	/**
	 * Advance users go to DistributorsActivity and other users straight to
	 * CustomerManagerActivity.
	 */
	private Intent createMainIntent() {
		Intent intent = new Intent();
		boolean isAdvance = isAdvanceUser();
		if (isAdvance) {
			intent.setClass(HomeActivity.this, DistributorsActivity.class);
		} else {
			intent.setClass(HomeActivity.this, CustomerManagerActivity.class);
		}
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 10 is the login started from the customer tile. Only RESULT_OK continues to the
		// customer screen, so a cancelled login stays on the home screen.
		case 10:
			if (resultCode == RESULT_OK) {
				Intent intent = createMainIntent();
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// 注销广播
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();

		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (versionDialog != null && versionDialog.isShowing()) {
			versionDialog.dismiss();
		}
	}

	/**
	 * Refreshes the badges from PreferenceStore when the home broadcast arrives, so counts written
	 * elsewhere appear at once.
	 */
	private final class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.logError("onReceive = " + intent.toString());
			String action = intent.getAction();
			if (action.equals("com.obberex.haocheedai.activity.HomeActivity.broadcast")) {
				updateCornerCounts();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Counts may have been reset by a tile click or changed elsewhere while the screen was
		// away.
		updateCornerCounts();
	}

}

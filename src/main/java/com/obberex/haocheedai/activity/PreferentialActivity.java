/*
 * Shows the promotion list in a pull-to-refresh XListView. On opening, it uses the promotion
 * response cached in PreferenceStore when there is one, and asks the server only when the cache is
 * empty; a pull to refresh always asks the server. The server reply arrives in onResult as request
 * code 4, is URL-decoded, parsed, cached and then shown. showPromotions replaces the list in place
 * and switches the empty-state text on or off. Tapping a row stores the chosen promotion in
 * AppState.promotionData and opens PreferentialDetailActivity, which reads it from there.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.PromotionProposalAdapter;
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
import com.obberex.haocheedai.httpBean.PromotionProposalDataBean;
import com.obberex.haocheedai.httpBean.PromotionResponse;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PreferentialActivity extends BaseActivity implements ResultCallback {

	private XListView listView;
	private PromotionProposalAdapter adapter;

	private List<PromotionProposalDataBean> promotions = new ArrayList<PromotionProposalDataBean>();

	private TextView emptyView;

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_preferential;
	}

	@Override
	protected void initViews() {
		initTitleBar(getString(R.string.preferential_title), true);
		emptyView = (TextView) findViewById(R.id.tv_list_nodata);
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.init();
		adapter = new PromotionProposalAdapter(this, promotions);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logs an analytics event with FlurryAgent before opening the detail screen.
				FlurryAgent.logEvent("you-hui-huo-dong/xiang-qing");
				// One is subtracted from the row position to index promotions, so a tap at
				// position 1 picks promotions.get(0).
				AppState.promotionData = promotions.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(PreferentialActivity.this, PreferentialDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
			}
		});

		listView.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, the refresh indicator is stopped here at once, because only onResult
				// stops it after a request.
				if (AppUtils.isNetworkConnected(context)) {
					requestPromotionList();
				} else {
					ToastUtil.show(context, R.string.net_error);
					listView.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
		// The cached text is the already URL-decoded reply that onResult saved.
		String storedPromotionResponse = PreferenceStore.getInstance(getApplicationContext()).getPromotionResponse();

		if (!TextUtils.isEmpty(storedPromotionResponse)) {
			PromotionResponse response = JsonUtil.fromJson(storedPromotionResponse, PromotionResponse.class);
			// A cached reply that reports failure shows nothing and does not trigger a new
			// request.
			if (response.isSuccess()) {
				showPromotions(response);
			}

		} else {
			requestPromotionList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showPromotions(PromotionResponse response) {
		// The list is refilled in place because the adapter holds this same list object.
		promotions.clear();
		promotions.addAll(response.getAllPromotionProposalDataBean());
		adapter.notifyDataSetChanged();
		if (promotions.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the empty text but keeps its layout space.
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	private void requestPromotionList() {
		if (!AppUtils.isNetworkConnected(this)) {
			ToastUtil.show(context, R.string.net_error);
			// Shows the empty-state text when the device is offline.
			emptyView.setVisibility(View.VISIBLE);
		} else {
			showLoading();
			Map<String, String> postParams = new TreeMap<String, String>();
			String utype = "2";
			String ts = AppUtils.generateTimestampId();
			String tk = AppUtils.getEncodedDeviceId(context);
			String lastUpdateTime = PreferenceStore.getInstance(getApplicationContext()).getLastPromotion();

			// The signed string is utype, ts, tk and the last promotion time, then a fixed suffix
			// and the interface name; the key is the digest of that digest's hex string, as on the
			// login screen.
			String raw = new StringBuilder(utype).append(ts).append(tk).append(lastUpdateTime)
					.append("saic").append(ServerUrl.PROMOTION_LIST.getInterfaceName()).toString();

			String digest = DigestFactory.createDefaultDigester().hashToHex(raw);
			String key = DigestFactory.createDefaultDigester().hashToHex(digest);
			postParams.put("utype", utype);
			postParams.put("ts", ts);
			postParams.put("tk", tk);
			// The same stored last-promotion value goes both into the signed string and into
			// last_time.
			postParams.put("last_time", lastUpdateTime);
			postParams.put("key", key);
			RequestHandler requestHandler = new RequestHandler(this);
			// Request code 4 must match case 4 in onResult.
			requestHandler.execute(postParams, ServerUrl.PROMOTION_LIST.getUrl(),
					4, this);

		}
	}

	@Override
	public void onResult(Object object, int requestCode) {
		hideLoading();
		if (object != null) {
			switch (requestCode) {
			case 4:
				try {

					String result = new String((byte[]) object);
					// The reply is URL-decoded before parsing, and this decoded form is what gets
					// cached.
					result = URLDecoder.decode(result, "UTF-8");
					LogUtil.logError("promotion list= " + result);
					PromotionResponse response = JsonUtil.fromJson(result, PromotionResponse.class);
					// The refresh indicator is stopped before the success check, and again in the
					// catch block, so it stops on both paths.
					listView.stopRefresh();
					if (response.isSuccess()) {
						PreferenceStore.getInstance(getApplicationContext()).setPromotionResponse(result);
						showPromotions(response);
					} else {
						ToastUtil.show(context, R.string.request_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.stopRefresh();
					ToastUtil.show(context, R.string.request_failed);
				}
				break;
			default:
				break;
			}
		}
	}

}

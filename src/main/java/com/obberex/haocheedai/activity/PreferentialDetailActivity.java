/*
 * Shows the details of the promotion chosen in PreferentialActivity, which initData reads from
 * AppState.promotionData. initViews sets up an XListView with pull-to-refresh turned off, gives
 * the adapter the promotion's _TN as its title and fills the list with the promotion's _TA
 * entries. If no promotion was selected, the list stays empty.
 */
package com.obberex.haocheedai.activity;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.PromotionProposalDetailAdapter;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.httpBean.PromotionProposalActivitiesDataBean;
import com.obberex.haocheedai.httpBean.PromotionProposalDataBean;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class PreferentialDetailActivity extends BaseActivity {

	private XListView listView;
	private PromotionProposalDetailAdapter adapter;
	private List<PromotionProposalActivitiesDataBean> activities = new ArrayList<PromotionProposalActivitiesDataBean>();

	private PromotionProposalDataBean selectedPromotion;

	@Override
	protected void initData() {
		selectedPromotion = AppState.promotionData;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_preferential_detail;
	}

	@Override
	protected void initViews() {

		initTitleBar(getString(R.string.preferential_detail_title), true);
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(false);
		listView.init();
		adapter = new PromotionProposalDetailAdapter(this, activities);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (selectedPromotion != null) {
			adapter.setTitle(selectedPromotion.get_TN());
			// The list is cleared before the entries are added because the adapter holds this same
			// list object.
			activities.clear();
			activities.addAll(selectedPromotion.get_TA());
			adapter.notifyDataSetChanged();
		}
	}

}

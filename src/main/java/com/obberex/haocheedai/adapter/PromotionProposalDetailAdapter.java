/*
 * Feeds a list view with promotion activity rows, each showing a name, a start-to-end period
 * joined by "至" and a remark. The promotion title set through setTitle appears only above the
 * first row.
 */
package com.obberex.haocheedai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.httpBean.PromotionProposalActivitiesDataBean;

import java.util.ArrayList;
import java.util.List;

/** 优惠详情列表Adapter **/
public final class PromotionProposalDetailAdapter extends BaseAdapter {
	private Context context;
	private List<PromotionProposalActivitiesDataBean> activities = new ArrayList<PromotionProposalActivitiesDataBean>();
	private String title = "";

	public PromotionProposalDetailAdapter(Context context, List<PromotionProposalActivitiesDataBean> activities) {
		this.context = context;
		this.activities = activities;
	}

	/**
	 * Does not refresh the list; the new title appears the next time getView runs for row 0.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public final int getCount() {
		// A null list counts as zero rows.
		return (activities == null || activities.size() == 0) ? 0 : activities.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null when no list was given; an out-of-range position on a non-null list still
		// throws.
		return (activities == null) ? null : activities.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PromotionProposalActivitiesDataBean item = activities.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_preferential_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.remarkText = (TextView) convertView.findViewById(R.id.tv_dis);
			viewHolder.promotionName = (TextView) convertView.findViewById(R.id.tv_promotion_detail_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleText.setText(item.get_AN());
		viewHolder.timeText.setText(item.get_AS() + " 至 " + item.get_AE());
		viewHolder.remarkText.setText(item.get_AR());

		// The title text is written on every row but shown only at position 0. It is hidden
		// elsewhere so that a recycled first row does not carry the title into other positions.
		viewHolder.promotionName.setText(title);
		if (position == 0) {
			viewHolder.promotionName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.promotionName.setVisibility(View.GONE);
		}

		convertView.setTag(viewHolder);

		return convertView;
	}

	static final class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView remarkText;
		TextView promotionName;
	}
}

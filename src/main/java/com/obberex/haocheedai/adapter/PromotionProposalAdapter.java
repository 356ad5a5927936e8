/*
 * Feeds a list view with promotion rows, each showing a title, an icon and up to fifteen activity
 * names laid out in five fixed lines. getView recycles a row through ViewHolder and loads the icon
 * from get_TI. It then hides every line and every activity slot before re-showing only as many as
 * the item's get_TA list needs. The adapter reads the list passed to its constructor on each call,
 * and a null list counts as empty.
 */
package com.obberex.haocheedai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.httpBean.PromotionProposalDataBean;
import com.obberex.haocheedai.view.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** 优惠中心列表Adapter **/
public final class PromotionProposalAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The initial empty list is replaced by whatever the constructor receives, which may be null.
	 */
	private List<PromotionProposalDataBean> promotions = new ArrayList<PromotionProposalDataBean>();

	public PromotionProposalAdapter(Context context, List<PromotionProposalDataBean> promotions) {
		this.context = context;
		this.promotions = promotions;
	}

	@Override
	public final int getCount() {
		// A null list reports zero rows, so the list view asks for no row views.
		return (promotions == null || promotions.size() == 0) ? 0 : promotions.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null instead of throwing when no list was given; a position outside a non-null
		// list still throws.
		return (promotions == null) ? null : promotions.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PromotionProposalDataBean item = promotions.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_preferential, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.line1 = (LinearLayout) convertView.findViewById(R.id.ll_line_1);
			viewHolder.line2 = (LinearLayout) convertView.findViewById(R.id.ll_line_2);
			viewHolder.line3 = (LinearLayout) convertView.findViewById(R.id.ll_line_3);
			viewHolder.line4 = (LinearLayout) convertView.findViewById(R.id.ll_line_4);
			viewHolder.line5 = (LinearLayout) convertView.findViewById(R.id.ll_line_5);

			viewHolder.item1 = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.item2 = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.item3 = (TextView) convertView.findViewById(R.id.tv_3);
			viewHolder.item4 = (TextView) convertView.findViewById(R.id.tv_4);
			viewHolder.item5 = (TextView) convertView.findViewById(R.id.tv_5);
			viewHolder.item6 = (TextView) convertView.findViewById(R.id.tv_6);
			viewHolder.item7 = (TextView) convertView.findViewById(R.id.tv_7);
			viewHolder.item8 = (TextView) convertView.findViewById(R.id.tv_8);
			viewHolder.item9 = (TextView) convertView.findViewById(R.id.tv_9);
			viewHolder.item10 = (TextView) convertView.findViewById(R.id.tv_10);
			viewHolder.item11 = (TextView) convertView.findViewById(R.id.tv_11);
			viewHolder.item12 = (TextView) convertView.findViewById(R.id.tv_12);
			viewHolder.item13 = (TextView) convertView.findViewById(R.id.tv_13);
			viewHolder.item14 = (TextView) convertView.findViewById(R.id.tv_14);
			viewHolder.item15 = (TextView) convertView.findViewById(R.id.tv_15);

			// itemViews keeps the fifteen activity slots in tv_1 to tv_15 order, so index i of the
			// list maps to activity i of the item.
			viewHolder.itemViews.add(viewHolder.item1);
			viewHolder.itemViews.add(viewHolder.item2);
			viewHolder.itemViews.add(viewHolder.item3);
			viewHolder.itemViews.add(viewHolder.item4);
			viewHolder.itemViews.add(viewHolder.item5);
			viewHolder.itemViews.add(viewHolder.item6);
			viewHolder.itemViews.add(viewHolder.item7);
			viewHolder.itemViews.add(viewHolder.item8);
			viewHolder.itemViews.add(viewHolder.item9);
			viewHolder.itemViews.add(viewHolder.item10);
			viewHolder.itemViews.add(viewHolder.item11);
			viewHolder.itemViews.add(viewHolder.item12);
			viewHolder.itemViews.add(viewHolder.item13);
			viewHolder.itemViews.add(viewHolder.item14);
			viewHolder.itemViews.add(viewHolder.item15);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleText.setText(item.get_TN());
		LogUtil.logError("bean.get_TI() = " + item.get_TI());
		// An icon path starting with "http" is loaded as is; any other path is prefixed with
		// Config.domain.
		if (item.get_TI().startsWith("http")) {
			ImageUtils.loadImage(viewHolder.icon, item.get_TI());
		} else {
			ImageUtils.loadImage(viewHolder.icon, Config.domain + item.get_TI());
		}

		// 每行显示3个活动
		int numberOfLines = 0;
		if (item.get_TA().size() > 0) {
			// Rounds the activity count up to whole lines of three: 1 to 3 activities give 1 line,
			// 7 give (6 / 3) + 1 = 3, and an empty list leaves 0.
			numberOfLines = ((item.get_TA().size() - 1) / 3) + 1;
		}
		// All lines are hidden first because a recycled row may still show lines from a longer
		// item. The switch then re-shows only the lines this item needs, at most the five that
		// hold the first 15 activities.
		viewHolder.line1.setVisibility(View.GONE);
		viewHolder.line2.setVisibility(View.GONE);
		viewHolder.line3.setVisibility(View.GONE);
		viewHolder.line4.setVisibility(View.GONE);
		viewHolder.line5.setVisibility(View.GONE);
		// Counts above five are clamped, so 20 activities compute 7 lines but show 5; a count of 0
		// reaches the default branch and leaves every line hidden.
		switch (Math.min(numberOfLines, 5)) {
			case 1 :
				viewHolder.line1.setVisibility(View.VISIBLE);
				break;
			case 2 :
				viewHolder.line1.setVisibility(View.VISIBLE);
				viewHolder.line2.setVisibility(View.VISIBLE);
				break;
			case 3 :
				viewHolder.line1.setVisibility(View.VISIBLE);
				viewHolder.line2.setVisibility(View.VISIBLE);
				viewHolder.line3.setVisibility(View.VISIBLE);
				break;
			case 4 :
				viewHolder.line1.setVisibility(View.VISIBLE);
				viewHolder.line2.setVisibility(View.VISIBLE);
				viewHolder.line3.setVisibility(View.VISIBLE);
				viewHolder.line4.setVisibility(View.VISIBLE);
				break;
			case 5 :
				viewHolder.line1.setVisibility(View.VISIBLE);
				viewHolder.line2.setVisibility(View.VISIBLE);
				viewHolder.line3.setVisibility(View.VISIBLE);
				viewHolder.line4.setVisibility(View.VISIBLE);
				viewHolder.line5.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}

		// Slots are reset to INVISIBLE rather than GONE, so an unused slot keeps its space and a
		// partly filled line keeps its layout. This also hides names left over from a recycled
		// row.
		for (int i = 0; i < viewHolder.itemViews.size(); i++) {
			viewHolder.itemViews.get(i).setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < item.get_TA().size(); i++) {
			// Activities beyond the fifteenth have no slot and are skipped.
			if (i < viewHolder.itemViews.size()) {
				viewHolder.itemViews.get(i).setText(item.get_TA().get(i).get_AN());
				viewHolder.itemViews.get(i).setVisibility(View.VISIBLE);
			}
		}

		convertView.setTag(viewHolder);

		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows are filled without repeated lookups; itemViews is
	 * filled once, when the row is first inflated.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView titleText;
		TextView timeText;

		LinearLayout line1;
		LinearLayout line2;
		LinearLayout line3;
		LinearLayout line4;
		LinearLayout line5;

		TextView item1;
		TextView item2;
		TextView item3;
		TextView item4;
		TextView item5;
		TextView item6;
		TextView item7;
		TextView item8;
		TextView item9;
		TextView item10;
		TextView item11;
		TextView item12;
		TextView item13;
		TextView item14;
		TextView item15;
		/**
		 * Built per holder, so each row owns its own fifteen-slot list.
		 */
		List<TextView> itemViews = new ArrayList<TextView>();
	}
}

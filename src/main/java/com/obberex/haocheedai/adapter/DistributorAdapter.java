/*
 * Lists DistributorBean rows with a logo, name, last update time and an untreated count whose text
 * color is chosen from two counts in the bean's Statistical record. selectPosition marks at most
 * one bean as checked by changing the beans themselves and then redraws, so check state lives in
 * the data rather than in the adapter. getView binds each recycled row through a holder in the
 * view tag and clears the count, time and title for rows without statistics so nothing is
 * inherited from the row's previous use.
 */
package com.obberex.haocheedai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.DistributorBean;
import com.obberex.haocheedai.bean.Statistical;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.view.image.ImageUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 经销商的数据适配器
 *
 */
public final class DistributorAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports 0 and selectPosition does nothing.
	 */
	private List<DistributorBean> distributors;

	/**
	 * Set by selectPosition to the chosen index when it is in range; stays -1 until then.
	 */
	private int selectedPosition = -1;

	/**
	 * A value of 6 hides the logo; any other value shows it.
	 */
	private int type = 0;

	private Context context;

	public DistributorAdapter(Context context, List<DistributorBean> distributors, int type) {
		this.context = context;
		this.distributors = distributors;
		this.type = type;
	}

	/**
	 * 设置选中项
	 *
	 * @param position
	 */
	public void selectPosition(int position) {
		// Example: with three beans, selectPosition(1) unchecks all three, checks bean 1 and
		// redraws; selectPosition(5) leaves all unchecked and selectedPosition unchanged, though
		// the list still redraws.
		if (null != distributors) {
			for (DistributorBean bean : distributors) {
				bean.setChecked(false);
			}

			for (int i = 0; i < distributors.size(); i++) {
				DistributorBean bean = distributors.get(i);
				if (position == i) {
					selectedPosition = i;
					bean.setChecked(true);
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return distributors == null ? 0 : distributors.size();
	}

	@Override
	public Object getItem(int position) {
		return distributors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	public View getView(int position, View convertView, ViewGroup parent) {
		DistributorBean distributor = distributors.get(position);
		DistributorViewHolder holder;
		if (convertView == null) {
			holder = new DistributorViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_distributor, null);

			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.distributor = (TextView) convertView.findViewById(R.id.tv_distributor);
			holder.lastUpdateTime = (TextView) convertView.findViewById(R.id.tv_last_update_time);
			holder.untreatedNum = (TextView) convertView.findViewById(R.id.tv_untreated_num);
			holder.untreatedTitle = (TextView) convertView.findViewById(R.id.tv_untreated_title);
			convertView.setTag(holder);
		} else {
			holder = (DistributorViewHolder) convertView.getTag();
		}

		holder.position = position;

		if (type != 6) {
			holder.logo.setVisibility(View.VISIBLE);
			// An empty logo path sets a default drawable, which also replaces any image left from
			// a recycled row.
			if (!TextUtils.isEmpty(distributor.get_E())) {
				// Paths starting with http are loaded directly; others get Config.domain prepended
				// and go through displayImage instead.
				if (distributor.get_E().startsWith("http")) {
					ImageUtils.loadImage(holder.logo, distributor.get_E());
				} else {
					ImageUtils.displayImage(holder.logo, Config.domain + distributor.get_E());
				}
			} else {
				holder.logo.setImageResource(R.drawable.icon_default_distributor);
			}
		} else {
			holder.logo.setVisibility(View.GONE);
		}

		holder.distributor.setText(distributor.get_C());

		Statistical statistical = distributor.get_D();
		if (statistical != null) {
			// 复用的视图可能已被隐藏
			holder.untreatedTitle.setVisibility(View.VISIBLE);
			try {
				String lastUpdateTime = statistical.get_S0();
				if (!AppUtils.isNullOrEmpty(lastUpdateTime)) {
					// Parsed and formatted with the same AppState.dateFormat, so only parseable
					// text is shown. On ParseException the view is emptied.
					Date date = AppState.dateFormat.parse(lastUpdateTime);
					String toTime = AppState.dateFormat.format(date);
					holder.lastUpdateTime.setText(toTime);
				} else {
					holder.lastUpdateTime.setText("");
				}
			} catch (ParseException e) {
				e.printStackTrace();
				holder.lastUpdateTime.setText("");
			}

			String s3 = statistical.get_S3();
			String s4 = statistical.get_S4();
			// S2 is shown as the count, while S3 and S4 only choose its color.
			holder.untreatedNum.setText(String.valueOf(statistical.get_S2()));

			// A count that is not an integer string reads as -1. Red wins over yellow: s3 > 0
			// gives red, else s4 > 0 gives yellow, else green.
			int s3i = AppUtils.parseIntOrDefault(s3);
			int s4i = AppUtils.parseIntOrDefault(s4);
			// Example: s3 "0" and s4 "2" give 0 and 2, so the count is yellow; s3 "1" makes it red
			// whatever s4 holds, and two non-numeric strings leave it green.
			int color = R.color.state_green;
			if (s3i > 0) {
				color = R.color.state_red;
			} else if (s4i > 0) {
				color = R.color.state_yellow;
			}

			// The color is set for every row with statistics, so each bound row takes its color
			// from its own data.
			holder.untreatedNum.setTextColor(context.getResources().getColor(color));
		} else {
			// INVISIBLE keeps the title's space so rows with and without statistics stay aligned.
			holder.untreatedTitle.setVisibility(View.INVISIBLE);
			holder.untreatedNum.setText("");
			holder.lastUpdateTime.setText("");
		}

		return convertView;
	}

	final class DistributorViewHolder {
		ImageView logo;
		TextView distributor;
		TextView lastUpdateTime;
		TextView untreatedNum;
		TextView untreatedTitle;

		int position;
	}
}

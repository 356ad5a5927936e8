/*
 * Feeds a list view with customer rows grouped under date headers, where a row's date key is the
 * first ten characters of its ParamF value. getView inflates or recycles a row through ViewHolder
 * and fills in name, sex, phone and remarks. It then compares the row's date key with the previous
 * row's to decide whether to show a header labelled "今天" or a year-month-day label, and
 * countByDate supplies the number of rows sharing that key. The list is held by reference and read
 * on every call, and mode chooses whether distributor information is shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.view.image.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 新的客户列表 **/
public final class CustomerAdapter2 extends BaseAdapter {
	private Context context;
	private List<CustomerBean> customers;
	/**
	 * Only the value 2 is checked: it hides the distributor block, and any other value lets it
	 * show when ParamH or ParamJ is set.
	 */
	private int mode = 0;

	public CustomerAdapter2(Context context, List<CustomerBean> customers, int mode) {
		this.context = context;
		this.customers = customers;
		this.mode = mode;
	}

	@Override
	public final int getCount() {
		return customers.size();
	}

	@Override
	public final Object getItem(int position) {
		return getCustomer(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		CustomerBean item = customers.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_newcustomer, null);
			viewHolder.alphaBarLayout = (LinearLayout) convertView.findViewById(R.id.ll_alphabar);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.alphaBarText = (TextView) convertView.findViewById(R.id.tv_alphabar);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.sexText = (TextView) convertView.findViewById(R.id.tv_sex);
			viewHolder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
			viewHolder.distributorLayout = (LinearLayout) convertView.findViewById(R.id.ll_distributor);
			viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.distributorNameText = (TextView) convertView.findViewById(R.id.tv_distributor_name);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			// The holder is stored as the tag so a recycled convertView can skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText(item.getName());
		// Only "1" maps to 男; any other sex value, including an empty one, shows 女.
		viewHolder.sexText.setText(item.getSex().equals("1") ? "男" : "女");
		viewHolder.phoneText.setText(item.getTel());
		viewHolder.noteText.setText(item.getRemarks());

		if (TextUtils.isEmpty(item.getRemarks())) {
			viewHolder.noteText.setVisibility(View.GONE);
		} else {
			viewHolder.noteText.setVisibility(View.VISIBLE);
			viewHolder.noteText.setText(item.getRemarks());
		}

		LogUtil.logError("getItem(position).getUpdatedate() = " + this.getCustomer(position).getParamF());
		LogUtil.logError("position = " + position);

		// ParamF must have at least ten characters, or substring throws
		// StringIndexOutOfBoundsException; the same holds for the previous row and for every row
		// scanned by countByDate.
		String date = this.getCustomer(position).getParamF().substring(0, 10);
		String previousDate = "";
		if (position > 0) {
			previousDate = this.getCustomer(position - 1).getParamF().substring(0, 10);
		}

		String dateLabel = "";
		// Today is formatted as yyyy-MM-dd in the default locale, so a date key matches "今天" only
		// when ParamF starts in that same pattern.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (today.equals(date)) {
			dateLabel = "今天";
		} else {
			LogUtil.logError("date = " + date);
			// Splitting the key on dashes turns parts A, B and C into "A年B月C日"; a key with fewer
			// than three parts is shown as is.
			String[] info = date.split("-");
			if (info.length >= 3) {
				dateLabel = info[0] + "年" + info[1] + "月" + info[2] + "日";
			} else {
				dateLabel = date;
			}
		}

		// The label is set on every row, but only a row that starts a new date group makes the
		// header bar visible. A row whose key equals the key directly above hides it, so rows
		// sharing a key must be adjacent to form one group.
		viewHolder.alphaBarText.setText(dateLabel);

		// The first row of the list has an empty previousDate, so it always takes the header branch.
		if (!TextUtils.isEmpty(previousDate) && previousDate.equals(date)) {
			viewHolder.alphaBarLayout.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.countText.setText("0");
			viewHolder.countText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alphaBarLayout.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);

			// countByDate scans the whole list, so the count includes every row with this key,
			// adjacent or not; for a group of three rows, the first row shows 3.
			viewHolder.countText.setText(String.valueOf(countByDate(item.getParamF().substring(0, 10))));
			viewHolder.countText.setVisibility(View.VISIBLE);
		}

		if (item.getStatus().equals("1")) {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(R.drawable.icon_customer_new);
		} else if (item.getStatus().equals("2")) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}

		if (mode == 2) {
			viewHolder.distributorLayout.setVisibility(View.GONE);
		} else {
			// 给予经销商分工信息
			if (!TextUtils.isEmpty(item.getParamH()) || !TextUtils.isEmpty(item.getParamJ())) {
				viewHolder.distributorLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getParamH())) {
					viewHolder.distributorNameText.setText(item.getParamH());
				} else {
					viewHolder.distributorNameText.setText("");
				}
				if (!TextUtils.isEmpty(item.getParamJ())) {
					viewHolder.logoImage.setVisibility(View.VISIBLE);
					// A logo path starting with "http" is used as is; any other path is prefixed
					// with Config.domain.
					if (item.getParamJ().startsWith("http")) {
						ImageUtils.loadImage(viewHolder.logoImage, item.getParamJ());
					} else {
						ImageUtils.loadImage(viewHolder.logoImage, Config.domain + item.getParamJ());
					}
				} else {
					viewHolder.logoImage.setVisibility(View.GONE);
				}
			} else {
				viewHolder.distributorLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private CustomerBean getCustomer(int position) {
		return customers.get(position);
	}

	final class ViewHolder {
		private LinearLayout alphaBarLayout;
		private ImageView icon;
		private TextView alphaBarText;
		private TextView countText;
		private TextView nameText;
		private TextView sexText;
		private TextView phoneText;
		private TextView noteText;
		private LinearLayout distributorLayout;
		private ImageView logoImage;
		private TextView distributorNameText;
		private View divider;
	}

	/**
	 * Returns 0 for an empty key without scanning; otherwise compares the key with each customer's
	 * first ten ParamF characters.
	 */
	private int countByDate(String date) {
		int count = 0;
		if (!TextUtils.isEmpty(date)) {
			for (CustomerBean bean : customers) {
				if (date.equals(bean.getParamF().substring(0, 10))) {
					count++;
				}
			}
		}
		return count;
	}
}

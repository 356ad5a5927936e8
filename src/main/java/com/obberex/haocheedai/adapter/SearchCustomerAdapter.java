/*
 * Feeds a list view with customer search results, one row per customer showing name, sex, phone,
 * remarks and a status icon, with views recycled through ViewHolder.
 */
package com.obberex.haocheedai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.CustomerBean;

import java.util.List;

public final class SearchCustomerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must not be null, since getCount and getView read it directly.
	 */
	private List<CustomerBean> customers;

	public SearchCustomerAdapter(Context context, List<CustomerBean> customers) {
		this.context = context;
		this.customers = customers;
	}

	@Override
	public final int getCount() {
		return customers.size();
	}

	@Override
	public final Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CustomerBean item = customers.get(position);
		// Only a new row inflates and looks up its views; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_searchcustomer, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sexText = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(item.getName());
		// Only "1" maps to 男; any other value shows 女.
		holder.sexText.setText(item.getSex().equals("1") ? "男" : "女");
		holder.phoneText.setText(item.getTel());
		holder.noteText.setText(item.getRemarks());

		// Status "1" shows the new-customer icon, "2" hides the icon but keeps its space, and any
		// other value shows the call icon. Each branch sets the icon's visibility, so a recycled
		// row always gets its icon state reset.
		if (item.getStatus().equals("1")) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.icon_customer_new);
		} else if (item.getStatus().equals("2")) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.icon_customer_call);
		}

		return convertView;
	}

	final class ViewHolder {
		private ImageView icon;
		private TextView nameText;
		private TextView sexText;
		private TextView phoneText;
		private TextView noteText;
	}
}

/*
 * Shows CustomerBean rows with name, sex, phone and remarks, a letter header at the start of each
 * run of rows sharing a first letter, and an optional distributor bar with a name and logo.
 * getView compares each customer's first letter with the previous row's to decide the header,
 * while the type given at construction decides whether the distributor bar may appear at all. Rows
 * are recycled through a holder kept in the view tag, so the header, divider and distributor bar
 * visibility are set again on every call.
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
import com.obberex.haocheedai.view.image.ImageUtils;

import java.util.List;

/**
 * 我的客户列表数据适配器
 * 
 */
public final class CustomerAdapter extends BaseAdapter
{
	/**
	 * Read live by getCount and getView, so the caller owns this list and the adapter shows
	 * whatever it holds at the time of binding.
	 */
	private List<CustomerBean> customers;

	// 区分进入的类型
	private int type = 0;

	private Context context;

	/**
	 * A type of 2 hides the distributor bar on every row; any other value lets each customer's own
	 * data decide.
	 */
	public CustomerAdapter(Context context, List<CustomerBean> customers, int type)
	{
		this.context = context;
		this.customers = customers;
		this.type = type;
	}

	private CustomerBean getItemAt(int position)
	{
		return this.customers.get(position);
	}

	@Override
	public int getCount()
	{
		return customers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CustomerBean customer = this.customers.get(position);
		CustomerViewHolder holder;
		if (convertView == null)
		{
			holder = new CustomerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_mycustomer, null);
			holder.alphabar = (LinearLayout) convertView.findViewById(R.id.ll_alphabar);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.alphabarText = (TextView) convertView.findViewById(R.id.tv_alphabar);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.note = (TextView) convertView.findViewById(R.id.tv_note);
			holder.distributorBar = (LinearLayout) convertView.findViewById(R.id.ll_distributor);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.distributorName = (TextView) convertView.findViewById(R.id.tv_distributor_name);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		}
		else
			holder = (CustomerViewHolder) convertView.getTag();

		holder.name.setText(customer.getName());
		// A sex code of "1" shows 男; any other value, including an empty string, shows 女.
		holder.sex.setText(customer.getSex().equals("1") ? "男" : "女");
		holder.phone.setText(customer.getTel());
		holder.note.setText(customer.getRemarks());

		// 设置字母导航栏的显示
		String currentAlphabar = String.valueOf(this.getItemAt(position).getFirstWord().charAt(0)).toUpperCase();
		// Position 0 leaves the previous letter empty, so the first row always shows its header.
		String previousAlphabar = "";
		if (position > 0)
		{
			previousAlphabar = String.valueOf(this.getItemAt(position - 1).getFirstWord().charAt(0)).toUpperCase();

		}
		holder.alphabarText.setText(currentAlphabar);
		// Example: first words Li, Liu, Wang give letters L, L, W; row 1 matches row 0 and hides
		// its header and divider, while rows 0 and 2 show theirs. One block per letter results
		// only when the list is already ordered by first word.
		if (!TextUtils.isEmpty(previousAlphabar) && previousAlphabar.equals(currentAlphabar))
		{
			holder.alphabar.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		else
		{
			holder.alphabar.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		if (type == 2)
		{
			holder.distributorBar.setVisibility(View.GONE);
		}
		else
		{
			// The bar appears when either paramH or paramJ has text; paramH fills the name and
			// paramJ is the logo path.
			if (TextUtils.isEmpty(customer.getParamH()) && TextUtils.isEmpty(customer.getParamJ()))
			{
				holder.distributorBar.setVisibility(View.GONE);
			}
			else
			{
				holder.distributorBar.setVisibility(View.VISIBLE);
				// An empty paramH clears the name so a recycled row cannot keep an earlier
				// customer's distributor.
				if (!TextUtils.isEmpty(customer.getParamH()))
					holder.distributorName.setText(customer.getParamH());
				else
					holder.distributorName.setText("");
				if (!TextUtils.isEmpty(customer.getParamJ()))
				{
					holder.logo.setVisibility(View.VISIBLE);
					// Values starting with http are loaded as given; any other value is taken as
					// relative and prefixed with Config.domain.
					if (customer.getParamJ().startsWith("http"))
					{
						ImageUtils.loadImage(holder.logo, customer.getParamJ());
					} else
					{
						ImageUtils.loadImage(holder.logo, Config.domain+customer.getParamJ());
					}
				}
				else
					holder.logo.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches every view of a customer row so findViewById runs once per inflated row.
	 */
	private final class CustomerViewHolder
	{
		private LinearLayout alphabar;
		private ImageView icon;

		private TextView alphabarText;
		private TextView count;
		private TextView name;
		private TextView sex;
		private TextView phone;
		private TextView note;
		private LinearLayout distributorBar;
		private ImageView logo;
		private TextView distributorName;
		private View divider;
	}
}

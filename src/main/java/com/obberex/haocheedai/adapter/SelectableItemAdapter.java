/*
 * Lists TextFlag items as rows with a name and a selected or unselected icon taken from each
 * item's flag. The adapter only reads the flags, so callers change them on the items and refresh
 * the list to see it, while rows are recycled through a holder kept in the view tag.
 */
package com.obberex.haocheedai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.TextFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义数据适配器：选项列表
 * 
 */
public final class SelectableItemAdapter extends BaseAdapter
{
	/**
	 * Replaced by the constructor argument, which may be null; getCount then returns 0 and getItem
	 * returns null.
	 */
	private List<TextFlag> items = new ArrayList<TextFlag>();

	private Context context;

	public SelectableItemAdapter(Context context, List<TextFlag> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		if (items == null || items.size() == 0)
		{
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (items == null)
		{
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextFlag item = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			// Shares its row layout with SelectableTextAdapter.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_carloanplan_new, null);
			viewHolder = new ViewHolder();
			viewHolder.select = (ImageView) convertView.findViewById(R.id.iv_select);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();

		// Both drawables are set explicitly so a recycled row never keeps the previous item's
		// icon.
		if (item.isFlag())
		{
			viewHolder.select.setImageResource(R.drawable.icon_selected);
		} else
		{
			viewHolder.select.setImageResource(R.drawable.icon_selected_not);
		}
		viewHolder.name.setText(item.getText());
		convertView.setTag(viewHolder);
		return convertView;
	}

	final static class ViewHolder
	{
		ImageView select;
		TextView name;
	}
}

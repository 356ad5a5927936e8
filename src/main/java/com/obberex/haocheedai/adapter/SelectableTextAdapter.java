/*
 * Lists LabelState items with their label, showing the selected icon when the item is enabled and
 * the unselected one otherwise. It mirrors SelectableItemAdapter over a different bean: the same
 * row layout, the same holder recycling through the view tag, and selection state kept only in the
 * items.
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
import com.obberex.haocheedai.bean.LabelState;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选文本列表数据适配器
 *
 */
public final class SelectableTextAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, which may be null; getCount then returns 0 and getItem
	 * returns null.
	 */
	private List<LabelState> items = new ArrayList<LabelState>();

	private Context context;

	public SelectableTextAdapter(Context context, List<LabelState> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null || items.size() == 0) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LabelState item = items.get(position);
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_carloanplan_new, null);
			holder = new ItemViewHolder();
			holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else
			holder = (ItemViewHolder) convertView.getTag();

		// LabelState.isEnabled only picks the icon here; the row stays clickable because this
		// adapter does not override the adapter's own isEnabled.
		if (item.isEnabled()) {
			holder.select.setImageResource(R.drawable.icon_selected);
		} else {
			holder.select.setImageResource(R.drawable.icon_selected_not);
		}
		holder.name.setText(item.getLabel());
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter instance.
	 */
	final static class ItemViewHolder {
		ImageView select;
		TextView name;
	}
}

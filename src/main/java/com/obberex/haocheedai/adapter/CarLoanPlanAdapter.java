/*
 * Feeds an expandable list whose groups are ItemGroup objects and whose children are each group's
 * CheckItem list, both read straight from the list passed to the constructor. The list view calls
 * getGroupCount and getChildrenCount to size itself, then getGroupView and getChildView to bind
 * each recycled row through a view holder kept in the row's tag. The adapter keeps no selection
 * state of its own: a child's tick mirrors CheckItem.isChecked, so changes made to the beans show
 * on the next rebind.
 */
package com.obberex.haocheedai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.CheckItem;
import com.obberex.haocheedai.bean.ItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 车贷方案列表适配器
 * 
 */
public final class CarLoanPlanAdapter extends BaseExpandableListAdapter
{
	/**
	 * Replaced by the constructor argument, so this empty list only lasts until construction
	 * finishes.
	 */
	private List<ItemGroup> groups = new ArrayList<ItemGroup>();

	private Context context;

	public CarLoanPlanAdapter(Context context, List<ItemGroup> groups)
	{
		this.context = context;
		this.groups = groups;
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are plain positions, in line with hasStableIds returning false, so an id changes
		// whenever items move.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		CheckItem item = groups.get(groupPosition).getItems().get(childPosition);
		ChildViewHolder childViewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// the tag spares repeated findViewById lookups.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_carloanplan_child, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.name = (TextView) convertView.findViewById(R.id.tv_child_name);
			childViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_selecticon);
			childViewHolder.longDivider = convertView.findViewById(R.id.divider_long);
			childViewHolder.shortDivider = convertView.findViewById(R.id.divider_short);
			convertView.setTag(childViewHolder);
		}
		else
			childViewHolder = (ChildViewHolder) convertView.getTag();

		childViewHolder.name.setText(item.getName());
		// Unchecked items use INVISIBLE rather than GONE so the icon keeps its space and the name
		// does not shift sideways.
		if (item.isChecked())
			childViewHolder.selectIcon.setVisibility(View.VISIBLE);
		else
			childViewHolder.selectIcon.setVisibility(View.INVISIBLE);
		// The last child of a group gets the long divider and every other child the short one;
		// both visibilities are set each time because a recycled row may carry the opposite state.
		if (isLastChild)
		{
			childViewHolder.shortDivider.setVisibility(View.GONE);
			childViewHolder.longDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			childViewHolder.shortDivider.setVisibility(View.VISIBLE);
			childViewHolder.longDivider.setVisibility(View.GONE);
		}

		convertView.setTag(childViewHolder);
		return convertView;
	}

	public int getChildrenCount(int groupPosition)
	{
		return groups.get(groupPosition).getItems().size();
	}

	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		ItemGroup group = groups.get(groupPosition);
		GroupViewHolder groupViewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_carloanplan, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.title = (TextView) convertView.findViewById(R.id.tv_group_name);
			groupViewHolder.expandedIcon = (ImageView) convertView.findViewById(R.id.iv_expandedIcon);
			convertView.setTag(groupViewHolder);
		}
		else
			groupViewHolder = (GroupViewHolder) convertView.getTag();

		groupViewHolder.title.setText(group.getTitle());
		// The expand icon shows only while the group is collapsed and is hidden once the group is
		// open.
		if (isExpanded)
			groupViewHolder.expandedIcon.setVisibility(View.INVISIBLE);
		else
			groupViewHolder.expandedIcon.setVisibility(View.VISIBLE);

		convertView.setTag(groupViewHolder);
		return convertView;
	}

	public boolean hasStableIds()
	{
		// False tells the list that ids are positional and cannot be used to match rows across
		// data changes.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child accepts clicks, which the list requires before it delivers child click
		// events.
		return true;
	}

	private final class GroupViewHolder
	{
		TextView title;
		ImageView expandedIcon;

	}

	/**
	 * Keeps both dividers so getChildView can switch between them without another lookup.
	 */
	private final class ChildViewHolder
	{
		TextView name;
		ImageView selectIcon;
		View longDivider;
		View shortDivider;

	}
}

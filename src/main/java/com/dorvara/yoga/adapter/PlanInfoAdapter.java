/*
 * Feeds an expandable list from GroupData items, each of which holds its child GroupModel rows.
 * The counts report zero for a null group list or a null child list, while getGroup and getChild
 * index the lists directly and rely on those counts. Group rows show the group name. Child rows
 * show the completion time and switch between the lock and arrow icons by the finished flag. Both
 * row types recycle convertView and keep their views in its tag.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.GroupData;
import com.dorvara.yoga.bean.GroupModel;

import java.util.List;

/**
 * Plan weeks (groups) and their days (children). A finished day shows the arrow, an unfinished
 * one the lock.
 */
public class PlanInfoAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<GroupData> groups;

	public PlanInfoAdapter(Context context, List<GroupData> groups) {
		this.mContext = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<GroupModel> children = groups.get(groupPosition).getChildList();
		return children == null ? 0 : children.size();
	}

	@Override
	public GroupData getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public GroupModel getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within one group.
		// hasStableIds returning false tells the list not to rely on them across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView txt;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.planinfo_group_list, parent, false);
			txt = (TextView) convertView.findViewById(R.id.plangroup_list_text);
			convertView.setTag(txt);
		} else {
			txt = (TextView) convertView.getTag();
		}
		txt.setText(getGroup(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.planinfo_group_list_item, parent, false);
			holder = new ChildHolder();
			holder.text = (TextView) convertView.findViewById(R.id.plangroup_list_item_text);
			holder.imgLock = (ImageView) convertView.findViewById(R.id.plangroup_list_item_img_lock);
			holder.imgRight = (ImageView) convertView.findViewById(R.id.plangroup_list_item_img_right);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		GroupModel child = getChild(groupPosition, childPosition);
		holder.text.setText(child.getCompleteTime());
		// Both icons are set on every bind so a recycled row does not keep the other state's icon:
		// a finished child shows only imgRight, and an unfinished one shows only imgLock.
		holder.imgLock.setVisibility(child.getIsfinished() ? View.GONE : View.VISIBLE);
		holder.imgRight.setVisibility(child.getIsfinished() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, locked or not; the lock is only drawn.
		return true;
	}

	/**
	 * Holds a child row's three views in its tag so rebinding skips findViewById.
	 */
	static class ChildHolder {
		TextView text;
		ImageView imgLock;
		ImageView imgRight;
	}
}

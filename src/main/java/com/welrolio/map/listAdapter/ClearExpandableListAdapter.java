/*
 * Adapts a list of GroupInfo entries to an expandable list: each group row shows its browser
 * info's app info id, and each child row shows the name of the City returned by that group's
 * getChild. Group and child rows share one layout and one holder class, so a recycled row of
 * either kind can be reused for the other. Group and child ids are their positions.
 */
package com.welrolio.map.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welrolio.map.R;
import com.welrolio.map.setting.City;
import com.welrolio.map.setting.GroupInfo;

import java.util.List;

public class ClearExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Caches the row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	class ExpandableListHolder {
		TextView appInfo;
	}
	private Context context;
	private List<GroupInfo> group;
	private LayoutInflater mGroupInflater;
	private LayoutInflater mChildInflater;

	public ClearExpandableListAdapter(Context pContext,
			List<GroupInfo> group) {
		this.context = pContext;
		// Both inflaters come from the same system service and differ only in which method uses
		// them.
		this.mChildInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mGroupInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.group = group;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).getChild(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).getChildSize();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableListHolder groupHolder;
		// A new row is inflated without a parent and gets a fresh holder; a recycled row brings
		// its holder along in the tag.
		if (convertView == null) {
			convertView = this.mGroupInflater.inflate(
					R.layout.browser_expandable_list_item, null);

			groupHolder = new ExpandableListHolder();

			convertView.setTag(groupHolder);
			groupHolder.appInfo = ((TextView) convertView
					.findViewById(R.id.app_info));
		} else {
			groupHolder = (ExpandableListHolder) convertView.getTag();
		}
		GroupInfo groupInfo = this.group.get(groupPosition);
		// A null group entry leaves the text of a recycled row unchanged.
		if (groupInfo != null) {
			groupHolder.appInfo.setText(groupInfo
					.getBrowserInfo().getAppInfoId());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder childHolder;
		if (convertView == null) {
			convertView = this.mChildInflater.inflate(
					R.layout.browser_expandable_list_item, null);
			childHolder = new ExpandableListHolder();
			convertView.setTag(childHolder);
			childHolder.appInfo = ((TextView) convertView
					.findViewById(R.id.app_info));
		} else {
			childHolder = (ExpandableListHolder) convertView.getTag();
		}

		// getChild must return a City here, or the cast throws ClassCastException; a null child
		// leaves the row's previous text.
		City city = (City) this.group
				.get(groupPosition).getChild(childPosition);

		if (city != null) {
			childHolder.appInfo.setText(city
					.getName());
		}

		return convertView;
	}
}

package com.welrolio.map.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.welrolio.map.types.Group;
import com.welrolio.map.types.WelrolioMapType;

/**
 * A list adapter over a Group; it has no rows until setGroup hands it one.
 */
abstract class BaseGroupAdapter<T extends WelrolioMapType> extends BaseAdapter {

	protected Group<T> group = null;

	public BaseGroupAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setGroup(Group<T> g) {
		group = g;
		notifyDataSetChanged();
	}
}

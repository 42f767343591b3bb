/*
 * Shows Poi search results as rows with a title, phone and address. Each row's three text views
 * are looked up once and cached in a holder on the view tag, so recycled rows only have their text
 * replaced.
 */
package com.welrolio.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrolio.map.R;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.Poi;

public class SearchPoiListAdapter extends BaseSearchPoiAdapter {

	private LayoutInflater mInflater;

	public SearchPoiListAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public void setGroup(final Group<Poi> pois) {
		super.setGroup(pois);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		// A null view means no row is available for reuse, so a new one is inflated without being
		// attached to the parent.
		if (view == null) {
			view = mInflater.inflate(R.layout.poi_search, null);
			holder = new ViewHolder();
			holder.poi_tt = (TextView) view.findViewById(R.id.poi_tt);
			holder.poi_phone = (TextView) view.findViewById(R.id.poi_phone);
			holder.poi_addr = (TextView) view.findViewById(R.id.poi_addr);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// position indexes the base adapter's group directly, so it must lie within that group's
		// size.
		final Poi poi = group.get(position);
		holder.poi_tt.setText(poi.getTitle_());
		holder.poi_phone.setText(poi.getPhone_());
		holder.poi_addr.setText(poi.getAddr_());

		return view;
	}

	private static class ViewHolder {
		TextView poi_tt;
		TextView poi_addr;
		TextView poi_phone;
	}
}

/*
 * Abstract adapter base that binds its group to Poi items.
 */
package com.welrolio.map.adapter;

import android.content.Context;

import com.welrolio.map.types.Poi;

abstract class BaseSearchPoiAdapter extends BaseGroupAdapter<Poi> {
	public BaseSearchPoiAdapter(final Context context) {
		super(context);
	}
}

/*
 * Abstract adapter base that fixes the group's element type to JsonBus.
 */
package com.welrolio.map.adapter;

import android.content.Context;

import com.welrolio.map.types.JsonBus;

abstract class BaseSearchDialogAdapter extends BaseGroupAdapter<JsonBus> {
	public BaseSearchDialogAdapter(final Context context) {
		super(context);
	}
}

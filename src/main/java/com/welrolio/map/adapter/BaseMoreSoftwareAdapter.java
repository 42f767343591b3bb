/*
 * Abstract list adapter base that fixes the item type to MoreSoftwareDownload for its subclasses.
 */
package com.welrolio.map.adapter;

import android.content.Context;

import com.welrolio.map.types.MoreSoftwareDownload;

abstract class BaseMoreSoftwareAdapter extends BaseGroupAdapter<MoreSoftwareDownload> {
	public BaseMoreSoftwareAdapter(final Context context) {
		super(context);
	}
}

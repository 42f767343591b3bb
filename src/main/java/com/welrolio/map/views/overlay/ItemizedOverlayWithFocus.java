/*
 * Builds osmdroid's focus overlay from a list of items and one marker. It passes fixed arguments
 * for the focused marker and the focus colour. When no tap listener is given, it substitutes one
 * whose callbacks leave every gesture unhandled.
 */
package com.welrolio.map.views.overlay;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * osmdroid's ItemizedOverlayWithFocus with the app's constructor: the default focus colour, and
 * taps on an overlay built without a listener are ignored.
 */
public class ItemizedOverlayWithFocus<Item extends OverlayItem> extends
		org.osmdroid.views.overlay.ItemizedOverlayWithFocus<Item> {

	public ItemizedOverlayWithFocus(final List<Item> aList, final Drawable pMarker,
			final ItemizedIconOverlay.OnItemGestureListener<Item> aOnItemTapListener,
			final ResourceProxy pResourceProxy) {
		super(aList, pMarker, null, Integer.MIN_VALUE,
				aOnItemTapListener != null ? aOnItemTapListener
						: new ItemizedIconOverlay.OnItemGestureListener<Item>() {
							// Returning false from both callbacks reports the tap or long press as
							// not handled by this overlay.
							@Override
							public boolean onItemSingleTapUp(final int index, final Item item) {
								return false;
							}

							@Override
							public boolean onItemLongPress(final int index, final Item item) {
								return false;
							}
						}, pResourceProxy);
	}
}

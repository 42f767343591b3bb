package com.welrolio.map.tileprovider.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.osmdroid.tileprovider.MapTile;

/**
 * Handler bound to the looper of the thread that constructs it. MapTile.MAPTILE_SUCCESS_ID
 * redraws the view on that thread; every other code is ignored.
 */
public class SimpleInvalidationHandler extends Handler {

	// ===========================================================
	// Fields
	// ===========================================================

	private final View mView;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SimpleInvalidationHandler(final View pView) {
		this.mView = pView;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void handleMessage(final Message pMsg) {
		switch (pMsg.what) {
		case MapTile.MAPTILE_SUCCESS_ID:
			this.mView.invalidate();
			break;
		}
	}

}

package com.welrolio.map.tileprovider.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler bound to the looper of the thread that constructs it. Message code 0 redraws the view on
 * that thread; every other code is ignored.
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
		case 0:
			this.mView.invalidate();
			break;
		}
	}

}

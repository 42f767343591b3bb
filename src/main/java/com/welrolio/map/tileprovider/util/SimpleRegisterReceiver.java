/*
 * Adapts an Android Context to the IRegisterReceiver interface, so code written against that
 * interface can register and unregister broadcast receivers without holding the Context itself.
 * Each call is passed unchanged to the wrapped Context.
 */
package com.welrolio.map.tileprovider.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.osmdroid.tileprovider.IRegisterReceiver;

public class SimpleRegisterReceiver implements IRegisterReceiver {

	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SimpleRegisterReceiver(final Context pContext) {
		// The Context is kept for the object's whole life, and every registration goes through
		// this one instance.
		this.mContext = pContext;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Intent registerReceiver(final BroadcastReceiver aReceiver,
	final IntentFilter aFilter) {
		// Returns what Context.registerReceiver returns: the current sticky broadcast matching the
		// filter, or null when there is none.
		return this.mContext.registerReceiver(aReceiver, aFilter);
	}

	@Override
	public void unregisterReceiver(final BroadcastReceiver aReceiver) {
		this.mContext.unregisterReceiver(aReceiver);
	}
}

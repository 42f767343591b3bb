/*
 * Resolves osmdroid resource requests against this app's own resources first and falls back to
 * osmdroid's defaults. Each getter takes the enum constant's name, looks up a same-named static
 * field in the generated R.string or R.drawable class by reflection, and loads that resource
 * through the stored Context. Any exception, such as a missing field, sends the call to the
 * superclass instead.
 */
package com.welrolio.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

public class ResourceProxyImpl extends DefaultResourceProxyImpl {

	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ResourceProxyImpl(final Context pContext) {
		super(pContext);
		mContext = pContext;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public String getString(final ResourceProxy.string pResId) {
		String string;
		try {
			// For a constant named foo this reads the int in R.string.foo; getInt(null) works
			// because R fields are static.
			final int res = R.string.class.getDeclaredField(pResId
					.name()).getInt(null);
			string = mContext.getString(res);
		} catch (final Exception e) {
			string = super.getString(pResId);
		}
		return string;
	}

	@Override
	public Bitmap getBitmap(final ResourceProxy.bitmap pResId) {
		Bitmap bitmap = null;
		try {
			final int res = R.drawable.class.getDeclaredField(pResId
					.name()).getInt(null);
			// decodeResource returns null rather than throwing when decoding fails, so a null from
			// here is returned without falling back.
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					res);
		} catch (final Exception ignore) {
			bitmap = super.getBitmap(pResId);
		}
		return bitmap;
	}

	@Override
	public Drawable getDrawable(final ResourceProxy.bitmap pResId) {
		Drawable drawable = null;
		try {
			final int res = R.drawable.class.getDeclaredField(pResId
					.name()).getInt(null);
			drawable = mContext.getResources().getDrawable(res);
		} catch (final Exception e) {
			drawable = super.getDrawable(pResId);
		}
		return drawable;
	}

}

package com.welrolio.map.setting;

import android.graphics.drawable.Drawable;

/**
 * One row of the directions screen's choice dialogs: an icon and its text.
 */
public class DialogTitle {

	private String title;
	private Drawable bitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getBitmap() {
		return bitmap;
	}

	public void setBitmap(Drawable bitmap) {
		this.bitmap = bitmap;
	}
}

/*
 * Supplies the search layout to SearchDateActivity and passes the Back key to the parent activity,
 * leaving other keys to the superclass.
 */
package com.welrolio.map;

import android.view.KeyEvent;

/**
 * Activity search
 * 
 */
public class SearchActivity extends SearchDateActivity {

	@Override
	public int getLayoutId() {
		return R.layout.search;
	}
	
	/**
	 * 监听物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return this.getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}


}

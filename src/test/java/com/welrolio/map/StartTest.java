package com.welrolio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTestBase {

	@Test
	public void startsOnTheMapTabAndSwitchesTabsAndAsksBeforeQuitting() throws Exception {
		TabWidgetActivity tabs = launch().get();
		assertEquals("tab_test1", tabs.getTabHost().getCurrentTabTag());
		openTab(tabs, "tab_test1", MapActivity.class);
		openTab(tabs, "tab_test2", SearchActivity.class);
		openTab(tabs, "tab_test3", DirectionsActivity.class);
		openTab(tabs, "tab_test4", BookmarksActivity.class);

		((RadioButton) tabs.findViewById(R.id.radio_button2)).setChecked(true);
		assertEquals("tab_test3", tabs.getTabHost().getCurrentTabTag());
		((RadioButton) tabs.findViewById(R.id.radio_button0)).setChecked(true);
		assertEquals("tab_test1", tabs.getTabHost().getCurrentTabTag());

		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出软件？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tabs.isFinishing());
	}
}

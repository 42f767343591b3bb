/*
 * Runs the app in Robolectric from a device location fix to the map tab and prints a text outline
 * of what it shows, asserting nothing of its own. It launches the tab host and prints its radio
 * bar, then opens the map tab through the manifest. It waits until MapActivity.loc is set, then
 * prints the map centre and zoom, the visible views under R.id.rl, and any dialog still showing.
 */
package com.welrolio.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrolio.map.views.MapView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches the app as Android does, with the stand-in server, and
 * prints what the first screen shows. Not part of the test run.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		deviceFix(39.9087, 116.3975);

		TabWidgetActivity tabs = launch().get();
		System.out.println("== " + tabs.getString(R.string.app_name) + ": " + tabs.getClass().getSimpleName()
				+ ", tab " + tabs.getTabHost().getCurrentTabTag());
		print((View) tabs.findViewById(R.id.main_radio), "  ");
		final MapActivity map = openTab(tabs, "tab_test1", MapActivity.class).get();
		System.out.println("== " + map.getClass().getSimpleName());
		System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		waitFor(new Condition() {
			public boolean holds() {
				return MapActivity.loc != null;
			}
		});
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		System.out.println("  map centre " + mapView.getMapCenter() + ", zoom " + mapView.getZoomLevel());
		print(map.findViewById(R.id.rl), "  ");
		// The latest alert dialog may already be dismissed, so only a dialog still showing is
		// printed.
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + Shadows.shadowOf(dialog).getTitle() + " / "
					+ Shadows.shadowOf(dialog).getMessage());
		}
	}

	/**
	 * Walks the view tree depth first, one line per view, indenting each level by two more spaces;
	 * a view that is not VISIBLE is skipped together with its whole subtree.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView prints its text and any other view its content description; when that value
		// is null, the line has no quoted part.
		CharSequence said = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
		String text = said == null ? "" : " \"" + said + "\"";
		System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}

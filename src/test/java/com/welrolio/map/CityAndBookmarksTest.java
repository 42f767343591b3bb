/*
 * Tests the route planner's city picker and the bookmarks tab end to end in Robolectric, against
 * the server AppTestBase starts. The picker is an ActivityGroup, so the EmbeddedActivities shadow
 * stands in for LocalActivityManager. It resolves each embedded page through the manifest, gives
 * it the group as its parent and runs it to resumed; later lookups by id return that same
 * instance. Tests pick cities from the provinces list, the search page and the recent list, then
 * check the recent-city table. They also save, reopen and remove bookmarked bus and drive routes.
 */
package com.welrolio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.pm.ResolveInfo;
import android.view.Window;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.map.db.DBCityHelper;
import com.welrolio.map.db.JSONDBHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Registering the shadow on the class applies it to every test here.
 */
@Config(shadows = CityAndBookmarksTest.EmbeddedActivities.class)
public class CityAndBookmarksTest extends AppTestBase {

	/**
	 * Robolectric cannot start an ActivityGroup's embedded activities; this starts each through
	 * the manifest with the group as its parent, as Android does.
	 */
	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		/**
		 * The LocalActivityManager being shadowed; its private mParent field supplies the group
		 * activity for each child.
		 */
		@RealObject
		private LocalActivityManager real;
		/**
		 * Maps each id given to startActivity to the activity started under it; a repeated id
		 * replaces the earlier entry.
		 */
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// info is null when the manifest maps nothing to the intent, and the lines after it
			// then fail at once.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			ActivityController<? extends Activity> child;
			try {
				child = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			// The parent is set both on the shadow and in the activity's own mParent field, so the
			// child sees the group as its parent either way it is read.
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			shadowOf(child.get()).setParent(parent);
			ReflectionHelpers.setField(child.get(), "mParent", parent);
			// Runs create, start, postCreate and resume in that order, as a shown embedded page
			// goes through; the window returned is that of the resumed child.
			started.put(id, child.create().start().postCreate(null).resume().get());
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	/** The city picker as the directions screen opens it for one end (3 = start, 4 = end). */
	private static TabCityActivity cityPicker(DirectionsActivity d, int end) {
		// follow asserts that this click started TabCityActivity, resolved through the manifest.
		d.findViewById(end).performClick();
		return follow(d, TabCityActivity.class).get();
	}

	/**
	 * Clicks a picker tab button and returns the page the shadow started under id, or null when
	 * nothing was started under that id.
	 */
	private static Activity page(TabCityActivity picker, int button, String id) {
		picker.findViewById(button).performClick();
		return picker.getLocalActivityManager().getActivity(id);
	}

	@Test
	public void eachPageOfThePickerChoosesTheCityOfOneEnd() throws Exception {
		ActivityController<DirectionsActivity> tab = openTab(launch().get(), "tab_test3", DirectionsActivity.class);
		DirectionsActivity d = tab.get();

		TabCityActivity picker = cityPicker(d, 4);
		Activity provinces = page(picker, R.id.hotel_mysubscribe, "ms");
		assertTrue(picker.findViewById(R.id.hotel_seekhotle).isEnabled());
		ExpandableListView list = (ExpandableListView) provinces.findViewById(R.id.citylist);
		assertEquals("江苏", ((TextView) list.getExpandableListAdapter().getGroupView(2, false, null, list)
				.findViewById(R.id.app_info)).getText().toString());
		list.expandGroup(2);
		// getPackedPositionForChild(2, 1) packs group 2, child 1; getFlatListPosition turns it
		// into a list row, which exists only because the group was expanded just before.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
		// Idling runs the posted work, so the page can finish and the directions button and
		// preferences can update before they are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(provinces.isFinishing());
		assertEquals("苏州", ((Button) d.findViewById(4)).getText().toString());
		assertEquals("苏州", d.getSharedPreferences("com.welrolio.map.city", 0).getString("cityTo", null));

		// Button 3 opens the picker for the start. Its search page filters as text is set, and the
		// single match for 杭 is clicked.
		picker = cityPicker(d, 3);
		Activity search = page(picker, R.id.hotel_lashoufeedback, "fb");
		((EditText) search.findViewById(R.id.editSraechCity)).setText("杭");
		ListView found = (ListView) search.findViewById(android.R.id.list);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("杭州", ((Button) d.findViewById(3)).getText().toString());

		picker = cityPicker(d, 4);
		// The sh page is read without clicking its tab, so the picker must have started it on
		// opening.
		Activity recent = picker.getLocalActivityManager().getActivity("sh");
		ListView cities = (ListView) recent.findViewById(android.R.id.list);
		// Row 0 is the latest pick, 杭州, ahead of 苏州 chosen earlier, and the list holds just those
		// two.
		assertEquals("杭州", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.text_city))
				.getText().toString());
		assertEquals(2, cities.getAdapter().getCount());
		cities.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("苏州", ((Button) d.findViewById(4)).getText().toString());
		// Picking 苏州 again puts it first in the city table that queryCity returns.
		assertEquals("苏州", new DBCityHelper(d).queryCity().get(0).get("name"));

		// Destroying the directions tab must leave no receiver registered for the
		// com.forrest.action.cityName action.
		tab.pause().stop().destroy();
		assertTrue(shadowOf(d.getApplication()).getReceiversForIntent(new Intent("com.forrest.action.cityName")).isEmpty());
	}

	@Test
	public void theFirstCityEverRecordedIsKept() {
		// openMap supplies the Context for the helper; the row at index 0 must be the city
		// inserted.
		DBCityHelper cities = new DBCityHelper(openMap());
		cities.insert("北京", "010", 100000);
		assertEquals("北京", cities.queryCity().get(0).get("name"));
	}

	@Test
	public void bookmarkedRoutesAreListedReopenedAndGoneOnceRemoved() throws Exception {
		DirectionsActivity d = openTab(launch().get(), "tab_test3", DirectionsActivity.class).get();
		((EditText) d.findViewById(R.id.edt_from)).setText("天安门");
		((EditText) d.findViewById(R.id.edt_to)).setText("故宫");
		// View 2 is the search button; the wait runs the looper until the lookup on the server has
		// started the next screen.
		d.findViewById(2).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return shadowOf(d).peekNextStartedActivity() != null;
			}
		});
		BusPointedActivity schemes = follow(d, BusPointedActivity.class).get();
		ListView list = (ListView) schemes.findViewById(R.id.ls_pm);
		// Opens scheme 0; button 3 on the detail screen then bookmarks that route.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		BusActivity bus = follow(schemes, BusActivity.class).get();
		bus.findViewById(3).performClick();

		// A fresh launch builds a new tab host, and its bookmarks tab lists the route read back
		// from the database.
		TabWidgetActivity tabs = launch().get();
		ActivityController<BookmarksActivity> tab = openTab(tabs, "tab_test4", BookmarksActivity.class);
		ListView saved = tab.get().getListView();
		assertEquals(1, saved.getAdapter().getCount());
		android.view.View row = saved.getAdapter().getView(0, null, saved);
		// The saved row shows the names the server resolved, not the typed text: 天安门 became 天安门广场
		// and 故宫 became 故宫博物院.
		assertEquals("天安门广场", ((TextView) row.findViewById(R.id.start_book)).getText().toString());
		assertEquals("故宫博物院", ((TextView) row.findViewById(R.id.end_book)).getText().toString());
		saved.performItemClick(row, 0, 0);
		BusActivity again = follow(tab.get(), BusActivity.class).get();
		assertEquals("1路", ((TextView) again.findViewById(R.id.textView_busName)).getText().toString());

		again.findViewById(3).performClick();
		// Button 3 on the reopened route removed the bookmark; pausing and resuming the tab makes
		// the list show zero rows.
		tab.pause().resume();
		assertEquals(0, saved.getAdapter().getCount());
	}

	@Test
	public void aBookmarkedDriveReopensWithItsRouteType() throws Exception {
		// A drive route built by hand with transMode R and one segment; addOrUpdate stores it as
		// type 最短距离, so no server lookup is needed.
		JSONObject route = new JSONObject("{\"message\":\"ok\",\"segmengList\":[{\"roadName\":\"长安街\",\"direction\":\"西\","
				+ "\"action\":\"\",\"roadLength\":\"1500\",\"coor\":\"116.39,39.90,116.37,39.90\"}],\"transMode\":\"R\","
				+ "\"cityName\":\"北京\",\"from\":{\"address\":\"天安门广场\",\"latitude\":39.9034,\"longitude\":116.3975},"
				+ "\"to\":{\"address\":\"西单商场\",\"latitude\":39.9105,\"longitude\":116.3743}}");
		new JSONDBHelper(openMap()).addOrUpdate(route.toString(), "天安门广场", 39.9034, 116.3975, "西单商场",
				39.9105, 116.3743, "大约1.5公里", "北京", "R", "最短距离");
		BookmarksActivity bookmarks = openTab(launch().get(), "tab_test4", BookmarksActivity.class).get();
		ListView saved = bookmarks.getListView();
		saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
		// Tapping the bookmark passes its type in strBusName, and start checks that the manifest
		// sends the intent to DriveActivity.
		Intent drive = shadowOf(bookmarks).getNextStartedActivity();
		assertEquals("最短距离", drive.getStringExtra("strBusName"));
		start(drive, DriveActivity.class);
	}
}

/*
 * Drives the directions tab through bus and drive planning in Robolectric, against the server
 * AppTestBase starts, and checks each screen that opens. plan fills both ends and clicks search.
 * settle then runs the looper until an activity start is pending, a toast appears, or a dialog
 * other than a showing progress dialog is up. follow and start then open that activity through the
 * manifest. Helpers find views by type, draw one frame and dispatch touch events, so map taps go
 * through the real projection. Tests cover refusals and pickers, scheme lists, bus and drive
 * details, end-point choices and the route map.
 */
package com.welrolio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.map.db.JSONDBHelper;
import com.welrolio.map.db.SearchServiceSql;
import com.welrolio.map.views.MapView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DirectionsTest extends AppTestBase {

	/**
	 * Each call launches a new tab host and opens tab_test3 from it.
	 */
	private DirectionsActivity directionsTab() {
		return openTab(launch().get(), "tab_test3", DirectionsActivity.class).get();
	}

	/**
	 * True while the latest dialog is a ProgressDialog that is still showing, meaning a lookup is
	 * still running.
	 */
	private static boolean busy() {
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Types both ends, taps search, and waits for a route screen, a picker or a toast. */
	private static void plan(final DirectionsActivity d, String from, String to) throws Exception {
		((EditText) d.findViewById(R.id.edt_from)).setText(from);
		((EditText) d.findViewById(R.id.edt_to)).setText(to);
		// Clearing toasts and dialogs first lets settle react only to what this search produces,
		// not to something left by an earlier plan call.
		ShadowToast.reset();
		ShadowDialog.reset();
		d.findViewById(2).performClick();
		settle(d);
	}

	/**
	 * peekNextStartedActivity leaves the intent queued, so follow or getNextStartedActivity can
	 * still take it once settle returns.
	 */
	private static void settle(final Activity d) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return shadowOf(d).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null
						|| (ShadowDialog.getLatestDialog() != null && !busy());
			}
		});
	}

	/**
	 * Plans 天安门 to 故宫; follow asserts that a scheme list was started and opens it.
	 */
	private BusPointedActivity busSchemes() throws Exception {
		DirectionsActivity d = directionsTab();
		plan(d, "天安门", "故宫");
		return follow(d, BusPointedActivity.class).get();
	}

	private BusActivity busDetail() throws Exception {
		BusPointedActivity schemes = busSchemes();
		ListView list = (ListView) schemes.findViewById(R.id.ls_pm);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return follow(schemes, BusActivity.class).get();
	}

	/**
	 * Builds row i fresh from the adapter and reads the TextView with id, so it reflects the
	 * adapter's current data rather than a row already on screen.
	 */
	private static String text(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aBusRouteIsPlannedBetweenTwoLookedUpPlacesAndSeveralMatchesArePicked() throws Exception {
		DirectionsActivity d = directionsTab();
		plan(d, "天安门", "颐和园");
		// Two matches for the end bring up a picker titled 请选择终点; item 1 is clicked and settle
		// waits again for the route screen.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择终点", shadowOf(picker).getTitle().toString());
		assertEquals(2, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(1);
		settle(d);
		// The start field is rewritten with the resolved name, 天安门 becoming 天安门广场, while the
		// chosen end reads 颐和园.
		assertEquals("天安门广场", ((EditText) d.findViewById(R.id.edt_from)).getText().toString());
		assertEquals("颐和园", ((EditText) d.findViewById(R.id.edt_to)).getText().toString());
		Intent schemes = shadowOf(d).getNextStartedActivity();
		// The route travels as JSON in the bus extra, with from and to addresses and cityName.
		JSONObject bus = new JSONObject(schemes.getStringExtra("bus"));
		assertEquals("天安门广场", bus.getJSONObject("from").getString("address"));
		assertEquals("颐和园", bus.getJSONObject("to").getString("address"));
		assertEquals("北京", bus.getString("cityName"));
		start(schemes, BusPointedActivity.class);
	}

	@Test
	public void aDrivingRouteOpensTheDriveScreen() throws Exception {
		DirectionsActivity d = directionsTab();
		// View 1 switches the planner to driving before the search; the default drive type arrives
		// in strBusName.
		d.findViewById(1).performClick();
		plan(d, "天安门", "故宫");
		Intent drive = shadowOf(d).getNextStartedActivity();
		assertEquals("最短时间", drive.getStringExtra("strBusName"));
		start(drive, DriveActivity.class);
	}

	@Test
	public void emptyFieldsOtherCitiesAndUnknownPlacesAreRefused() throws Exception {
		DirectionsActivity d = directionsTab();
		// Three refusals, each shown as a toast: an empty start, a place the server cannot find,
		// and an end city on button 4 changed to 上海.
		plan(d, "", "故宫");
		assertEquals("输入的起点或终点不能为空", ShadowToast.getTextOfLatestToast());
		plan(d, "火星", "故宫");
		assertEquals("没有查询到数据。", ShadowToast.getTextOfLatestToast());
		((Button) d.findViewById(4)).setText("上海");
		plan(d, "天安门", "外滩");
		assertEquals("暂时还未开通不同城市间的公交查询", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLookupSaysWhyAndTakesNoEarlierPlace() throws Exception {
		DirectionsActivity d = directionsTab();
		plan(d, "天安门", "故宫");
		assertNotNull(shadowOf(d).getNextStartedActivity());
		// With the server stopped the second lookup fails, and the typed 天坛 stays in the field
		// rather than taking the earlier 故宫 result.
		server.stop();
		plan(d, "天安门", "天坛");
		assertEquals("服务器未响应，请检查网络!", ShadowToast.getTextOfLatestToast());
		assertEquals("天坛", ((EditText) d.findViewById(R.id.edt_to)).getText().toString());
	}

	/**
	 * View 6 opens the end-point dialog; this test uses item 0 for my location, 1 for a point on
	 * the map and 2 for a favourite.
	 */
	private static AlertDialog endPointDialog(DirectionsActivity d) {
		d.findViewById(6).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theEndCanBeMyLocationAPointOnTheMapOrAFavourite() throws Exception {
		DirectionsActivity d = directionsTab();
		EditText to = (EditText) d.findViewById(R.id.edt_to);
		shadowOf(endPointDialog(d)).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		// While MapActivity.loc is null, item 0 only shows a toast; once it holds a Location, the
		// end field reads 我的位置.
		assertEquals("暂时无法定位，请稍候再试", ShadowToast.getTextOfLatestToast());
		Location here = new Location("loc");
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		MapActivity.loc = here;
		shadowOf(endPointDialog(d)).clickOnItem(0);
		assertEquals("我的位置", to.getText().toString());

		// With no favourites, item 2 toasts. After one place is saved through SearchServiceSql,
		// item 2 lists it and its entry 0 fills the end field.
		shadowOf(endPointDialog(d)).clickOnItem(2);
		assertEquals("没有收藏的地点！", ShadowToast.getTextOfLatestToast());
		new SearchServiceSql(d).save("天坛公园", "北京市东城区天坛东里甲1号", "", 39.8822, 116.4107);
		shadowOf(endPointDialog(d)).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("天坛公园", to.getText().toString());

		shadowOf(endPointDialog(d)).clickOnItem(1);
		// Item 1 starts MapPoiActivity for a result with request code 1; the test starts that
		// activity itself from a copy of the intent.
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		MapPoiActivity poi = start(new Intent(pick.intent), MapPoiActivity.class).get();
		// The first Button in the view tree is used as confirm; clicking it before any tap only
		// shows a toast.
		View confirm = findConfirm(poi);
		confirm.performClick();
		assertEquals("请点击地图，选择起点！", ShadowToast.getTextOfLatestToast());
		MapView map = findMap(poi);
		// Centring on the point at zoom 12 keeps it on screen, so the tap lands in the middle of
		// the view.
		map.getController().setZoom(12);
		map.getController().setCenter(new GeoPoint(39.95, 116.35));
		tapAt(map, new GeoPoint(39.95, 116.35));
		confirm.performClick();
		assertTrue(poi.isFinishing());
		Intent result = shadowOf(poi).getResultIntent();
		// Result code 10 carries the picked latitude, 39.95 within 0.01. Passing it back through
		// receiveResult fills the end field with 地图上的点.
		assertEquals(10, shadowOf(poi).getResultCode());
		assertEquals(39.95, result.getDoubleExtra("latitude", 0), 0.01);
		shadowOf(d).receiveResult(pick.intent, 10, result);
		assertEquals("地图上的点", to.getText().toString());
	}

	private static MapView findMap(Activity a) {
		return (MapView) find(a.getWindow().getDecorView(), MapView.class);
	}

	private static View findConfirm(Activity a) {
		return find(a.getWindow().getDecorView(), Button.class);
	}

	/**
	 * Depth-first search from v that returns the first view of the given type, v itself included,
	 * or null.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the map where it shows point, once a frame has been drawn as the screen would. */
	private static void tapAt(MapView map, GeoPoint point) {
		map.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
		// toMapPixels gives coordinates on the whole world map. Subtracting the screen rect's
		// top-left turns them into view coordinates; for the centred point these are the middle of
		// the view.
		android.graphics.Point p = map.getProjection().toMapPixels(point, null);
		android.graphics.Rect screen = map.getProjection().getScreenRect();
		tap(map, p.x - screen.left, p.y - screen.top);
	}

	/**
	 * Sends a down and, 50 ms later, an up at the same spot, which the map's gesture handling
	 * takes as a single tap; idling then runs anything the tap posted.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theBusSchemesAreListedAndEachRouteTypeIsFetchedOnce() throws Exception {
		BusPointedActivity schemes = busSchemes();
		ListView list = (ListView) schemes.findViewById(R.id.ls_pm);
		// The scheme list fills in the background, so the test waits until it holds two schemes.
		waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("方案1", text(list, 0, R.id.directbus1_text));
		assertTrue(text(list, 0, R.id.directbus2_text).startsWith("1路"));
		// View 1 fetches another route type, whose first scheme starts with 2路.
		schemes.findViewById(1).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return text(list, 0, R.id.directbus2_text).startsWith("2路");
			}
		});
		// With the server stopped, switching to view 0 and back to 1 still shows each list, so
		// both were kept after their first fetch.
		server.stop();
		schemes.findViewById(0).performClick();
		assertTrue(text(list, 0, R.id.directbus2_text).startsWith("1路"));
		schemes.findViewById(1).performClick();
		assertTrue(text(list, 0, R.id.directbus2_text).startsWith("2路"));
	}

	@Test
	public void aBusSchemeShowsItsStopsSharesReversesAndTogglesItsBookmark() throws Exception {
		BusActivity bus = busDetail();
		ListView rows = (ListView) bus.findViewById(R.id.listView_bus);
		// Five rows: a header at 0, then the start, boarding at 天安门广场, getting off, and arrival at
		// 故宫博物院.
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("从天安门广场出发", text(rows, 1, R.id.text_bus));
		assertTrue(text(rows, 2, R.id.text_bus).startsWith("在天安门广场乘1路"));
		assertEquals("在故宫博物院下车", text(rows, 3, R.id.text_bus));
		assertTrue(text(rows, 4, R.id.text_bus).endsWith("故宫博物院"));

		View header = rows.getAdapter().getView(0, null, rows);
		// Header view 1 shares: the chooser wraps a send intent whose text holds the stop list.
		header.findViewById(1).performClick();
		Intent chooser = shadowOf(bus).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("在故宫博物院下车"));

		// Header view 2 plans the reverse trip. The intent's busStart and from_Location and the
		// new bus JSON all begin at 故宫博物院.
		header.findViewById(2).performClick();
		settle(bus);
		Intent reversed = shadowOf(bus).peekNextStartedActivity();
		JSONObject back = new JSONObject(follow(bus, BusPointedActivity.class).getIntent().getStringExtra("bus"));
		assertEquals("故宫博物院", back.getJSONObject("from").getString("address"));
		assertEquals("故宫博物院", reversed.getStringExtra("busStart"));
		assertEquals(back.getJSONObject("from").getDouble("latitude"), reversed.getDoubleExtra("from_Location", 0), 1e-9);

		// Button 3 toggles the bookmark: the first click saves one row with the resolved names,
		// and the second removes it.
		bus.findViewById(3).performClick();
		assertEquals(bus.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		List<HashMap<String, Object>> saved = new JSONDBHelper(bus).query();
		assertEquals(1, saved.size());
		assertEquals("天安门广场", saved.get(0).get("from"));
		assertEquals("故宫博物院", saved.get(0).get("to"));
		bus.findViewById(3).performClick();
		assertEquals("您已经取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new JSONDBHelper(bus).query().size());
	}

	@Test
	public void aDriveShowsItsStepsSwitchesRouteTypeAndBookmarksTheRouteShown() throws Exception {
		DirectionsActivity d = directionsTab();
		d.findViewById(1).performClick();
		plan(d, "天安门", "北京大学");
		final DriveActivity drive = follow(d, DriveActivity.class).get();
		final ListView rows = (ListView) drive.findViewById(R.id.ls_pm_car);
		waitFor(new Condition() {
			public boolean holds() {
				// The steps load in the background; five rows means the header plus four steps.
				return rows.getAdapter().getCount() == 5;
			}
		});
		assertEquals("天安门广场", text(rows, 1, R.id.text_drive));
		// Step text is made from road, direction and length, here 东长安街, 西 and 7.4公里.
		assertTrue(text(rows, 2, R.id.text_drive).startsWith("沿 东长安街 向 西 行驶7.4公里"));
		assertTrue(text(rows, 3, R.id.text_drive).startsWith("右转进入"));

		// Views 1 and 2 switch the drive type and refetch, seen first as a direction of 北 and then
		// as four rows.
		drive.findViewById(1).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return text(rows, 2, R.id.text_drive).contains("向 北");
			}
		});
		drive.findViewById(2).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return rows.getAdapter().getCount() == 4;
			}
		});
		// Back on type 1, bookmarking stores 少走高速, the summary shown in from_Length, and the JSON
		// of the route on screen, whose first segment heads 北.
		drive.findViewById(1).performClick();
		String shown = ((TextView) drive.findViewById(R.id.from_Length)).getText().toString();
		drive.findViewById(3).performClick();
		assertEquals(drive.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		HashMap<String, Object> saved = new JSONDBHelper(drive).query().get(0);
		assertEquals("少走高速", saved.get("strBusName"));
		assertEquals(shown, saved.get("summary"));
		JSONObject route = new JSONObject((String) saved.get("JOSN"));
		assertEquals("北", route.getJSONArray("segmengList").getJSONObject(0).getString("direction"));
		assertEquals("北京", route.getString("cityName"));

		View header = rows.getAdapter().getView(0, null, rows);
		// Header view 5 shares the route; a click on the header row itself starts nothing.
		header.findViewById(5).performClick();
		Intent send = shadowOf(drive).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("北京大学"));
		rows.performItemClick(header, 0, 0);
		assertNull(shadowOf(drive).getNextStartedActivity());
		// After header view 6 the wait ends once row 1 reads 北京大学, the former end now the start.
		header.findViewById(6).performClick();
		rows.layout(0, 0, 480, 800);
		waitFor(new Condition() {
			public boolean holds() {
				return rows.getAdapter().getCount() > 2 && text(rows, 1, R.id.text_drive).equals("北京大学");
			}
		});
	}

	@Test
	public void theRouteMapShowsThePathAndStepsBetweenStops() throws Exception {
		BusActivity bus = busDetail();
		ListView rows = (ListView) bus.findViewById(R.id.listView_bus);
		// Clicking row 2 opens the route map at step 2 of 4, and overlay 1 must be a PathOverlay
		// with at least two points.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		MapDirectionsActivity map = follow(bus, MapDirectionsActivity.class).get();
		TextView counter = (TextView) map.findViewById(R.id.Text_zhan);
		assertEquals("2/4", counter.getText().toString());
		MapView mapView = findMap(map);
		assertTrue(((PathOverlay) mapView.getOverlays().get(1)).getNumberOfPoints() >= 2);

		// The down and up buttons step through the stops; at 4/4 the down button is disabled.
		map.findViewById(R.id.ImageButton_down).performClick();
		assertEquals("3/4", counter.getText().toString());
		map.findViewById(R.id.ImageButton_down).performClick();
		assertEquals("4/4", counter.getText().toString());
		assertFalse(map.findViewById(R.id.ImageButton_down).isEnabled());
		map.findViewById(R.id.ImageButton_up).performClick();
		assertEquals("3/4", counter.getText().toString());

		// At zoom 15, a tap 0.0001° north of the start at 39.9034 selects step 1/4.
		mapView.getController().setZoom(15);
		tapAt(mapView, new GeoPoint(39.9034 + 0.0001, 116.3975));
		assertEquals("1/4", counter.getText().toString());

		// Child 1 of rl_1 is the screenshot button. Its menu item 0 saves under the name typed,
		// and item 1 shares.
		View shot = ((RelativeLayout) map.findViewById(R.id.rl_1)).getChildAt(1);
		shot.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.editText_sav)).setText("公交路线");
		name.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The PNG goes under Tools.filePath, named as typed plus .png; a length above zero shows
		// it was written.
		assertTrue(new java.io.File(com.welrolio.map.utils.Tools.filePath, "公交路线.png").length() > 0);
		shot.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		Intent send = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("在故宫博物院下车"));
	}
}

/*
 * Robolectric tests drive MapActivity and its menus through a simulated device: they push fixes
 * with deviceFix, send sensor events, click menu items and dialog buttons, then check the map
 * centre, zoom, toasts, dialogs, started intents, shared preferences and what the server received.
 * Each test opens the map through openMap. Results that arrive asynchronously are awaited by
 * polling a Condition with waitFor or by idling the main looper. waitForCentre and waitForDialog
 * wrap the two most common polls. mapView looks the view up on every call, so a poll never holds a
 * stale view.
 */
package com.welrolio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.welrolio.map.location.MyCellIDProvider;
import com.welrolio.map.views.MapView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MapJobsTest extends AppTestBase {

	/**
	 * Looks the view up on each call, so a poll always reads the view of the activity it is given.
	 */
	private static MapView mapView(MapActivity map) {
		return (MapView) map.findViewById(R.id.mapview);
	}

	/**
	 * The centre is held in E6 units, so lat 39.9087 becomes 39908700, and any value from 39908601
	 * to 39908799 passes the strict bound of 100; both axes must pass at once.
	 */
	private static void waitForCentre(final MapActivity map, final double lat, final double lon)
			throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return Math.abs(mapView(map).getMapCenter().getLatitudeE6() - lat * 1e6) < 100
						&& Math.abs(mapView(map).getMapCenter().getLongitudeE6() - lon * 1e6) < 100;
			}
		});
	}

	/**
	 * The first fix centres the map at zoom 14 and feeds the overlay at index 0. A later button
	 * press re-centres on the new fix but keeps the zoom set by the user (16), so the button moves
	 * the map without resetting its zoom.
	 */
	@Test
	public void locateCentresOnTheFixAndAsksAgainOnTheButton() throws Exception {
		deviceFix(39.9087, 116.3975);
		MapActivity map = openMap();
		assertEquals("正在定位请等待...", ShadowToast.getTextOfLatestToast());
		waitForCentre(map, 39.9087, 116.3975);
		assertEquals(14, mapView(map).getZoomLevel());
		// The location overlay is expected to be the first overlay the map holds.
		MyLocationOverlay overlay = (MyLocationOverlay) mapView(map).getOverlays().get(0);
		assertEquals(39.9087, overlay.getLastFix().getLatitude(), 1e-4);

		mapView(map).getController().setZoom(16);
		deviceFix(31.2304, 121.4737);
		map.findViewById(R.id.ib_location).performClick();
		waitForCentre(map, 31.2304, 121.4737);
		assertEquals(16, mapView(map).getZoomLevel());
	}

	/**
	 * Both listeners registered on one provider must get a fix. The lists are copy-on-write so
	 * that adds from a delivering thread and reads from the poll can overlap.
	 */
	@Test
	public void theCellProviderGivesEachListenerItsFix() throws Exception {
		deviceFix(39.9087, 116.3975);
		MyCellIDProvider cells = new MyCellIDProvider(RuntimeEnvironment.getApplication());
		final List<Location> first = new CopyOnWriteArrayList<Location>();
		final List<Location> second = new CopyOnWriteArrayList<Location>();
		cells.requestLocationUpdates(0, 0, first::add);
		cells.requestLocationUpdates(0, 0, second::add);
		waitFor(new Condition() {
			public boolean holds() {
				return !first.isEmpty() && !second.isEmpty();
			}
		});
		// Only the first listener's latitude is checked exactly, to 1e-6; the second only has to
		// receive something.
		assertEquals(39.9087, first.get(0).getLatitude(), 1e-6);
	}

	/**
	 * With no fix pushed, the button only repeats the waiting toast and the static MapActivity.loc
	 * stays null.
	 */
	@Test
	public void withoutAFixTheLocationButtonAsksTheUserToWait() {
		MapActivity map = openMap();
		// Clearing the toast from the open makes sure the toast read below comes from the click.
		ShadowToast.reset();
		map.findViewById(R.id.ib_location).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("正在定位请等待...", ShadowToast.getTextOfLatestToast());
		assertNull(MapActivity.loc);
	}

	/**
	 * Ticking the settings checkbox makes each later location change re-centre the map. Unticking
	 * it leaves the centre on the last fix it followed.
	 */
	@Test
	public void autoFollowFromTheSettingsAsksOnEachLocationChange() throws Exception {
		deviceFix(39.9087, 116.3975);
		MapActivity map = openMap();
		waitForCentre(map, 39.9087, 116.3975);
		shadowOf(map).clickMenuItem(R.id.menu_settings);
		SettingActivity settings = follow(map, SettingActivity.class).get();
		CheckBox autoFollow = (CheckBox) settings.findViewById(R.id.checkBox_location);
		autoFollow.performClick();

		// each move comes past the app's 5 s update interval, or the device drops it
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		deviceFix(30.5728, 104.0668);
		waitForCentre(map, 30.5728, 104.0668);

		autoFollow.performClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		deviceFix(31.2304, 121.4737);
		// Idling twice lets work posted by the fix, and anything that work posts in turn, run
		// before the check. The centre must still read 30572800 E6 within 100, not the Shanghai
		// fix.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
		assertEquals(30572800, mapView(map).getMapCenter().getLatitudeE6(), 100);
	}

	/**
	 * The orientation sensor is registered before the map opens, so the activity finds it when it
	 * subscribes. An azimuth of 30 must reach both the compass field and the bearing of the
	 * overlay's last fix.
	 */
	@Test
	public void compassFollowsTheOrientationSensor() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		deviceFix(39.9087, 116.3975);
		MapActivity map = openMap();
		waitForCentre(map, 39.9087, 116.3975);

		RelativeLayout rl = (RelativeLayout) map.findViewById(R.id.rl);
		// The compass is taken as the last child added to the layout, and it must be aligned to
		// the parent's right edge.
		CompassView compass = (CompassView) rl.getChildAt(rl.getChildCount() - 1);
		assertTrue(((RelativeLayout.LayoutParams) compass.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { 30f, 0f, 0f }).build());
		assertEquals(30f, (Float) ReflectionHelpers.getField(compass, "mAzimuth"), 0f);
		MyLocationOverlay overlay = (MyLocationOverlay) mapView(map).getOverlays().get(0);
		assertEquals(30f, overlay.getLastFix().getBearing(), 0f);
	}

	/**
	 * The adverts are fetched once the drawer opens, and two rows are expected. After the server
	 * list is cleared, closing and reopening still shows two rows, so the fetched list is kept
	 * rather than asked for again.
	 */
	@Test
	public void moreSoftwareListsTheAdvertsOnceAndOpensTheirLinks() throws Exception {
		final MapActivity map = openMap();
		((SlidingDrawer) map.findViewById(R.id.slidingdrawer)).open();
		final ListView list = (ListView) map.findViewById(R.id.list_moresoft);
		waitFor(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("公交助手", ((TextView) row.findViewById(R.id.tile_MoreSoftware)).getText().toString());
		assertEquals("实时公交到站查询", ((TextView) row.findViewById(R.id.content_MoreSoftware)).getText().toString());
		// The row's button starts an ACTION_VIEW intent on the advert link.
		row.findViewById(R.id.Button_MoreSoftware).performClick();
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://apps.example/bus", open.getDataString());

		server.adverts.clear();
		((SlidingDrawer) map.findViewById(R.id.slidingdrawer)).close();
		((SlidingDrawer) map.findViewById(R.id.slidingdrawer)).open();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * With the server stopped, opening the drawer toasts the network error and the progress view
	 * ends GONE.
	 */
	@Test
	public void aFailedAdvertFetchToastsTheReason() throws Exception {
		MapActivity map = openMap();
		server.stop();
		ShadowToast.reset();
		((SlidingDrawer) map.findViewById(R.id.slidingdrawer)).open();
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("网络暂时无法连接.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.r_progress).getVisibility());
	}

	/**
	 * ProgressDialog extends AlertDialog, so it is excluded explicitly. Otherwise a progress
	 * dialog shown during a request would match before the real answer dialog.
	 */
	private static AlertDialog waitForDialog() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog
						&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The start-up check finds a newer version. The positive button starts a view of the 1.1
	 * download URL. The negative button stores update=false and versiondb 1.0 in PREFS_UPDATE, and
	 * after that a reopened map shows no dialog.
	 */
	@Test
	public void aNewerVersionAtStartOffersTheDownloadAndLaterTurnsTheCheckOff() throws Exception {
		MapActivity map = openMap();
		AlertDialog dialog = waitForDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(map).getNextStartedActivity();
		assertEquals(server.base() + "/download/1.1.apk", download.getDataString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(map.getSharedPreferences(MapActivity.PREFS_UPDATE, 0).getBoolean("update", true));
		assertEquals(1.0f, map.getSharedPreferences(MapActivity.PREFS_UPDATE, 0).getFloat("versiondb", 0f), 0f);
		ShadowDialog.reset();
		openMap();
		ShadowLooper.idleMainLooper();
		// The check is not synchronous, so the test sleeps and idles again to let any late dialog
		// appear before asserting there is none.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * When the server's version under the app name equals the installed 1.0, the menu check toasts
	 * the latest-version text and opens no dialog.
	 */
	@Test
	public void theMenuCheckOfTheSameVersionSaysItIsTheLatest() throws Exception {
		server.versions.put("离线地图", "1.0");
		MapActivity map = openMap();
		ShadowToast.reset();
		shadowOf(map).clickMenuItem(R.id.menu_update);
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("当前已经是最新版本.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Zoom and scroll survive a full pause, stop and destroy of the tab's activity and come back
	 * in a freshly opened map.
	 */
	@Test
	public void zoomAndScrollComeBackAfterAPause() {
		ActivityController<MapActivity> first = openTab(launch().get(), "tab_test1", MapActivity.class);
		mapView(first.get()).getController().setZoom(12);
		mapView(first.get()).scrollTo(300, -200);
		first.pause().stop().destroy();
		MapActivity again = openMap();
		assertEquals(12, mapView(again).getZoomLevel());
		assertEquals(300, mapView(again).getScrollX());
		assertEquals(-200, mapView(again).getScrollY());
	}

	/**
	 * An empty comment is refused with a toast before any request is made. A filled form posts the
	 * feedback, contact, version and source fields, and the positive button of the thanks dialog
	 * finishes the activity.
	 */
	@Test
	public void feedbackIsPostedAndThanked() throws Exception {
		MapActivity map = openMap();
		shadowOf(map).clickMenuItem(R.id.menu_fankui);
		final FeedBackActivity feedback = follow(map, FeedBackActivity.class).get();
		feedback.findViewById(R.id.bt_submitted).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_comments)).setText("地图很好用");
		((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000000");
		ShadowDialog.reset();
		feedback.findViewById(R.id.bt_submitted).performClick();
		AlertDialog thanks = waitForDialog();
		assertEquals("意见反馈", shadowOf(thanks).getTitle().toString());
		assertEquals("地图很好用", server.feedbacks.get(0).get("feedback"));
		assertEquals("13800000000", server.feedbacks.get(0).get("contact"));
		// The version field is the installed version with the prefix android, 1.0 giving
		// android1.0.
		assertEquals("android1.0", server.feedbacks.get(0).get("version"));
		assertEquals("示例离线地图", server.feedbacks.get(0).get("source"));
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(feedback.isFinishing());
	}

	/**
	 * A comment of spaces gets past the local empty check here, so the toast that appears carries
	 * the text the server sends back with its refusal.
	 */
	@Test
	public void feedbackTheServerRefusesToastsItsMessage() throws Exception {
		FeedBackActivity feedback = start(new Intent("com.welrolio.osm.FeedBackACtivity"),
				FeedBackActivity.class).get();
		((EditText) feedback.findViewById(R.id.et_comments)).setText("  ");
		ShadowToast.reset();
		feedback.findViewById(R.id.bt_submitted).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each menu item starts its own screen, except the city item, which opens the no-pack dialog
	 * while no offline pack is downloaded.
	 */
	@Test
	public void everyMenuItemOpensItsScreen() throws Exception {
		MapActivity map = openMap();
		shadowOf(map).clickMenuItem(R.id.menu_settings);
		assertNotNull(follow(map, SettingActivity.class).get());
		shadowOf(map).clickMenuItem(R.id.menu_fankui);
		assertNotNull(follow(map, FeedBackActivity.class).get());
		shadowOf(map).clickMenuItem(R.id.menu_download);
		assertNotNull(follow(map, com.welrolio.map.download.MulThreadDownloader.class).get());
		// Clearing the dialogs makes the latest dialog the one opened by the city item.
		ShadowDialog.reset();
		shadowOf(map).clickMenuItem(R.id.menu_city);
		assertEquals("您还没有下载离线地图包", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}
}

package com.welrolio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.TabHost;

import com.welrolio.map.app.Preferences;
import com.welrolio.map.download.DownLoadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Starts the app as the launcher does, with the stand-in server on a free port and the app
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		MapActivity.loc = null;
		DownLoadService.instance().pause();
		ReflectionHelpers.setStaticField(DownLoadService.class, "instance_",
				ReflectionHelpers.callConstructor(DownLoadService.class));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new StandInServer(0).start();
		Preferences.url_feedback = server.base() + "/feedback/";
		Preferences.software_update = server.base() + "/version/index";
		Preferences.strUrl = server.base() + "/MapSearch";
		Preferences.advertiSements = server.base() + "/advert";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected ActivityController<TabWidgetActivity> launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.welrolio.map");
		return Robolectric.buildActivity(TabWidgetActivity.class, launcher).setup();
	}

	/**
	 * Starts the activity that intent names through the manifest, as Android would; fails when
	 * the manifest sends it elsewhere.
	 */
	protected static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> cls) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		assertEquals(cls.getName(), info == null ? null : info.activityInfo.name);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Starts the activity of a tab, as the tab host does when the tab is shown. */
	protected static <T extends Activity> ActivityController<T> openTab(TabWidgetActivity tabs,
			String tag, Class<T> cls) {
		TabHost.TabSpec spec = Shadows.shadowOf(tabs.getTabHost()).getSpecByTag(tag);
		return start(Shadow.<ShadowTabHost.ShadowTabSpec> extract(spec).getContentAsIntent(), cls);
	}

	/** The intent that activity started last, started through the manifest as Android would. */
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		return start(next, cls);
	}

	/** The device gets a network fix at lat, lon, as its location service would give it. */
	protected static Location deviceFix(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Shadows.shadowOf(lm).simulateLocation(fix);
		return fix;
	}

	/** The map tab as it opens at start. */
	protected MapActivity openMap() {
		return openTab(launch().get(), "tab_test1", MapActivity.class).get();
	}

	/** The device's network: Wi-Fi, mobile, or none (type -1). */
	protected static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until cond holds, while background work finishes. */
	protected static void waitFor(Condition cond) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!cond.holds()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}
}

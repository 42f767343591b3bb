/*
 * Runs the main map screen. onCreate sets up the map view, buttons and the more-software drawer in
 * ensureUi, reads update preferences in updateInit, then starts location updates in location().
 * Each location result string reaches logMsg through MyReceiveListenner, is turned into a Location
 * and posted to handler, which recentres the map and moves the location overlay. Orientation
 * sensor events turn the compass view and set the overlay's heading. onPause saves tile source,
 * scroll and zoom and unloads offline maps, and onResume restores scroll and zoom and loads them
 * again.
 */
package com.welrolio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.welrolio.map.adapter.MoreSoftwareViewListAdapter;
import com.welrolio.map.constants.OpenStreetMapConstants;
import com.welrolio.map.data.LocationSqliteManager;
import com.welrolio.map.db.DBHelper;
import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.download.OfflineMapPack;
import com.welrolio.map.parsers.json.LocationParser;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.JsonLocation;
import com.welrolio.map.types.MoreSoftwareDownload;
import com.welrolio.map.types.SoftwareUpdate;
import org.osmdroid.util.GeoPoint;
import com.welrolio.map.utils.JSONUtils;
import com.welrolio.map.utils.LogUtil;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.views.MapView;
import com.welrolio.map.views.overlay.MyLocationOverlay;
import com.welrolio.statistic.Statistic;

import java.io.File;
import java.util.List;
import org.osmdroid.ResourceProxy;

/**
 * The activity is its own click listener, so the city and location buttons share onClick, which
 * tells them apart by reference.
 */
public class MapActivity extends Activity implements OpenStreetMapConstants,
		OnClickListener {

	private ImageButton cityButton;
	private ImageButton locationButton;

	private MapView mOsmv;
	private String[] cityName;
	private SensorManager sensorManager;
	/**
	 * Created only in onCreate when an orientation sensor is listed; otherwise it stays null.
	 */
	private CompassView mCompassView;
	private MyLocationOverlay mLocationOverlay;
	private SharedPreferences mPrefs;
	private ResourceProxy mResourceProxy;
	/**
	 * Last fix from logMsg, either parsed or taken from the GPS provider; onClick uses it being
	 * null to decide whether to show the waiting toast.
	 */
	private Location aLocation;
	private boolean flage = true;
	LocationManager locationManager;
	private LocationSqliteManager sqliteManager;
	private RelativeLayout rl;
	private ListView list_moresoft;
	private MoreSoftwareViewListAdapter moreAdapter;
	private RelativeLayout r_progress;
	/**
	 * Static copy of the location last shown on the map, written only by handler, so it is shared
	 * by every instance of this class.
	 */
	public static Location loc;
	public LocationSqliteManager locationSqliteManager;
	public LocationClient mLocClient;
	private MyReceiveListenner listenner;
	/**
	 * Cached drawer list, written by MoreSoftware on its background thread; when it is non-empty,
	 * opening the drawer reuses it instead of fetching again.
	 */
	Group<MoreSoftwareDownload> softwareDownload = null;
	private SharedPreferences mPrefs_location;
	/**
	 * Preference file whose "location" key is the auto-follow flag read in
	 * MyLocationChangedListener.
	 */
	protected static final String PREFS_LOCATION = "com.welrolio.map.locationprefs";
	/**
	 * Preference file holding "update", whether to check for updates at launch, and "versiondb",
	 * the last app version seen, stored as a float.
	 */
	protected static final String PREFS_UPDATE = "org.welrolio.osm.searchprefs";
	private SharedPreferences.Editor pref_update;
	private SharedPreferences mPrefs_update;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		mResourceProxy = new ResourceProxyImpl(getApplicationContext());
		this.mPrefs = getSharedPreferences("org.andnav.osm.prefs", MODE_PRIVATE);
		rl = (RelativeLayout) findViewById(R.id.rl);
		// The location client is owned by the application object, so its stop and closeGPS in
		// onDestroy act on that shared client.
		mLocClient = ((MapApplication) getApplication()).getmLocClient();

		// ensureUi must run before the sensor loop below, because it creates sensorManager, mOsmv
		// and mLocationOverlay, all of which that loop uses.
		this.ensureUi();
		this.locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		CloudmadeUtil.retrieveCloudmadeKey(getApplicationContext());

		this.sqliteManager = new LocationSqliteManager(this);

		this.sqliteManager.openDatabase();
		// updateInit runs before location() so mPrefs_location is already set when
		// MyLocationChangedListener first reads it.
		this.updateInit();
		this.location();

		/* Add the compass view */
		final List<Sensor> sensors = this.sensorManager
				.getSensorList(Sensor.TYPE_ALL);
		// The overlay is added before the loop, so it is on the map whether or not a compass view
		// gets created.
		mOsmv.getOverlays().add(this.mLocationOverlay);
		// Only sensors of orientation type act here; each adds a compass view on the right edge
		// and registers mListener on the default orientation sensor at UI rate, and other types
		// are skipped.
		for (final Sensor sensor : sensors) {
			switch (sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				this.mCompassView = new CompassView(this, true);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addView(this.mCompassView, params);
				this.sensorManager
						.registerListener(
								this.mListener,
								this.sensorManager
										.getDefaultSensor(Sensor.TYPE_ORIENTATION),
								SensorManager.SENSOR_DELAY_UI);
				break;
			}
		}

	}

	/*--------------------找到当前地理位置--------------*/
	public void location() {
		// 开启获取当前位置地图数据的接口
		mLocClient.openGPS();
		mLocClient.setProdName("wk");
		mLocClient.setTimeSpan(5000); // 设置定位获取位置时间
		mLocClient.setAddrType("detail");// 设置定位信息详细程度
		mLocClient.setCoorType("gcj02");// 设置坐标类型
		// The receive listener hands every raw result string to logMsg.
		listenner = new MyReceiveListenner();
		mLocClient.addRecerveListener(listenner);
		mLocClient.start();
		mLocClient.addLocationChangedlistener(new MyLocationChangedListener());
		Toast.makeText(this, "正在定位请等待...", Toast.LENGTH_LONG).show();
		// A background thread waits three seconds after start() and then asks for one location,
		// while the toast above tells the user to wait; an interrupt skips that request.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					mLocClient.getLocation();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Forwards each result from the location client to logMsg, which posts through handler instead
	 * of touching views, so the callback thread does not matter.
	 */
	public class MyReceiveListenner implements ReceiveListener {

		@Override
		public void onReceive(String strData) {
			logMsg(strData);
		}

	}

	public class MyLocationChangedListener implements LocationChangedListener {
		@Override
		public void onLocationChanged() {
			// Auto-follow is read from the "location" key in PREFS_LOCATION and defaults to off.
			// When it is off, location changes trigger no new request.
			boolean mAutoFollow = mPrefs_location.getBoolean("location", false);
			if (mAutoFollow) {
				mLocClient.getLocation();
			}
		}
	}

	/**
	 * Converts one JSON result into a Location and posts it to handler as what 1 under the key
	 * "loc". A null string does nothing. If parsing throws, the GPS provider's last known fix is
	 * used instead, its name is looked up through sqliteManager, and it is posted the same way. A
	 * null location in either path posts nothing, but aLocation is still overwritten, so it can
	 * become null.
	 */
	public void logMsg(String s) {
		Message message = new Message();

		if (s != null) {
			try {
				final JsonLocation jLocation = (JsonLocation) JSONUtils
						.consume(new LocationParser(), s);
				aLocation = jLocation.getLocation();
				if (aLocation != null) {
					message.what = 1;
					message.getData().putParcelable("loc", aLocation);
					handler.sendMessage(message);

				}
			} catch (Exception e) {
				aLocation = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (aLocation != null) {
					sqliteManager.queryName(aLocation);
					message.what = 1;
					message.getData().putParcelable("loc", aLocation);
					handler.sendMessage(message);
				}
			}
		}

	}

	/**
	 * Handler built in a field initializer, so it runs messages on the thread that created the
	 * activity. what 0 toasts the "err" string and what 1 recentres the map; other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 反馈异常情况
				Toast.makeText(
						getBaseContext(),
						msg.getData().getString(
								"err"), Toast.LENGTH_LONG).show();
				break;
			case 1: // 正常反馈数据

				Location location = msg.getData().getParcelable("loc");
				if (location != null) {
					// Below zoom 11 the map jumps to 14, while at 11 or more the user's zoom is
					// kept; for example zoom 3 becomes 14 and zoom 12 stays 12.
					if (mOsmv.getZoomLevel() < 11) {
						mOsmv.setZoomLevel(14);
					}
					// The static field is set first, so the map centre and the overlay both take
					// the same fix.
					loc = location;
					mOsmv.getController().setCenter(new GeoPoint(loc));
					mLocationOverlay.setLocation(loc);
				}
			}
		}
	};

	@Override
	protected void onPause() {
		Statistic.pageEnd();
		// The listener is removed on pause and registered again in onResume, so compass events
		// only arrive while the screen is in front.
		this.sensorManager.unregisterListener(this.mListener);

		// The tile source name, scroll offsets and zoom are committed synchronously; onResume
		// reads back zoom and scroll but sets the tile source by name instead.
		final Editor edit = this.mPrefs.edit();
		edit.putString("tilesource", this.mOsmv.getTileProvider()
				.getTileSource().name());
		edit.putInt("scrollX", this.mOsmv.getScrollX());
		edit.putInt("scrollY", this.mOsmv.getScrollY());
		edit.putInt("zoomLevel", this.mOsmv.getZoomLevel());
		edit.commit();
		// Offline maps are unloaded on every pause and loaded again in onResume, so they are held
		// only while the map is visible.
		OfflineMapPack.unloadMaps();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(this.getClass().getName());		
		this.sensorManager.registerListener(this.mListener,
				this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		// On the first run nothing is saved yet, so zoom defaults to 1 and scroll to (0, 0); zoom
		// is restored before scrollTo because the saved offsets were taken at the saved zoom.
		this.mOsmv.getController().setZoom(
				this.mPrefs.getInt("zoomLevel", 1));
		this.mOsmv.scrollTo(this.mPrefs.getInt("scrollX", 0), mPrefs.getInt(
				"scrollY", 0));
		OfflineMapPack.loadMaps(this);
		// The source named GOOGLE is applied on every resume; if the factory throws
		// IllegalArgumentException for that name, the current source is left as it is.
		try {
			final ITileSource tileSource = TileSourceFactory
					.getTileSource("GOOGLE");
			this.mOsmv.setTileSource(tileSource);
		} catch (final IllegalArgumentException e) {
		}
	}

	public void ensureUi() {

		this.mOsmv = (MapView) this.findViewById(R.id.mapview);
		this.mOsmv.setBuiltInZoomControls(true); // 地图缩小、放大按钮
		this.mOsmv.setMultiTouchControls(true); // 通过多点触摸控制地图缩小、放大
		this.cityButton = (ImageButton) this.findViewById(R.id.ib_city);
		this.cityButton.setOnClickListener(this);

		this.sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		// The overlay needs both mOsmv and mResourceProxy, so it is created after the map lookup;
		// mResourceProxy is set in onCreate before ensureUi runs.
		this.mLocationOverlay = new MyLocationOverlay(this.getBaseContext(),
				this.mOsmv, this.mResourceProxy);
		this.locationButton = (ImageButton) findViewById(R.id.ib_location);
		locationButton.setOnClickListener(this);
		r_progress = (RelativeLayout) findViewById(R.id.r_progress);
		SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		list_moresoft = (ListView) findViewById(R.id.list_moresoft);
		moreAdapter = new MoreSoftwareViewListAdapter(this,
				((MapApplication) getApplication()).getRemoteResourceManager());
		list_moresoft.setAdapter(moreAdapter);
		// 滑动打开更多软件
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						// A cached non-empty list is shown directly; a null or empty one starts a
						// new MoreSoftware task, so the fetch repeats on each opening until it
						// returns entries.
						if (softwareDownload != null
								&& softwareDownload.size() > 0) {
							moreAdapter.setGroup(softwareDownload);
						} else {
							MoreSoftware moreSoftware = new MoreSoftware();
							moreSoftware.execute();
						}
					}
				});
		// 滑动关闭更多软件
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
					}
				});
	}

	/**
	 * Fetches the more-software list in the background while r_progress is shown. The result is
	 * also stored in the outer softwareDownload field, which later drawer openings reuse. If the
	 * fetch throws, mReason keeps the exception for the failure toast.
	 */
	private class MoreSoftware extends
			AsyncTask<Void, Void, Group<MoreSoftwareDownload>> {
		private Exception mReason = null;

		@Override
		public void onPreExecute() {
			r_progress.setVisibility(View.VISIBLE);

		}

		public MoreSoftware() {
		}

		@Override
		public Group<MoreSoftwareDownload> doInBackground(Void... params) {
			try {
				MapApplication application = ((MapApplication) getApplication());
				softwareDownload = application.getWelroLioMap().addMoreSoftware();
			} catch (Exception e) {
				mReason = e;
			}
			// Returns the outer field, so after a failed fetch it returns whatever an earlier run
			// left there, or null.
			return softwareDownload;
		}

		@Override
		public void onPostExecute(Group<MoreSoftwareDownload> softwareDownload) {
			r_progress.setVisibility(View.GONE);
			if (softwareDownload != null) {
				moreAdapter.setGroup(softwareDownload);
			} else {
				NotificationsUtil
						.ToastReasonForFailure(MapActivity.this, mReason);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared location client and its GPS, then closes the database opened in
		// onCreate.
		mLocClient.stop();
		mLocClient.closeGPS();
		this.sqliteManager.closeDatabase();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu pMenu) {
		getMenuInflater().inflate(R.menu.menu, pMenu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_download:
			// 下载新的离线地图包
			final DownLoadService dls = DownLoadService.instance();
			// The download service is paused before the check, so it is paused even when storage
			// is missing and the screen does not open.
			dls.pause();
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Intent intent_download = new Intent(
						"com.welrolio.map.download.MulThreadDownloader");
				startActivity(intent_download);
			} else {
				Toast.makeText(getBaseContext(), "sdcard不存在无法下载",
						Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.menu_city:
			// 切换离线地图包
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				signCity();
			} else {
				Toast.makeText(getBaseContext(), "sdcard不存在无法使用",
						Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.menu_settings:
			// 设置
			Intent intent_settings = new Intent("com.welrolio.map.SettingActivity");
			startActivity(intent_settings);
			return true;
		case R.id.menu_update:
			// 更新
			SoftwareUpdateTask softwareUpdateTask = new SoftwareUpdateTask(true);
			softwareUpdateTask.execute();
			return true;
		case R.id.menu_fankui:
			// 用户反馈
			Intent intent_feedback = new Intent("com.welrolio.osm.FeedBackACtivity");
			startActivity(intent_feedback);
			return true;
		default:
			return this.mOsmv.getOverlayManager().onOptionsItemSelected(item, 4,
					this.mOsmv);
		}
	}

	// 读取当前软件版本
	public String getAppVersionName(Context context) {
		// Returns the package's versionName, or an empty string when it is null or empty or when
		// the package lookup throws.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// 程序更新操作
	public void updateInit() {
		// Besides the update preferences, this loads mPrefs_location for the auto-follow check.
		mPrefs_location = getSharedPreferences(PREFS_LOCATION, MODE_PRIVATE);
		pref_update = getSharedPreferences(PREFS_UPDATE, 0).edit();
		// 读取数据
		mPrefs_update = getSharedPreferences(PREFS_UPDATE, 0);
		// "update" defaults to true, so the launch check runs until the user presses the later
		// button in setUpdate.
		boolean update = mPrefs_update.getBoolean("update", true);
		// A stored value of 0.0 means no version was seen yet, so a first run is treated as an
		// upgrade.
		float storedVersion = mPrefs_update.getFloat("versiondb", 0.0f);
		String version = getAppVersionName(this);
		// The version name is read as a float; for example "1.2" gives 1.2, and with 1.1 stored
		// the block below runs once and stores 1.2.
		float version_name = Float.parseFloat(version);
		// On a version increase the new version is committed first and then five database files
		// under the app's data directory are deleted, each only if it exists, so this happens once
		// per upgrade.
		if (storedVersion < version_name) {
			pref_update.putFloat("versiondb", version_name).commit();
			PackageManager pm = this.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
				String packageName = pi.packageName;
				String cityDB = "/data/data/" + packageName
						+ "/databases/cityDB.db";
				String history = "/data/data/" + packageName
						+ "/databases/history.db";
				String direction = "/data/data/" + packageName
						+ "/databases/direction.db";
				String search = "/data/data/" + packageName
						+ "/databases/search.db";
				String osmap = "/data/data/" + packageName
						+ "/databases/osmaptilefscache_db";
				File cityFile = new File(cityDB);
				File historyFile = new File(history);
				File directionFile = new File(direction);
				File searchFile = new File(search);
				File osmapFile = new File(osmap);
				if (cityFile.exists()) {
					cityFile.delete();
				}
				if (historyFile.exists()) {
					historyFile.delete();
				}
				if (directionFile.exists()) {
					directionFile.delete();
				}
				if (searchFile.exists()) {
					searchFile.delete();
				}
				if (osmapFile.exists()) {
					osmapFile.delete();
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (update) {
			// The launch check passes false, so it stays silent when no newer version exists.
			SoftwareUpdateTask softwareUpdateTask = new SoftwareUpdateTask(false);
			softwareUpdateTask.execute();
		}
	}

	// 软件更新
	private class SoftwareUpdateTask extends
			AsyncTask<Void, Void, SoftwareUpdate> {
		/**
		 * Holds the exception from doInBackground; onPostExecute uses it for the failure toast
		 * when the result is null.
		 */
		private Exception mReason = null;
		private boolean userAsked;

		public SoftwareUpdateTask(boolean userAsked) {
			this.userAsked = userAsked;
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public SoftwareUpdate doInBackground(Void... params) {
			SoftwareUpdate update = null;
			try {
				MapApplication application = ((MapApplication) getApplication());
				update = application.getWelroLioMap().addSoftwareUpdate("离线地图");
			} catch (Exception e) {
				mReason = e;
			}
			return update;
		}

		@Override
		public void onPostExecute(SoftwareUpdate update) {
			if (update != null) {
				String version = getAppVersionName(MapActivity.this);
				// Installed and server versions are compared as doubles; installed 1.2 against
				// server 1.3 opens the dialog, while 1.3 against 1.3 counts as up to date.
				Double version_name = Double.parseDouble(version);
				String strVersion = update.getAndroid_version();
				Double gx_version = Double.parseDouble(strVersion);
				if (version_name < gx_version) {
					setUpdate(update);
				} else {
					// userAsked is true only for the menu's manual check, so the "already latest"
					// toast is shown only when the user asked.
					if (userAsked) {
						Toast.makeText(MapActivity.this, "当前已经是最新版本.",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				NotificationsUtil
						.ToastReasonForFailure(MapActivity.this, mReason);
			}
		}
	}

	// 更新提示
	public void setUpdate(final SoftwareUpdate update) {
		// The positive button records the download URL through Statistic and opens it with
		// ACTION_VIEW. The negative button stores update as false, which stops the launch check in
		// updateInit on later starts but leaves the menu check working.
		String updata_description = update.getAndroid_updata_description();
		Dialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本，是否更新？")
				.setMessage(updata_description)
				.setPositiveButton("立刻下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Statistic.callApiCount(update.getAndroid_download_url(),
								"更新下载离线地图网址");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(update.getAndroid_download_url()));
						startActivity(intent);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						pref_update.putBoolean("update", false).commit();
					}
				}).create();
		dialog.show();
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		// Trackball events go straight to the map view, which decides whether they are consumed.
		return this.mOsmv.onTrackballEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The same storage check guards signCity here and in the menu_city item.
		if (v == cityButton) {

			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				signCity();
			} else {
				Toast.makeText(getBaseContext(), "sdcard不存在无法使用",
						Toast.LENGTH_LONG).show();
			}

		} else if (v == locationButton) {

			if (!flage) {
				this.flage = true;
			}

			// The waiting toast appears only before a first fix, but a location request is sent
			// either way.
			if (aLocation == null)
				Toast.makeText(this, "正在定位请等待...", Toast.LENGTH_LONG).show();

			mLocClient.getLocation();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// When this activity runs inside a parent, back is handed to the parent; other keys, and
		// any key without a parent, use the default handling.
		return this.getParent() != null ? (keyCode == KeyEvent.KEYCODE_BACK ? this
				.getParent().onKeyDown(keyCode, event) : super.onKeyDown(
				keyCode, event)) : super.onKeyDown(keyCode, event);
	}

	private final SensorEventListener mListener = new SensorEventListener() {

		// Display rotation index, read on the first orientation event and then cached; -1 means it
		// has not been read yet.
		private int iOrientation = -1;

		@Override
		public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
		}

		@Override
		public void onSensorChanged(final SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				if (this.iOrientation < 0) {
					this.iOrientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getOrientation();
				}
				// Each rotation step adds 90 degrees and the sum is not wrapped; for example
				// azimuth 300 with rotation 1 gives 390.
				final Float heading = event.values[0] + this.iOrientation * 90;
				MapActivity.this.mCompassView.setAzimuth(heading);
				MapActivity.this.mLocationOverlay.setHeading(heading);
				MapActivity.this.mCompassView.invalidate();
			} else {
				// An event from any other sensor type hides the compass view.
				MapActivity.this.mCompassView.setVisibility(View.GONE);
			}
		}
	};

	public void signCity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final DBHelper dbHelper = new DBHelper(this);
		// Names are read again on each call; an empty array means no offline pack is installed,
		// which leads to the download prompt instead of the list.
		cityName = dbHelper.getCityName();
		LogUtil.LogOFF = false;
		if (cityName.length == 0) {
			builder.setTitle("您还没有下载离线地图包")
					.setMessage("我们提供了多个城市的地图包下载服务，您是否需要下载地图包呢？点击‘确定’进入地图包下载界面。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intentLoad = new Intent(
									"org.osmdroid.LoadMapActivity");
							startActivity(intentLoad);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
		} else {
			builder.setTitle("切换离线地图包")
					.setItems(cityName, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The chosen index is looked up in the cityName field set above, and
							// queryName receives the map view with its current zoom.
							String name = cityName[which];
							int zoomLevel = mOsmv.getZoomLevel();
							dbHelper.queryName(name, mOsmv, zoomLevel);
						}
					})
					.setPositiveButton("更多地图包", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intentLoad = new Intent(
									"org.osmdroid.LoadMapActivity");
							startActivity(intentLoad);
						}
					}).setNegativeButton("取消", null);
		}
		AlertDialog ad = builder.create();
		ad.show();
	}

}

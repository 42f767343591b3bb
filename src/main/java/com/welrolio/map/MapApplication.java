/*
 * Sets up process-wide state when the app starts. It first works out the version string, then
 * stores the application context and an ID from STIDUtil in static fields that other code can
 * read. Next it creates a location client, then builds the WelroLioMap whose HTTP API takes that
 * version string. It finishes with a remote resource manager backed by a disk cache.
 */
package com.welrolio.map;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.location.LocationClient;
import com.welrolio.map.app.WelroLioMap;
import com.welrolio.map.utils.NullDiskCache;
import com.welrolio.map.utils.RemoteResourceManager;
import com.welrolio.map.utils.STIDUtil;
import com.welrolio.map.views.overlay.MyLocationOverlay;

public class MapApplication extends Application {

	private WelroLioMap mWelroLioMap;
	private static String mVersion = null;

	public static final String PACKAGE_NAME = "com.welrolio.map";

	/**
	 * Static handle to the application context, assigned in onCreate; it is null before onCreate
	 * runs.
	 */
	public static Context mContext;
	public static SQLiteDatabase database;

	/**
	 * Assigned once in onCreate from STIDUtil.toSTID, after mContext is set, because it is
	 * computed from that context.
	 */
	public static String stid;

	private LocationClient mLocClient;
	
	private RemoteResourceManager mRemoteResourceManager;
	
	MyLocationOverlay mLocationOverlay;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Must run before loadWelroLioMap, which reads getVersion(); before this point getVersion()
		// returns "".
		mVersion = getVersionString(this);

		mContext = getApplicationContext();

		// 获取STID
		stid = STIDUtil.toSTID(mContext);

		setmLocClient(new LocationClient(this));

		loadWelroLioMap();
		loadResourceManagers();
	}

	public void loadWelroLioMap() {
		mWelroLioMap = new WelroLioMap(WelroLioMap.createHttpApi(this.getVersion(),
				false));
	}

	public WelroLioMap getWelroLioMap() {
		return mWelroLioMap;
	}

	/**
	 * 返回软件版本号
	 * 
	 * @return 软件版本号
	 */
	public static String getVersion() {
		return mVersion != null ? mVersion : "";
	}

	/**
	 * 返回软件版本号
	 * 
	 * @return 带前缀 packagename:versioncode
	 */
	public static String getVersionString(Context context) {
		// Returns "package:versionCode". For example, versionCode 12 gives "com.welrolio.map:12". A
		// missing package is rethrown unchecked, so startup fails.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					PACKAGE_NAME, 0);
			return PACKAGE_NAME + ":" + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Tries a disk cache named "cache" first. If that constructor throws IllegalStateException, it
	 * falls back to a NullDiskCache manager, so after onCreate completes getRemoteResourceManager
	 * returns a non-null manager.
	 */
	private void loadResourceManagers() {
		try {
			mRemoteResourceManager = new RemoteResourceManager("cache");
		} catch (IllegalStateException e) {
			mRemoteResourceManager = new RemoteResourceManager(new NullDiskCache());
		}
	}
	
	/**
	 * 获取远程资源
	 * 
	 * @return RemoteResourceManager
	 */
	public RemoteResourceManager getRemoteResourceManager() {
		return mRemoteResourceManager;
	}

	public void setmLocClient(LocationClient mLocClient) {
		this.mLocClient = mLocClient;
	}

	/**
	 * Each call builds a fresh LocationClient and replaces the stored one, including the one set
	 * in onCreate, so two callers receive different instances.
	 */
	public LocationClient getmLocClient() {
		return mLocClient = new LocationClient(this);
	}

}

/*
 * Lets the user pick a point on a map and returns it to the caller. The layout is a full-screen
 * map, a caption bar and a confirm button. On confirm, the point from the map view is put into the
 * launching intent as a title and latitude and longitude in degrees, and the activity finishes
 * with result code 10. If no point is available it shows a toast and stays open. View state and
 * tile source go through the same preferences file as MapDirectionsActivity.
 */
package com.welrolio.map;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.constants.OpenStreetMapConstants;
import com.welrolio.map.download.OfflineMapPack;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import org.osmdroid.util.GeoPoint;
import com.welrolio.map.views.MapView;
import com.welrolio.map.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import com.welrolio.statistic.Statistic;
import org.osmdroid.ResourceProxy;

public class MapPoiActivity extends Activity implements OpenStreetMapConstants {

	/** Menu ID. */
	private static final int MENU_SAMPLES = 2;
	/** Menu ID. */
	private static final int MENU_ABOUT = 3;
	/** Menu ID. */
	private static final int MENU_LAST_ID = 4;

	/** Dialogue ID. */
	private static final int DIALOG_ABOUT_ID = 1;

	private static final int ZOOM_ID = 5;

	private ResourceProxy mResourceProxy;
	private MapView mOsmv;
	private SharedPreferences mPrefs;
	private ItemizedOverlayWithFocus<OverlayItem> mMyLocationOverlay;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResourceProxy = new ResourceProxyImpl(getApplicationContext());
		setTitle("地图上的点");

		mPrefs = getSharedPreferences("org.andnav.osm.prefs", 0);

		// 加载离线包
		OfflineMapPack.loadMaps(this);

		// The layout is built in code rather than inflated, and it is attached by setContentView
		// at the end of onCreate.
		RelativeLayout rl = new RelativeLayout(this);

		CloudmadeUtil.retrieveCloudmadeKey(this.getApplicationContext());
		mOsmv = new MapView(this, 256, mResourceProxy);
		this.mOsmv.setMultiTouchControls(true);

		rl.addView(this.mOsmv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.mOsmv.setBuiltInZoomControls(true);
		this.mOsmv.setMultiTouchControls(true);
		mOsmv.setFlag(true);

		Button button_zhan = new Button(this);
		final RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(button_zhan, btParams);
		button_zhan.setText("确认选择该点");
		button_zhan.setTextColor(this.getResources().getColor(R.drawable.white));
		button_zhan.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_direction_send));

		// 文字框
		TextView tv = new TextView(this);
		tv.setText("点击地图选择终点");
		tv.setPadding(0, 10, 0, 10);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setBackgroundColor(getResources().getColor(R.drawable.black));
		tv.setTextColor(getResources().getColor(R.drawable.white));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addView(tv, lp1);

		this.mOsmv.setBuiltInZoomControls(true);
		this.mOsmv.setMultiTouchControls(true);

		// Restores the zoom and scroll saved in onPause, defaulting to zoom 1 at 0,0.
		this.mOsmv.getController().setZoom(mPrefs.getInt("zoomLevel", 1));
		this.mOsmv.scrollTo(mPrefs.getInt("scrollX", 0), mPrefs.getInt("scrollY", 0));
		
		
		button_zhan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null point means none is available yet; the else branch shows a toast asking
				// the user to tap the map, and the activity keeps running.
				final GeoPoint geoPoint = mOsmv.getGeoPoint();
				if(geoPoint != null){
					// Reuses the launching intent as the result data, so the caller gets back its
					// own extras along with the three added here.
					Intent intent = getIntent();
					intent.putExtra("title", "地图上的点");
					// Converts microdegrees to degrees by dividing by 1E6; for example, 39904200
					// becomes 39.9042.
					intent.putExtra("latitude", (geoPoint.getLatitudeE6() / 1E6));
					intent.putExtra("longitude", (geoPoint.getLongitudeE6() / 1E6));
					// Uses result code 10 rather than RESULT_OK, so the caller must test for 10.
					setResult(10, intent);
					finish();
				}else{
					Toast.makeText(MapPoiActivity.this, "请点击地图，选择起点！", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		this.setContentView(rl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
		// Saves the tile source name, scroll and zoom for the next onCreate or onResume.
		final SharedPreferences.Editor edit = this.mPrefs.edit();
		edit.putString("tilesource", this.mOsmv.getTileProvider().getTileSource().name());
		edit.putInt("scrollX", this.mOsmv.getScrollX());
		edit.putInt("scrollY", this.mOsmv.getScrollY());
		edit.putInt("zoomLevel", this.mOsmv.getZoomLevel());
		edit.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(getClass().getName());
		// Restores the saved tile source; an unknown name throws IllegalArgumentException, which
		// is caught, so the current source stays.
		final String tileSourceName = this.mPrefs.getString("tilesource", TileSourceFactory.DEFAULT_TILE_SOURCE.name());
		try {
			final ITileSource tileSource = TileSourceFactory.getTileSource(tileSourceName);
			this.mOsmv.setTileSource(tileSource);
		} catch (final IllegalArgumentException e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Unloads the offline packs loaded in onCreate.
		OfflineMapPack.unloadMaps();
		super.onDestroy();
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		// Passes trackball input straight to the map view and returns its result.
		return this.mOsmv.onTrackballEvent(event);
	}

}

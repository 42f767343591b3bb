/*
 * Shows one marker for a place passed in through the launching Intent (address, name, latitude,
 * longitude) on a map view built in code, with a button that offers to save or email a screenshot
 * of the map. onCreate loads offline map packs and builds the view, the overlay and the dialogs.
 * onPause stores tile source, scroll and zoom in private preferences, and onResume reads the tile
 * source back. onDestroy unloads the map packs loaded in onCreate, and statistics page tracking
 * starts in onResume and ends in onPause.
 */
package com.welrolio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welrolio.map.constants.OpenStreetMapConstants;
import com.welrolio.map.download.OfflineMapPack;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import org.osmdroid.util.GeoPoint;
import com.welrolio.map.utils.Tools;
import com.welrolio.map.views.MapView;
import com.welrolio.map.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import com.welrolio.statistic.Statistic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.osmdroid.ResourceProxy;

/**
 * Shows a MapView with a marker at the given location and a screenshot button.
 */
public class MapSearchActivity extends Activity implements
		OpenStreetMapConstants {
	// ===========================================================
	// Fields
	// ===========================================================

	private MapView mOsmv;
	/**
	 * Only id handled by onCreateDialog; any other id yields a null dialog.
	 */
	private static final int DIALOG_ABOUT_ID = 1;

	private SharedPreferences mPrefs;
	private ItemizedOverlayWithFocus<OverlayItem> mMyLocationOverlay;

	private ResourceProxy mResourceProxy;

	/**
	 * Filled from Intent extras in onCreate and read again by the share action when it builds the
	 * email body.
	 */
	double latitude, longitude;
	String strAddress;
	String name;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps_sreach);

		mResourceProxy = new ResourceProxyImpl(getApplicationContext());
		// The same preference file is written in onPause and read here and in onResume, so these
		// keys persist across launches.
		mPrefs = this.getSharedPreferences("org.andnav.osm.prefs", MODE_PRIVATE);
		// Paired with unloadMaps in onDestroy.
		OfflineMapPack.loadMaps(this);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_sreach);
		CloudmadeUtil.retrieveCloudmadeKey(getApplicationContext());

		mOsmv = new MapView(this, 256, mResourceProxy);
		mOsmv.setMultiTouchControls(true);
		// The map fills the layout, so the button added afterwards is drawn on top of it.
		rl.addView(mOsmv, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		// Anchors the screenshot button to the bottom-left corner, over the map.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		final Button button = new Button(this);
		button.setText("截图");
		rl.addView(button, params);

		// A tap opens a list dialog where item 0 asks for a file name and saves a PNG, and item 1
		// emails a screenshot. The dialog's positive button instead starts the activity registered
		// for the action "org.osmdroid.LoadMapActivity".
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						MapSearchActivity.this);
				String[] name = { "保存截图", "分享截图" };

				builder.setTitle("截图")
						.setItems(name,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0: {
											AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
													MapSearchActivity.this);

											View dia = LayoutInflater.from(
													MapSearchActivity.this)
													.inflate(
															R.layout.takescreenshot,
															null);
											final EditText editText = (EditText) dia
													.findViewById(R.id.editText_sav);
											// The default file name is the current time as
											// year-month-day_hour-minute-second, and Locale.US
											// keeps its digits ASCII whatever the device locale.
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd_HH-mm-ss",
													Locale.US);
											String fileName = sdf
													.format(new Date());
											editText.setText(fileName);
											// 设置自定义的布局
											builder.setView(dia);

											builder.setTitle("截图")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// The map is captured only when OK is pressed, and
																	// it is written under Tools.filePath with ".png"
																	// appended to whatever text the user left in the
																	// field.
																	Tools.savePic(
																			Tools.takeScreenShot(mOsmv),
																			Tools.filePath,
																			editText.getText() + ".png");
																}
															})
													.setNegativeButton("取消",
															null);
											android.app.AlertDialog ad = builder
													.create();
											ad.show();

											break;
										}

										case 1: {
											Log.v("t",
													"-----------name.toString()-------"
															+ name.toString());

											// The body holds the address and a map link built from
											// the marker's coordinates at zoom 18; a null address
											// appears as the text "null".
											String emailBody = "地址:"
													+ strAddress + "," + "地图:"
													+ "http://ditu.google.com/maps?q="
													+ latitude + ","
													+ longitude + "&z=18 ";
											Tools.takeScreenShotToEmail(
													MapSearchActivity.this,
													emailBody, mOsmv);
											break;
										}
										default:
											break;
										}
									}
								})

						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intentLoad = new Intent(
												"org.osmdroid.LoadMapActivity");
										startActivity(intentLoad);
									}
								}).setNegativeButton("取消", null);
				android.app.AlertDialog ad = builder.create();
				ad.show();

			}
		});

		this.setContentView(rl);
		mOsmv.setBuiltInZoomControls(true);
		mOsmv.setMultiTouchControls(true);
		// Zoom and scroll saved at the last pause are applied here, defaulting to zoom 1 at scroll
		// 0,0. The zoom of 14 and the centring on the marker at the end of onCreate then take
		// precedence.
		mOsmv.getController().setZoom(mPrefs.getInt("zoomLevel", 1));
		mOsmv.scrollTo(mPrefs.getInt("scrollX", 0),
				mPrefs.getInt("scrollY", 0));

		Intent intent = getIntent();

		strAddress = intent.getStringExtra("address");
		name = intent.getStringExtra("name");

		setTitle(name);

		// Missing extras give 0.0, which places the marker at latitude 0, longitude 0.
		latitude = intent.getDoubleExtra("latitude", 0.0);
		longitude = intent.getDoubleExtra("longitude", 0.0);

		GeoPoint p = new GeoPoint(latitude, longitude);

		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(new OverlayItem(null, strAddress, p));

		Drawable marker = getResources().getDrawable(R.drawable.mymap);
		mMyLocationOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items,
				marker, null, mResourceProxy);
		// With a non-empty address, the single item is focused at once so its label shows;
		// otherwise tapping never focuses it.
		if (strAddress != null && strAddress.length() > 0) {
			mMyLocationOverlay.setFocusItemsOnTap(true);
			mMyLocationOverlay.setFocusedItem(0);
		} else {
			mMyLocationOverlay.setFocusItemsOnTap(false);
		}
		mOsmv.getOverlays().add(mMyLocationOverlay);
		mOsmv.setZoomLevel(14);
		mOsmv.getController().setCenter(p);
	}

	/** 
	  * @see android.app.Activity#onPause()
	*/

	@Override
	protected void onPause() {
		super.onPause();
	//数据统计	
	Statistic.pageEnd();
		
		final SharedPreferences.Editor edit = mPrefs.edit();
		// Stores the tile source by its name so onResume can look it up again through
		// TileSourceFactory.
		edit.putString("tilesource", mOsmv.getTileProvider()
				.getTileSource().name());
		edit.putInt("scrollX", mOsmv.getScrollX());
		edit.putInt("scrollY", mOsmv.getScrollY());
		edit.putInt("zoomLevel", mOsmv.getZoomLevel());
		edit.commit();
	}

	/** 
	  * @see android.app.Activity#onResume()
	*/

	@Override
	protected void onResume() {
		super.onResume();
	//数据统计	
	Statistic.callPage(this.getClass().getName());
		
		// Falls back to the default source when nothing was saved. An unknown name throws
		// IllegalArgumentException, which is swallowed, so the map keeps its current source.
		final String tileSourceName = mPrefs.getString("tilesource",
				TileSourceFactory.DEFAULT_TILE_SOURCE.name());
		try {
			final ITileSource tileSource = TileSourceFactory
					.getTileSource(tileSourceName);
			mOsmv.setTileSource(tileSource);
		} catch (final IllegalArgumentException ignore) {}
	}

	@Override
	protected void onDestroy() {
		// Releases the packs loaded in onCreate before the activity is torn down.
		OfflineMapPack.unloadMaps();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT_ID:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(R.string.about_message)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int whichButton) {

								}
							}).create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		// Trackball input goes straight to the map, and its return value says whether the event
		// was consumed.
		return this.mOsmv.onTrackballEvent(event);
	}

}

/*
 * Shows a list of stops passed in the launching intent on a map, with one marker per stop and an
 * optional route line. The stops arrive as BusParcelable items under "bus_drive", and the start
 * point and index come as extras. The marker tap listener, setUp and setDown all move through the
 * stops. Each of them updates the shared position, latitude and longitude, then recentres the map,
 * refreshes the "n/total" counter and the up and down buttons, and moves the marker focus. A
 * screenshot button offers to save the map as a PNG or share it with a stop list. Zoom, scroll and
 * tile source are saved to preferences in onPause and read back in onCreate and onResume.
 */
package com.welrolio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.map.constants.OpenStreetMapConstants;
import com.welrolio.map.data.ListPint;
import com.welrolio.map.download.OfflineMapPack;
import com.welrolio.map.setting.BusParcelable;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import org.osmdroid.util.GeoPoint;
import com.welrolio.map.utils.Tools;
import com.welrolio.map.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import com.welrolio.map.views.overlay.ItemizedOverlayWithFocus;
import com.welrolio.map.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import com.welrolio.map.views.overlay.PathOverlay;
import com.welrolio.statistic.Statistic;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.osmdroid.ResourceProxy;

public class MapDirectionsActivity extends Activity implements
		OpenStreetMapConstants, View.OnClickListener {

	/** Dialogue ID. */
	private static final int DIALOG_ABOUT_ID = 1;

	private ResourceProxy mResourceProxy;
	private MapView mOsmv;
	private SharedPreferences mPrefs;
	private MyLocationOverlay mLocationOverlay;
	private PathOverlay pathOverlay;

	/**
	 * Coordinates of the stop now centred on the map, first from the intent and then from the stop
	 * chosen by tap or by the up and down buttons.
	 */
	private double latitude;
	private double longitude;
	private String direction;

	private TextView textView;
	/**
	 * Read unguarded from the "bus_drive" extra, so the intent must carry it: onCreate calls
	 * size() on it directly.
	 */
	ArrayList<BusParcelable> list;
	/**
	 * Zero-based index into list of the focused stop; the counter shows it as position + 1.
	 */
	int position;
	private Button button_up, button_down;
	private ItemizedOverlayWithFocus<OverlayItem> mMyLocationOverlay;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_directions);
		mResourceProxy = new ResourceProxyImpl(getApplicationContext());

		// Same preferences file as MapPoiActivity, so both activities restore each other's last
		// zoom, scroll and tile source.
		mPrefs = getSharedPreferences("org.andnav.osm.prefs", 0);

		// 加载离线包
		OfflineMapPack.loadMaps(this);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_1);

		CloudmadeUtil.retrieveCloudmadeKey(this.getApplicationContext());
		mOsmv = new MapView(this, 256, mResourceProxy);
		this.mLocationOverlay = new MyLocationOverlay(getBaseContext(), this.mOsmv,
				mResourceProxy);
		this.mOsmv.setMultiTouchControls(true);
		mOsmv.getOverlays().add(mLocationOverlay);

		rl.addView(this.mOsmv, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.mOsmv.setBuiltInZoomControls(true);
		this.mOsmv.setMultiTouchControls(true);

		final Button button = new Button(this);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		button.setText("截屏");
		rl.addView(button, params);
		// Tags route clicks in onClick: 0 opens the screenshot menu, 1 is the previous stop
		// (button_up) and 2 is the next stop (button_down).
		button.setTag(0);
		button.setOnClickListener(this);

		// Restores the view saved in onPause, defaulting to zoom 1 and scroll 0,0; the setCenter
		// call further down then recentres on the intent's point.
		this.mOsmv.getController().setZoom(mPrefs.getInt("zoomLevel", 1));
		this.mOsmv.scrollTo(mPrefs.getInt("scrollX", 0),
				mPrefs.getInt("scrollY", 0));

		pathOverlay = new PathOverlay(0xCC3399FF, this);
		mOsmv.getOverlays().add(pathOverlay);

		textView = (TextView) findViewById(R.id.Text_zhan);

		final Intent intent = getIntent();
		latitude = intent.getDoubleExtra("latitude", 0.0);
		longitude = intent.getDoubleExtra("longitude", 0.0);
		position = intent.getIntExtra("position", 0);
		list = intent.getParcelableArrayListExtra("bus_drive");

		button_up = (Button) findViewById(R.id.ImageButton_up);
		button_down = (Button) findViewById(R.id.ImageButton_down);
		button_up.setTag(1);
		button_up.setOnClickListener(this);
		button_down.setTag(2);
		button_down.setOnClickListener(this);

		// Disables up at the first stop and down at the last; for example, with 5 stops and
		// position 4, up is enabled and down disabled. With a single stop the first branch matches
		// and down stays enabled, but setDown then changes nothing because neither of its
		// conditions holds.
		if (position == 0) {
			button_up.setEnabled(false);
			button_down.setEnabled(true);
		} else if (position == list.size() - 1) {
			button_up.setEnabled(true);
			button_down.setEnabled(false);
		} else {
			button_up.setEnabled(true);
			button_down.setEnabled(true);
		}
		textView.setText((position + 1) + "/" + list.size());

		// Builds one item per stop in list order, so an item's index equals its list index, which
		// the tap listener and setFocusedItem depend on.
		final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		for (int i = 0; i < list.size(); i++) {
			final GeoPoint p = new GeoPoint(list.get(i).getLatitude(), list.get(
					i).getLongitude());
			items.add(new OverlayItem("", list.get(i).getTitle(), p));
		}

		// Missing extras default to 0.0, 0.0, which would centre the map on that point.
		final GeoPoint p = new GeoPoint(latitude, longitude);
		mOsmv.getController().setCenter(p);

		direction = intent.getStringExtra("direction");
		// "BR" and "R" draw the same shared ListPint.mPoints path; any other value draws nothing,
		// and calling equalsIgnoreCase on the literal also handles a null direction.
		if ("BR".equalsIgnoreCase(direction)) {
			pathOverlay.addPoint(ListPint.mPoints);
		} else if ("R".equalsIgnoreCase(direction)) {
			pathOverlay.addPoint(ListPint.mPoints);
		}

		final ItemizedIconOverlay.OnItemGestureListener<OverlayItem> oigl = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
			@Override
			public boolean onItemSingleTapUp(final int index,
					final OverlayItem item) {
				// Uses the tapped item's index as the new position, keeping it in step with the
				// list as setUp and setDown do.
				position = index;
				if (position == 0) {
					button_up.setEnabled(false);
					button_down.setEnabled(true);
				} else if (position == list.size() - 1) {
					button_up.setEnabled(true);
					button_down.setEnabled(false);
				} else {
					button_up.setEnabled(true);
					button_down.setEnabled(true);
				}
				textView.setText((position + 1) + "/" + list.size());
				latitude = list.get(index).getLatitude();
				longitude = list.get(index).getLongitude();
				mOsmv.getController()
						.setCenter(new GeoPoint(latitude, longitude));
				return true;
			}

			@Override
			public boolean onItemLongPress(final int index,
					final OverlayItem item) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		};
		Drawable marker = getResources().getDrawable(R.drawable.mymap);
		mMyLocationOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items, marker, oigl,
				mResourceProxy);
		// setFocusedItem(position) highlights the stop passed in the intent before any tap.
		mMyLocationOverlay.setFocusItemsOnTap(true);
		mMyLocationOverlay.setFocusedItem(position);
		mOsmv.getOverlays().add(mMyLocationOverlay);
	}

	/**
	 * Renders the view's drawing cache to a PNG file named with the pattern yyyy-MM-dd_HH-mm-ss
	 * under dir, creating dir first if it does not exist. Locale.US keeps the digits ASCII. Any
	 * failure while writing is caught and logged with the image name only. For PNG the quality
	 * value 90 is ignored, because the format is lossless.
	 */
	public void takeScreenShot(View view, File dir) throws Exception {

		// 设置保存参数
		view.setDrawingCacheEnabled(true);
		String imgName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
				Locale.US).format(new Date());

		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();

		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String strName = dir.getPath() + "/" + imgName + ".png";
			FileOutputStream fos = new FileOutputStream(strName);
			b.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (Exception e) {
			Log.e("tag", imgName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
		// Saves the tile source name, scroll and zoom for the next onCreate or onResume; commit
		// writes synchronously.
		final SharedPreferences.Editor edit = this.mPrefs.edit();
		edit.putString("tilesource", this.mOsmv.getTileProvider()
				.getTileSource().name());
		edit.putInt("scrollX", this.mOsmv.getScrollX());
		edit.putInt("scrollY", this.mOsmv.getScrollY());
		edit.putInt("zoomLevel", this.mOsmv.getZoomLevel());
		edit.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(getClass().getName());
		// Restores the tile source by name. A name TileSourceFactory does not know throws
		// IllegalArgumentException, which is caught, so the map keeps its current source.
		final String tileSourceName = this.mPrefs.getString("tilesource",
				TileSourceFactory.DEFAULT_TILE_SOURCE.name());
		try {
			final ITileSource tileSource = TileSourceFactory
					.getTileSource(tileSourceName);
			this.mOsmv.setTileSource(tileSource);
		} catch (final IllegalArgumentException e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Unloads the offline packs loaded in onCreate, before the framework's teardown.
		OfflineMapPack.unloadMaps();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		switch (id) {
		case DIALOG_ABOUT_ID:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(R.string.about_message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int whichButton) {
						}
					}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		return this.mOsmv.onTrackballEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Unboxing cast; every view registered with this listener has an Integer tag set in
		// onCreate.
		final int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// List index 0 saves the screenshot and index 1 shares it.
			final String[] name = new String[] { "保存截图", "分享截图" };
			final AlertDialog ad;
			builder.setTitle("截图").setItems(name, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// 保存截图
							case 0:
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MapDirectionsActivity.this);
								View view = LayoutInflater
										.from(MapDirectionsActivity.this)
										.inflate(R.layout.takescreenshot, null);
								final EditText editText = (EditText) view
										.findViewById(R.id.editText_sav);

								// Pre-fills a timestamp name that the user can edit; on confirm
								// ".png" is appended and the capture is saved under
								// Tools.filePath.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd_HH-mm-ss", Locale.US);
								final String filename = sdf.format(new Date());
								editText.setText(filename);

								builder.setView(view);
								builder.setTitle("截图")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Tools.savePic(
																Tools.takeScreenShot(mOsmv),
																Tools.filePath,
																editText.getText() + ".png");
													}
												})
										.setNegativeButton("取消", null);
								AlertDialog ad = builder.create();
								ad.show();
								break;

							// 分享截图
							case 1:
								// Numbers the stops from 0, one per line; for example, stops A and
								// B give "0.A.\n1.B.\n".
								StringBuffer emailBody = new StringBuffer();
								for (int i = 0; i < list.size(); i++) {
									emailBody.append(i + ".")
											.append(list.get(i).getTitle())
											.append(".").append("\n");
								}
								Tools.takeScreenShotToEmail(
										MapDirectionsActivity.this,
										emailBody.toString(), mOsmv);
								break;
							}
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intentLoad = new Intent(
									"org.osmdroid.LoadMapActivity");
							startActivity(intentLoad);
						}
					})
					.setNegativeButton("取消", null);
			ad = builder.create();
			ad.show();
			break;

		case 1:
			setUp();
			break;

		case 2:
			setDown();
			break;

		}
	}

	/**
	 * Steps to the previous stop only when position > 0. From 1 it moves to 0 and disables up;
	 * from 3 it moves to 2 with both buttons enabled. At 0 neither branch runs, so nothing
	 * changes.
	 */
	public void setUp() {
		if (position - 1 == 0) {
			button_up.setEnabled(false);
			button_down.setEnabled(true);
			position--;
			latitude = list.get(position).getLatitude();
			longitude = list.get(position).getLongitude();
			final GeoPoint p = new GeoPoint(latitude, longitude);
			mOsmv.getController().setCenter(p);
			textView.setText((position + 1) + "/" + list.size());
			mMyLocationOverlay.setFocusedItem(position);
		} else if (position - 1 > 0) {
			button_up.setEnabled(true);
			button_down.setEnabled(true);
			position--;
			latitude = list.get(position).getLatitude();
			longitude = list.get(position).getLongitude();
			final GeoPoint p = new GeoPoint(latitude, longitude);
			mOsmv.getController().setCenter(p);
			textView.setText((position + 1) + "/" + list.size());
			mMyLocationOverlay.setFocusedItem(position);
		}
	}

	/**
	 * Mirrors setUp toward the end of the list. With 5 stops, position 3 moves to 4 and disables
	 * down, position 1 moves to 2 with both enabled, and position 4 does nothing.
	 */
	public void setDown() {
		if (position + 1 == list.size() - 1) {
			button_up.setEnabled(true);
			button_down.setEnabled(false);
			position++;
			latitude = list.get(position).getLatitude();
			longitude = list.get(position).getLongitude();
			final GeoPoint p = new GeoPoint(latitude, longitude);
			mOsmv.getController().setCenter(p);
			textView.setText((position + 1) + "/" + list.size());
			mMyLocationOverlay.setFocusedItem(position);
		} else if (position + 1 < list.size() - 1) {
			button_up.setEnabled(true);
			button_down.setEnabled(true);
			position++;
			latitude = list.get(position).getLatitude();
			longitude = list.get(position).getLongitude();
			final GeoPoint p = new GeoPoint(latitude, longitude);
			mOsmv.getController().setCenter(p);
			textView.setText((position + 1) + "/" + list.size());
			mMyLocationOverlay.setFocusedItem(position);
		}
	}

}

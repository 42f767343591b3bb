package com.welrolio.map.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welrolio.map.download.OfflineMapPack;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

/**
 * osmdroid's MapView with what this app calls on top: a public setZoomLevel, the pick mode of
 * MapPoiActivity (setFlag / getGeoPoint), and a tile provider that asks the offline map packs
 * (OfflineMapPack) before osmdroid's own cache and download modules.
 */
public class MapView extends org.osmdroid.views.MapView {

	private GeoPoint mGeoPoint;
	private Overlay mPickOverlay;

	public MapView(final Context context, final int tileSizePixels,
			final ResourceProxy resourceProxy) {
		super(context, tileSizePixels, resourceProxy, createTileProvider(context));
	}

	public MapView(final Context context, final AttributeSet attrs) {
		super(context, 256, new DefaultResourceProxyImpl(context),
				createTileProvider(context), null, attrs);
	}

	private static MapTileProviderBase createTileProvider(final Context context) {
		return new MapTileProviderBasic(context) {
			{
				mTileProviderList.add(0, new OfflinePackTiles());
			}
		};
	}

	public int setZoomLevel(final int zoomLevel) {
		return getController().setZoom(zoomLevel);
	}

	/**
	 * With flag true, a tap on the map picks that point; getGeoPoint returns it.
	 */
	public void setFlag(final boolean flag) {
		if (flag && mPickOverlay == null) {
			mPickOverlay = new PickOverlay(getContext());
			getOverlays().add(mPickOverlay);
		} else if (!flag && mPickOverlay != null) {
			getOverlays().remove(mPickOverlay);
			mPickOverlay = null;
		}
	}

	/**
	 * The point picked by the last tap, or null while none was picked.
	 */
	public GeoPoint getGeoPoint() {
		return mGeoPoint;
	}

	private class PickOverlay extends Overlay {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Point mPoint = new Point();

		PickOverlay(final Context context) {
			super(context);
			mPaint.setColor(0xFFE53935);
		}

		@Override
		public boolean onSingleTapUp(final MotionEvent e,
				final org.osmdroid.views.MapView mapView) {
			mGeoPoint = (GeoPoint) mapView.getProjection().fromPixels(
					(int) e.getX(), (int) e.getY());
			mapView.invalidate();
			return true;
		}

		@Override
		protected void draw(final Canvas c, final org.osmdroid.views.MapView mapView,
				final boolean shadow) {
			if (!shadow && mGeoPoint != null) {
				mapView.getProjection().toMapPixels(mGeoPoint, mPoint);
				c.drawCircle(mPoint.x, mPoint.y, 8, mPaint);
			}
		}
	}

	/**
	 * A tile module that answers from the finished offline packs; a tile no pack holds goes on
	 * to the next module.
	 */
	private static class OfflinePackTiles extends MapTileModuleProviderBase {

		OfflinePackTiles() {
			super(NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
		}

		@Override
		protected String getName() {
			return "Offline map packs";
		}

		@Override
		protected String getThreadGroupName() {
			return "offlinepacks";
		}

		@Override
		protected Runnable getTileLoader() {
			return new TileLoader() {
				@Override
				protected Drawable loadTile(final MapTileRequestState state) {
					final MapTile tile = state.getMapTile();
					final byte[] data;
					try {
						data = OfflineMapPack.loadMapTile(tile.getX(), tile.getY(),
								tile.getZoomLevel());
					} catch (final RuntimeException packsNotLoaded) {
						return null;
					}
					if (data == null) {
						return null;
					}
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					return bitmap == null ? null : new BitmapDrawable(bitmap);
				}
			};
		}

		@Override
		public boolean getUsesDataConnection() {
			return false;
		}

		@Override
		public int getMinimumZoomLevel() {
			return MINIMUM_ZOOMLEVEL;
		}

		@Override
		public int getMaximumZoomLevel() {
			return MAXIMUM_ZOOMLEVEL;
		}

		@Override
		public void setTileSource(final ITileSource tileSource) {
		}
	}
}

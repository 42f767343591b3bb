/*
 * Robolectric tests cover offline map packs end to end: searching the server, queuing packs into
 * the download database, downloading with pause, resume and restart, deleting, showing a finished
 * pack's tiles on the map, and registering packs copied in by hand. Each test starts on Wi-Fi with
 * no packs loaded. State is read from three stores: the downloadList table through finish, the
 * per-URL position, size and state kept by FileService, and the files in the external maps folder.
 * packSearch and queue walk the user's path from the map's city button to the download manager.
 * served gives the exact bytes a complete download must match.
 */
package com.welrolio.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.map.db.DBHelper;
import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.download.FileService;
import com.welrolio.map.download.MulThreadDownloader;
import com.welrolio.map.download.OfflineMapPack;
import com.welrolio.map.setting.DownloadContentList;
import com.welrolio.map.setting.MapDate;
import com.welrolio.map.views.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.tileprovider.MapTile;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class OfflinePacksTest extends AppTestBase {

	/**
	 * Pixel value expected at the centre of the city-centre tile that the Beijing pack serves at
	 * zoom 12.
	 */
	private static final int BEIJING_TILE = 0xFFC8E6C9;

	/**
	 * Runs before every test. Wi-Fi skips the mobile-network confirmation. Unloading the packs
	 * stops a pack loaded by one test from reaching the next.
	 */
	@Before
	public void onWifi() {
		network(ConnectivityManager.TYPE_WIFI);
		OfflineMapPack.unloadMaps();
	}

	/**
	 * The folder on external storage where packs are written, and where side-loaded profiles are
	 * read.
	 */
	private static File maps() {
		return new File(Environment.getExternalStorageDirectory(), "welrolio_offline_map/maps");
	}

	/**
	 * Reads the pack as a classpath resource under packs/, relative to the server class, copying
	 * it in 4096-byte chunks until read returns -1.
	 */
	private static byte[] served(String name) throws Exception {
		InputStream in = StandInServer.class.getResourceAsStream("packs/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Opens the pack search as a user without packs does: the city button, then 确定. */
	private LoadMapActivity packSearch() {
		MapActivity map = openMap();
		// Clearing the dialogs makes the latest dialog the one opened by the city button. This
		// only works while no pack is loaded, because only then is that dialog the no-pack prompt.
		ShadowDialog.reset();
		map.findViewById(R.id.ib_city).performClick();
		AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还没有下载离线地图包", shadowOf(none).getTitle().toString());
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return follow(map, LoadMapActivity.class).get();
	}

	/**
	 * Returns the list adapter once one is set, or null once a toast appears first. A null result
	 * is how a search with no results, or a failed search, shows to the callers.
	 */
	private static ListAdapter results(final LoadMapActivity load, String keyword) throws Exception {
		((EditText) load.findViewById(R.id.input_search_query)).setText(keyword);
		ShadowToast.reset();
		load.findViewById(R.id.button_go).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return load.getListAdapter() != null || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return load.getListAdapter();
	}

	/** Searches keyword and queues every result, as the footer button does. */
	private MulThreadDownloader queue(String keyword) throws Exception {
		return queue(packSearch(), keyword);
	}

	/**
	 * The footer sits at index count, one past the last result. Its button queues every checked
	 * result and must finish the search screen before the download manager is followed.
	 */
	private static MulThreadDownloader queue(LoadMapActivity load, String keyword) throws Exception {
		ListView list = load.getListView();
		int count = results(load, keyword).getCount();
		list.getAdapter().getView(count, null, list).findViewById(R.id.button_sreach_load).performClick();
		assertTrue(load.isFinishing());
		return follow(load, MulThreadDownloader.class).get();
	}

	/**
	 * Returns the finish column of the pack's downloadList row, or -1 when no row exists. Right
	 * after queuing the tests expect 1, and they treat 2 as a completed pack.
	 */
	private static int finish(String pageName) {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).query();
		Cursor c = db.rawQuery("select finish from downloadList where pageName=?", new String[] { pageName });
		int finish = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return finish;
	}

	private static void waitForFinish(final String pageName) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return finish(pageName) == 2;
			}
		});
	}

	/**
	 * Tapping a city label runs the search for that city. The result screen is titled and its list
	 * shown. Row 0 reads 北京(0MB) in white text with its checkbox already ticked.
	 */
	@Test
	public void aCityLabelSearchesItsPacksAllChecked() throws Exception {
		LoadMapActivity load = packSearch();
		load.findViewById(R.id.textView_002).performClick();
		// The label search posts its result asynchronously, so the adapter is polled until it is
		// set.
		waitFor(new Condition() {
			public boolean holds() {
				return load.getListAdapter() != null;
			}
		});
		assertEquals("搜索结果", load.getTitle().toString());
		assertEquals(View.VISIBLE, load.findViewById(R.id.linear_list).getVisibility());
		ListView list = load.getListView();
		View row = load.getListAdapter().getView(0, null, list);
		TextView title = (TextView) row.findViewById(R.id.textView1);
		assertEquals("北京(0MB)", title.getText().toString());
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());
	}

	/**
	 * A keyword with no packs gives a null adapter and the no-result toast. A keyword of spaces
	 * must open no dialog; the dialog reset makes sure any dialog seen would come from this click.
	 */
	@Test
	public void aKeywordWithoutPacksToastsAndAnEmptyOneDoesNothing() throws Exception {
		LoadMapActivity load = packSearch();
		assertNull(results(load, "广州"));
		assertEquals("无法搜索到结果或该地图包已经在下载列表！", ShadowToast.getTextOfLatestToast());
		ShadowDialog.reset();
		((EditText) load.findViewById(R.id.input_search_query)).setText("  ");
		load.findViewById(R.id.button_go).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * On a mobile network, the item click at position 1 leaves the second result out, so only
	 * 1_1.sqlite is queued with finish 1 and 10_10.sqlite gets no row. A second search for it adds
	 * 10_10 with state 0, while 1_1 keeps state 1.
	 */
	@Test
	public void everyCheckedPackIsQueuedAndOnlyOneIsActive() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		LoadMapActivity load = packSearch();
		ListAdapter adapter = results(load, "京");
		ListView list = load.getListView();
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		list.getAdapter().getView(2, null, list).findViewById(R.id.button_sreach_load).performClick();
		assertEquals(1, finish("1_1.sqlite"));
		assertEquals(-1, finish("10_10.sqlite"));

		load = packSearch();
		results(load, "南京");
		list = load.getListView();
		// With one result, the footer is at position 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.button_sreach_load).performClick();
		FileService files = new FileService(RuntimeEnvironment.getApplication());
		assertEquals(1, files.getStateName(server.base() + "/maps/1_1.sqlite"));
		assertEquals(0, files.getStateName(server.base() + "/maps/10_10.sqlite"));
	}

	/**
	 * The spot file already has a downloadList row, so the city offers only its map file: one
	 * DownLoadContent, 1_1.sqlite, instead of two.
	 */
	@Test
	public void aPackAlreadyInTheDownloadListIsNotOfferedAgain() {
		android.content.ContentValues spot = new android.content.ContentValues();
		spot.put("pageName", "1_1_spot.sqlite");
		spot.put("type", 1);
		new DBHelper(RuntimeEnvironment.getApplication()).insert(spot);
		MapDate beijing = new MapDate();
		beijing.setName("北京");
		beijing.setMapfilesize("16384");
		beijing.setMapdownloadUrl(server.base() + "/maps/1_1.sqlite");
		beijing.setSpotfilesize("16384");
		beijing.setSpotfileDownloadUrl(server.base() + "/maps/1_1_spot.sqlite");
		java.util.List<com.welrolio.map.types.DownLoadContent> offered = new DownloadContentList(
				java.util.Collections.singletonList(beijing), RuntimeEnvironment.getApplication()).getList();
		assertEquals(1, offered.size());
		assertEquals("1_1.sqlite", offered.get(0).getPageName());
	}

	@Test
	public void theFooterIsNoResultRow() throws Exception {
		LoadMapActivity load = packSearch();
		results(load, "京");
		// With two results the footer is at position 2, and the adapter reports it as not enabled.
		assertFalse(load.getListView().getAdapter().isEnabled(2));
	}

	@Test
	public void aQueuedPackDownloadsPausesAndResumesFromItsSavedPosition() throws Exception {
		// A 500 ms delay per chunk keeps the download slow enough to catch partial positions.
		server.packChunkDelayMillis = 500;
		final MulThreadDownloader downloads = queue("北京");
		final String url = server.base() + "/maps/1_1.sqlite";
		final FileService files = new FileService(downloads);
		waitFor(new Condition() {
			public boolean holds() {
				return files.getData(url) > 0;
			}
		});
		// opening the manager again restarts the pack mid-read, and leaving it waits for no
		// download: the new thread goes on from the saved position
		final int before = files.getData(url);
		start(new android.content.Intent("com.welrolio.map.download.MulThreadDownloader"), MulThreadDownloader.class)
				.pause().stop().destroy();
		waitFor(new Condition() {
			public boolean holds() {
				return files.getData(url) > before;
			}
		});
		ListView rows = downloads.getListView();
		// After the row's start button is pressed the stored state is 1. Two reads 700 ms apart
		// must then give the same position, strictly between 0 and the full pack size, so no bytes
		// are written while paused.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.bottom_start_down).performClick();
		assertEquals(1, files.getStateName(url));
		Thread.sleep(700);
		int saved = files.getData(url);
		assertTrue(saved > 0 && saved < served("1_1.sqlite").length);
		Thread.sleep(700);
		assertEquals(saved, files.getData(url));

		// With the delay removed, the same button resumes from the saved position. The finished
		// file must equal the served bytes exactly, so the resumed part is joined at the right
		// offset.
		server.packChunkDelayMillis = 0;
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.bottom_start_down).performClick();
		waitForFinish("1_1.sqlite");
		assertArrayEquals(served("1_1.sqlite"), java.nio.file.Files.readAllBytes(new File(maps(), "1_1.sqlite").toPath()));
		waitFor(new Condition() {
			public boolean holds() {
				return "文件下载完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The row's status text changes to the completed label once the completion toast has been
		// seen.
		assertEquals("下载完成", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.bottomTextView)).getText().toString());
	}

	/** Queues keyword's pack on a mobile network, sets its saved position and size, and confirms. */
	private String confirmDownload(LoadMapActivity load, String keyword, String pack, int position, int size)
			throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		MulThreadDownloader downloads = queue(load, keyword);
		String url = server.base() + "/maps/" + pack;
		FileService files = new FileService(downloads);
		// The position and size are written before the mobile-network prompt is confirmed, so the
		// download starts as a resume from that position towards that total.
		files.update(url, position);
		files.updatesize(url, size);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return url;
	}

	/**
	 * First the server ignores Range and answers a resume at 1000 with the whole pack, yet the
	 * file still equals the served bytes. Then a size 100 bytes above the real one makes the
	 * download end short, which gives the network-error toast and ERROR status. The saved position
	 * then equals the bytes actually received.
	 */
	@Test
	public void aResumeTheServerAnswersWholeRestartsAndAShortPackEndsInError() throws Exception {
		server.packIgnoresRange = true;
		confirmDownload(packSearch(), "北京", "1_1.sqlite", 1000, served("1_1.sqlite").length);
		waitForFinish("1_1.sqlite");
		assertArrayEquals(served("1_1.sqlite"), java.nio.file.Files.readAllBytes(new File(maps(), "1_1.sqlite").toPath()));

		server.packIgnoresRange = false;
		ShadowToast.reset();
		// The search screen is started directly by its action, because the first queue finished
		// the screen opened from the map.
		final String url = confirmDownload(start(new android.content.Intent("org.osmdroid.LoadMapActivity"), LoadMapActivity.class).get(),
				"上海", "2_2.sqlite", 0, served("2_2.sqlite").length + 100);
		waitFor(new Condition() {
			public boolean holds() {
				return "网络暂时无法连接.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(DownLoadService.ERROR, DownLoadService.instance().getStatus());
		assertEquals(served("2_2.sqlite").length, new FileService(RuntimeEnvironment.getApplication()).getData(url));
	}

	/**
	 * Deleting the active pack through its confirmation pauses the service, deletes the file,
	 * removes the downloadList row, clears the saved position (read back as -1) and empties the
	 * list.
	 */
	@Test
	public void deletingTheDownloadingPackStopsItAndRemovesItsFileAndRecords() throws Exception {
		// A 300 ms delay per chunk keeps the pack mid-download when delete is pressed.
		server.packChunkDelayMillis = 300;
		MulThreadDownloader downloads = queue("北京");
		final String url = server.base() + "/maps/1_1.sqlite";
		final FileService files = new FileService(downloads);
		waitFor(new Condition() {
			public boolean holds() {
				return files.getData(url) > 0;
			}
		});
		ListView list = downloads.getListView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.bottom_end_down).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否删除该地图？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(DownLoadService.PAUSED, DownLoadService.instance().getStatus());
		assertFalse(new File(maps(), "1_1.sqlite").exists());
		assertEquals(-1, finish("1_1.sqlite"));
		assertEquals(-1, files.getData(url));
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Once the pack is finished, the city button lists it, and picking it centres the map on the
	 * pack's centre, 39.91 and 116.39, which is 39910000 and 116390000 in E6 within 100.
	 */
	@Test
	public void aFinishedPackShowsOnTheMapAndTheCitySwitchCentresOnIt() throws Exception {
		queue("北京");
		waitForFinish("1_1.sqlite");
		final MapActivity map = openMap();
		ShadowDialog.reset();
		map.findViewById(R.id.ib_city).performClick();
		AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("切换离线地图包", shadowOf(cities).getTitle().toString());
		assertEquals("北京(0MB)", cities.getListView().getAdapter().getItem(0));
		shadowOf(cities).clickOnItem(0);
		final MapView mapView = (MapView) map.findViewById(R.id.mapview);
		assertEquals(39910000, mapView.getMapCenter().getLatitudeE6(), 100);
		assertEquals(116390000, mapView.getMapCenter().getLongitudeE6(), 100);

		// the tile of the city centre at zoom 12, as the pack holds it
		final MapTile tile = new MapTile(12, 3373, 1552);
		// Tiles load asynchronously, so the provider is polled until it returns this tile; its
		// pixel at 128, 128 must then match the pack's.
		waitFor(new Condition() {
			public boolean holds() {
				return mapView.getTileProvider().getMapTile(tile) != null;
			}
		});
		Drawable drawn = mapView.getTileProvider().getMapTile(tile);
		Bitmap bitmap = ((BitmapDrawable) drawn).getBitmap();
		assertEquals(BEIJING_TILE, bitmap.getPixel(128, 128));
	}

	/**
	 * A manager that is destroyed and one that is opened after it must leave exactly one more
	 * observer than before. The registration of the destroyed manager must be gone by then.
	 */
	@Test
	public void theDownloadManagerListensOnceHoweverOftenItOpens() {
		int before = DownLoadService.instance().countObservers();
		ActivityController<MulThreadDownloader> first = start(
				new android.content.Intent("com.welrolio.map.download.MulThreadDownloader"), MulThreadDownloader.class);
		first.pause().stop().destroy();
		start(new android.content.Intent("com.welrolio.map.download.MulThreadDownloader"), MulThreadDownloader.class);
		assertEquals(before + 1, DownLoadService.instance().countObservers());
	}

	/**
	 * A profile without its database file is kept and not registered. Once the file is there, the
	 * next load registers it with finish 2, deletes the profile and serves a tile from it.
	 */
	@Test
	public void aSideLoadedPackIsRegisteredAtTheNextLoad() throws Exception {
		maps().mkdirs();
		File xml = new File(maps(), "beijing.xml");
		FileOutputStream out = new FileOutputStream(xml);
		out.write(("<profile><filesize>16384</filesize><database>side.sqlite</database><cityId>1</cityId>"
				+ "<provinceId>1</provinceId><cityname>北京</cityname><provinceName>北京</provinceName>"
				+ "<minlongitude>116.30</minlongitude><minlatitude>39.86</minlatitude><maxlongitude>116.48</maxlongitude>"
				+ "<maxlatitude>39.96</maxlatitude><centerlongitude>116.39</centerlongitude><centerlatitude>39.91</centerlatitude>"
				+ "<minzoom>11</minzoom><maxzoom>12</maxzoom></profile>").getBytes("UTF-8"));
		out.close();
		OfflineMapPack.loadMaps(RuntimeEnvironment.getApplication());
		assertTrue("kept until its pack is there", xml.exists());
		assertEquals(-1, finish("side.sqlite"));

		// The Beijing pack is copied under the database name given in the profile, so that the
		// tile at 3373, 1552, zoom 12 can be read from it.
		java.nio.file.Files.write(new File(maps(), "side.sqlite").toPath(), served("1_1.sqlite"));
		OfflineMapPack.loadMaps(RuntimeEnvironment.getApplication());
		assertFalse(xml.exists());
		assertEquals(2, finish("side.sqlite"));
		assertNotNull(OfflineMapPack.loadMapTile(3373, 1552, 12));
	}

	/**
	 * The help screen reached from the manager shows both texts. The first starts with wi-fi and
	 * the second names the maps folder.
	 */
	@Test
	public void helpShowsBothTexts() {
		MulThreadDownloader downloads = start(new android.content.Intent(
				"com.welrolio.map.download.MulThreadDownloader"), MulThreadDownloader.class).get();
		downloads.findViewById(R.id.bt_down_hlep).performClick();
		HelpMapActivity help = follow(downloads, HelpMapActivity.class).get();
		assertTrue(((TextView) help.findViewById(R.id.tView1)).getText().toString().startsWith("wi-fi"));
		assertTrue(((TextView) help.findViewById(R.id.tView2)).getText().toString().contains("welrolio_offline_map/maps"));
	}

	/**
	 * A pack is queued on a mobile network first. With no network (type -1), opening the manager
	 * toasts the err string. With the server stopped, a search toasts the no-response text and
	 * gives no adapter.
	 */
	@Test
	public void withoutANetworkTheManagerAndTheSearchSaySo() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		LoadMapActivity load = packSearch();
		results(load, "北京");
		ListView list = load.getListView();
		list.getAdapter().getView(1, null, list).findViewById(R.id.button_sreach_load).performClick();

		network(-1);
		ShadowToast.reset();
		start(new android.content.Intent("com.welrolio.map.download.MulThreadDownloader"), MulThreadDownloader.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err), ShadowToast.getTextOfLatestToast());

		server.stop();
		load = packSearch();
		assertNull(results(load, "上海"));
		assertEquals("服务器未响应，请检查网络!", ShadowToast.getTextOfLatestToast());
	}
}

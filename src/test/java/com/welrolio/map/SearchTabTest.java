package com.welrolio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.map.db.SearchServiceSql;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.parsers.json.GroupParser;
import com.welrolio.map.parsers.json.PoiParser;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.Poi;
import com.welrolio.map.utils.JSONUtils;
import com.welrolio.map.utils.Tools;
import com.welrolio.map.views.MapView;
import com.welrolio.map.views.overlay.ItemizedOverlayWithFocus;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SearchTabTest extends AppTestBase {

	private ActivityController<SearchActivity> searchTab() {
		return openTab(launch().get(), "tab_test2", SearchActivity.class);
	}

	private static ListView results(SearchActivity search) {
		return (ListView) search.findViewById(R.id.ls_pm);
	}

	/** Types keyword, taps search, and waits until the search is over. */
	private static void search(SearchActivity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.edt_location)).setText(keyword);
		ShadowToast.reset();
		search.findViewById(R.id.btn_search).performClick();
		waitForTheSearch();
	}

	private static void waitForTheSearch() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static String title(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.poi_tt)).getText().toString();
	}

	/** Taps the "more" footer and waits until the search is over. */
	private static void more(SearchActivity search) throws Exception {
		ListView list = results(search);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitForTheSearch();
	}

	@Test
	public void aKeywordSearchListsTenAPageAndMoreAppendsTheNext() throws Exception {
		SearchActivity search = searchTab().get();
		search(search, "北京市");
		ListView list = results(search);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(11, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天安门广场", title(list, 0));
		assertEquals("北京市东城区东长安街", ((TextView) row.findViewById(R.id.poi_addr)).getText().toString());
		assertEquals("010-60001000", ((TextView) row.findViewById(R.id.poi_phone)).getText().toString());
		more(search);
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("北京协和医院", title(list, 10));
		more(search);
		assertEquals(17, list.getAdapter().getCount());
	}

	@Test
	public void aWrappedAnswerIsReadOverLineBreaksAndOneThatIsNotFailsAsJson() throws Exception {
		GroupParser parser = new GroupParser(new PoiParser());
		Group<?> pois = (Group<?>) JSONUtils.consume(parser,
				"MAjaxRequest.ReturnData(1,{\"poilist\":[\n{\"name\":\"天坛\",\"address\":\"\",\"tel\":\"\",\"x\":\"116.41\",\"y\":\"39.88\"}]})");
		assertEquals("天坛", ((Poi) pois.get(0)).getTitle_());
		try {
			JSONUtils.consume(parser, "MAjaxRequest.ReturnData(1");
			fail();
		} catch (WelroLioMapException expected) {
		}
	}

	@Test
	public void anEmptyKeywordNoMatchOrAFailedSearchSaysSo() throws Exception {
		SearchActivity search = searchTab().get();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("要查询的地点不能为空", ShadowToast.getTextOfLatestToast());
		search(search, "火锅博物馆");
		assertEquals("没有找到符合条件的结果。", ShadowToast.getTextOfLatestToast());
		server.stop();
		search(search, "天坛");
		assertEquals("服务器未响应，请检查网络!", ShadowToast.getTextOfLatestToast());
	}

	private static void chooseInSearchType(SearchActivity search, int... radios) {
		search.findViewById(R.id.btn_search_set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : radios) {
			((RadioButton) dialog.findViewById(id)).setChecked(true);
		}
		dialog.findViewById(R.id.button_finsh).performClick();
	}

	@Test
	public void aNearbySearchPagesAroundTheLastFix() throws Exception {
		SearchActivity search = searchTab().get();
		chooseInSearchType(search, R.id.myRadioButton02);
		search(search, "北京市");
		assertTrue(ShadowToast.showedToast("无法取得当前位置，暂时不能进行周边搜索"));

		Location here = new Location("loc");
		here.setLatitude(39.9034);
		here.setLongitude(116.3975);
		MapActivity.loc = here;
		search(search, "北京市");
		ListView list = results(search);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("天安门广场", title(list, 0));
		more(search);
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void theChosenScopeAndCategoryAreKeptForTheNextSearch() throws Exception {
		SearchActivity search = searchTab().get();
		chooseInSearchType(search, R.id.myRadioButton01, R.id.myRadioButton4);
		assertEquals("银行", search.getSharedPreferences(SearchDateActivity.PREFS_SEARCH, 0).getString("type", null));
		search(search, "王府井");
		ListView list = results(search);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("中国银行王府井支行", title(list, 0));
	}

	@Test
	public void eachKeywordIsKeptInTheHistoryAndCanBeSearchedAgainOrCleared() throws Exception {
		ActivityController<SearchActivity> tab = searchTab();
		SearchActivity search = tab.get();
		search(search, "天坛");
		final ListView history = (ListView) search.findViewById(R.id.ls_pm_lishi);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("天坛", history.getAdapter().getItem(0));

		final boolean[] told = new boolean[1];
		history.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		tab.pause();
		told[0] = false;
		tab.resume();
		assertTrue(told[0]);

		((EditText) search.findViewById(R.id.edt_location)).setText("");
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		waitFor(new Condition() {
			public boolean holds() {
				return results(search).getAdapter().getCount() == 1;
			}
		});
		assertEquals("天坛", ((EditText) search.findViewById(R.id.edt_location)).getText().toString());

		shadowOf(search).clickMenuItem(R.id.menu_clear);
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void aResultOpensItsDetailsWhichKeepAFavouriteAndLeadToMapAndRoutes() throws Exception {
		SearchActivity search = searchTab().get();
		search(search, "故宫");
		ListView list = results(search);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		SearchViewActivity details = follow(search, SearchViewActivity.class).get();
		assertEquals("故宫博物院", ((TextView) details.findViewById(R.id.text_1)).getText().toString());
		assertEquals("北京市东城区景山前街4号", ((TextView) details.findViewById(R.id.text_2)).getText().toString());
		assertEquals("010-60001001", ((TextView) details.findViewById(R.id.text_phone_1)).getText().toString());

		details.findViewById(R.id.img_collection).performClick();
		assertEquals("故宫博物院", new SearchServiceSql(details).query().get(0).get("title"));
		details.findViewById(R.id.img_collection).performClick();
		assertEquals(0, new SearchServiceSql(details).query().size());
		assertEquals("您已经取消收藏", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.layout_map).performClick();
		MapSearchActivity map = follow(details, MapSearchActivity.class).get();
		assertEquals("故宫博物院", map.getTitle().toString());

		details.findViewById(R.id.layout_start).performClick();
		DirectionsActivity from = follow(details, DirectionsActivity.class).get();
		assertEquals("故宫博物院", ((EditText) from.findViewById(R.id.edt_from)).getText().toString());
		details.findViewById(R.id.layout_end).performClick();
		DirectionsActivity to = follow(details, DirectionsActivity.class).get();
		assertEquals("故宫博物院", ((EditText) to.findViewById(R.id.edt_to)).getText().toString());
	}

	@Test
	public void thePlaceOnTheMapIsCentredMarkedAndItsScreenshotSavedUnderTheTypedName() throws Exception {
		MapSearchActivity map = start(new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class)
				.putExtra("name", "故宫博物院").putExtra("address", "北京市东城区景山前街4号")
				.putExtra("latitude", 39.9163).putExtra("longitude", 116.3972), MapSearchActivity.class).get();
		RelativeLayout rl = (RelativeLayout) map.findViewById(R.id.rl_sreach);
		MapView mapView = (MapView) rl.getChildAt(0);
		assertEquals(14, mapView.getZoomLevel());
		assertEquals(39916300, mapView.getMapCenter().getLatitudeE6(), 100);
		ItemizedOverlayWithFocus<?> marker = (ItemizedOverlayWithFocus<?>) mapView.getOverlays().get(0);
		assertEquals("北京市东城区景山前街4号", marker.getFocusedItem().mDescription);

		rl.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.editText_sav)).setText("故宫");
		name.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new File(Tools.filePath, "故宫.png").length() > 0);

		rl.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		Intent chooser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("地址:北京市东城区景山前街4号"));
		assertEquals("image/png", send.getType());
	}
}

package com.welrolio.map.data;

import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.http.AbstractHttpApi;
import com.welrolio.map.parsers.json.BusRoutesParser;
import com.welrolio.map.setting.Busscheme;
import com.welrolio.map.types.BusRoutes;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the route answers of the search service and turns a bus answer into Busschemes.
 */
public class GeoProvider {

	private static GeoProvider sInstance;

	private final DefaultHttpClient mHttpClient = AbstractHttpApi.createHttpClient();

	private GeoProvider() {
	}

	public static synchronized GeoProvider getInstance() {
		if (sInstance == null) {
			sInstance = new GeoProvider();
		}
		return sInstance;
	}

	public HttpGet createHttpGet(String url) {
		return new HttpGet(url);
	}

	/**
	 * @return the answer's body; a status other than 200 throws
	 */
	public String executeHttpRequest(HttpGet request) throws WelroLioMapException, IOException {
		HttpResponse response;
		try {
			response = mHttpClient.execute(request);
		} catch (IOException e) {
			request.abort();
			throw e;
		}
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new WelroLioMapException("服务器返回错误: " + response.getStatusLine());
		}
		return body;
	}

	/**
	 * Adds one Busscheme per entry of the answer's busList to list: its title is the line names,
	 * its address the riding and walking distances.
	 */
	public ArrayList<Busscheme> setBus(String json, ArrayList<Busscheme> list) throws JSONException {
		JSONArray buses = new JSONObject(json).getJSONArray("busList");
		BusRoutesParser parser = new BusRoutesParser();
		for (int i = 0; i < buses.length(); i++) {
			JSONObject bus = buses.getJSONObject(i);
			BusRoutes route = parser.parse(bus);
			Busscheme busscheme = new Busscheme();
			busscheme.setBounds(bus.getString("bounds"));
			busscheme.setFootEndLength(bus.getString("footEndLength"));
			busscheme.setExpense(bus.getString("expense"));
			busscheme.setSegmentList(bus.toString());
			busscheme.setTitle(route.getTitle());
			busscheme.setAddress(route.getAddress());
			list.add(busscheme);
		}
		return list;
	}

	public ArrayList<Busscheme> setStrBus(String json) throws JSONException {
		return setBus(json, new ArrayList<Busscheme>());
	}

	/**
	 * A place of a route: its name (tag) and position.
	 */
	public static class GeoLocation {

		private String tag;
		private GeoCoord coord;

		public GeoLocation() {
		}

		public GeoLocation(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public GeoCoord getCoord() {
			return coord;
		}

		public void setCoord(GeoCoord coord) {
			this.coord = coord;
		}

		public void setGeoLocation(GeoLocation other) {
			this.tag = other.tag;
			this.coord = other.coord;
		}

		public JSONObject toJSONObject() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("address", tag);
			json.put("latitude", coord.getLatitude());
			json.put("longitude", coord.getLongitude());
			return json;
		}
	}
}

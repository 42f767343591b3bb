package com.welrolio.map.data;

import com.welrolio.map.MapApplication;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.http.AbstractHttpApi;
import com.welrolio.map.parsers.json.BusRoutesParser;
import com.welrolio.map.setting.Busscheme;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the route answers of the search service and turns a bus answer into Busschemes.
 */
public class GeoProvider extends AbstractHttpApi {

	private static GeoProvider sInstance;

	private GeoProvider() {
		super(createHttpClient(), MapApplication.getVersion());
	}

	public static synchronized GeoProvider getInstance() {
		if (sInstance == null) {
			sInstance = new GeoProvider();
		}
		return sInstance;
	}

	/**
	 * @return the answer's body; a status other than 200 throws
	 */
	public String executeHttpRequest(HttpGet request) throws WelroLioMapException, IOException {
		return EntityUtils.toString(execute(request).getEntity(), "UTF-8");
	}

	/**
	 * Adds one Busscheme per entry of the answer's busList to list: its title is the line names,
	 * its address the riding and walking distances.
	 */
	public ArrayList<Busscheme> setBus(String json, ArrayList<Busscheme> list) throws JSONException {
		JSONArray buses = new JSONObject(json).getJSONArray("busList");
		BusRoutesParser parser = new BusRoutesParser();
		for (int i = 0; i < buses.length(); i++) {
			list.add(parser.parse(buses.getJSONObject(i)));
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

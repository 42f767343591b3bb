/*
 * Builds a Poi from a JSON object holding name, address, phone and coordinates. A missing key
 * throws JSONException, and non-numeric coordinate text throws NumberFormatException.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.types.Poi;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiParser extends AbstractParser<Poi> {

	@Override
	public Poi parse(JSONObject json) throws JSONException {
		Poi poi = new Poi();
		String title = json.getString("name");
		String address = json.getString("address");
		String phone = json.getString("tel");
		double y = Double.parseDouble(json.getString("y"));
		double x = Double.parseDouble(json.getString("x"));
		poi.setTitle_(title);
		poi.setAddr_(address);
		// Parsed "y" goes to GeoCoord as the first argument and "x" as the second.
		poi.setGc_(new GeoCoord(y, x));
		poi.setPhone_(phone);
		return poi;
	}

}

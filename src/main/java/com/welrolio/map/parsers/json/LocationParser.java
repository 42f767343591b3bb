/*
 * Reads a location response into a JsonLocation. An Android Location is attached only when the
 * result's error code is "161".
 */
package com.welrolio.map.parsers.json;

import android.location.Location;

import com.welrolio.map.types.JsonLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser extends AbstractParser<JsonLocation> {

	@Override
	public JsonLocation parse(JSONObject json) throws JSONException {
		JsonLocation jsonLocation = new JsonLocation();
		String result = json.getJSONObject("result").getString("error");
		// "content" is read before the code check, so a missing "content" throws even when no
		// location would be built.
		JSONObject content = json.getJSONObject("content");
		// For any other code the returned JsonLocation has no location set by this parser.
		if ("161".equals(result)) {
			// Point "x" becomes longitude and "y" latitude; non-numeric text throws
			// NumberFormatException.
			Double x = Double.parseDouble(content.getJSONObject("point")
					.getString("x"));
			Double y = Double.parseDouble(content.getJSONObject("point")
					.getString("y"));

			Location location = new Location("loc");
			location.setLongitude(x);
			location.setLatitude(y);
			jsonLocation.setLocation(location);
		}
		return jsonLocation;
	}

}

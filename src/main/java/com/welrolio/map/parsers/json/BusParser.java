/*
 * Copies a bus JSON object's string fields into a new JsonBus, one setter per key. Every key is
 * required: getString throws JSONException at the first absent key, so no partly filled JsonBus is
 * returned to the caller.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.JsonBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BusParser extends AbstractParser<JsonBus> {

	@Override
	public JsonBus parse(JSONObject json) throws JSONException {
		JsonBus jsonBus = new JsonBus();
		jsonBus.setGridcode(json.getString("gridcode"));
		jsonBus.setTel(json.getString("tel"));
		jsonBus.setTimestamp(json.getString("timestamp"));
		jsonBus.setDistance(json.getString("distance"));
		jsonBus.setBuscode(json.getString("buscode"));
		jsonBus.setPguid(json.getString("pguid"));
		jsonBus.setName(json.getString("name"));
		jsonBus.setAddress(json.getString("address"));
		jsonBus.setDrivedistance(json.getString("drivedistance"));
		jsonBus.setSrctype(json.getString("srctype"));
		// Here "y" goes to setLatitude and "x" to setLongitude, both kept as strings without
		// numeric parsing.
		String latitude = json.getString("y");
		// Both coordinate keys are read before either setter runs, so a missing "x" throws before
		// any coordinate is stored.
		String longitude = json.getString("x");
		jsonBus.setLongitude(longitude);
		jsonBus.setLatitude(latitude);
		return jsonBus;
	}


}

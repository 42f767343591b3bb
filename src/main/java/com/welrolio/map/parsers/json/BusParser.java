package com.welrolio.map.parsers.json;

import com.welrolio.map.types.JsonBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is read with getString, so a missing key throws JSONException and no partial JsonBus
 * is returned.
 */
public class BusParser extends AbstractParser<JsonBus> {

	@Override
	public JsonBus parse(JSONObject json) throws JSONException {
		JsonBus mJsonBus = new JsonBus();
		mJsonBus.setGridcode(json.getString("gridcode"));
		mJsonBus.setTel(json.getString("tel"));
		mJsonBus.setTimestamp(json.getString("timestamp"));
		mJsonBus.setDistance(json.getString("distance"));
		mJsonBus.setBuscode(json.getString("buscode"));
		mJsonBus.setPguid(json.getString("pguid"));
		mJsonBus.setName(json.getString("name"));
		mJsonBus.setAddress(json.getString("address"));
		mJsonBus.setDrivedistance(json.getString("drivedistance"));
		mJsonBus.setSrctype(json.getString("srctype"));
		// Here "y" goes to setLocation and "x" to setLongitude, both kept as strings without
		// numeric parsing.
		String latitude = json.getString("y");
		String longitude = json.getString("x");
		mJsonBus.setLongitude(longitude);
		mJsonBus.setLocation(latitude);
		return mJsonBus;
	}


}

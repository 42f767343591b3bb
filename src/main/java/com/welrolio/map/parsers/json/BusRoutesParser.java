/*
 * Turns one route-plan JSON object into BusRoutes. It keeps the raw JSON text, builds an HTML
 * title from the segments' bus names, and sums ride and walking lengths into a summary string.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.download.MathUtil;
import com.welrolio.map.types.BusRoutes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRoutesParser extends AbstractParser<BusRoutes> {

	@Override
	public BusRoutes parse(JSONObject json) throws JSONException {
		BusRoutes jsBusRoutes = new BusRoutes();
		jsBusRoutes.setBounds(json.getString("bounds"));
		// Walking total starts from footEndLength, and each segment's footLength is added in the
		// loop. Non-numeric text throws NumberFormatException, not JSONException.
		int nWalkingDistance = Integer.parseInt(json
				.getString("footEndLength"));
		jsBusRoutes.setExpense(json
				.getString("expense"));
		jsBusRoutes.setSegmentList(json.toString());
		JSONArray arrayJs = json
				.getJSONArray("segmentList");
		StringBuilder buf = new StringBuilder();
		double nDestinationDistance = 0;
		for (int i = 0; i < arrayJs.length(); i++) {
			String busName = arrayJs.getJSONObject(i)
					.getString("busName").replaceAll("\\(.*\\)", "");
			buf.append("<font color='#333333'>" + busName + "</font>");
			if (i < arrayJs.length() - 1)
				buf.append("<font color='#4980c4'>></font>");
			nDestinationDistance += Integer.parseInt(arrayJs
					.getJSONObject(i).getString("driverLength"));
			nWalkingDistance += Integer.parseInt(arrayJs.getJSONObject(i)
					.getString("footLength"));
		}
			
			jsBusRoutes.setTitle(buf.toString());
			jsBusRoutes.setFootEndLength(String.valueOf(nWalkingDistance));
			// With driverLength 1500 and 2300 the ride total is 3800, passed on as 3.8. With
			// footEndLength 200 and footLengths 100 and 300 the walk total is 600.
			jsBusRoutes
					.setAddress("乘车大约"
							+ MathUtil.getDoubleByDecimalNum(
									nDestinationDistance / 1000, 1) + "公里,"
							+ "步行大约" + jsBusRoutes.getFootEndLength()
							+ "米");
		return jsBusRoutes;
	}

}

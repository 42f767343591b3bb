/*
 * Collects BusRoutes items from the "busList" array of a response object, parsing each element
 * with the sub-parser. For a bare JSONArray it adds whatever the sub-parser returns for each
 * element.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.BusRoutes;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.WelrolioMapType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBusRoutesParser extends AbstractParser<Group> {

	private Parser<? extends WelrolioMapType> mSubParser;

	public GroupBusRoutesParser(Parser<? extends WelrolioMapType> subParser) {
		mSubParser = subParser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Group<WelrolioMapType> parse(JSONObject json) throws JSONException {
		Group<WelrolioMapType> group = new Group<WelrolioMapType>();
		try {
			JSONArray array = json.getJSONArray("busList");
			for (int i = 0; i < array.length(); i++) {
				// The sub-parser must return BusRoutes; any other type throws ClassCastException,
				// which escapes the catch below.
				BusRoutes welrolioMapType = (BusRoutes) mSubParser.parse(array
						.getJSONObject(i));
				group.add(welrolioMapType);
			}
		} catch (JSONException e) {
			// Every JSONException in the loop, including field errors inside one route, becomes
			// the same "no data found" message, so the caller cannot tell which route failed.
			throw new JSONException("没有查询到数据。");
		}

		return group;
	}

	@Override
	public Group parse(JSONArray array) throws JSONException {
		Group<WelrolioMapType> group = new Group<WelrolioMapType>();
		parse(group, array);

		return group;
	}

	@SuppressWarnings("unchecked")
	private void parse(Group group, JSONArray array) throws JSONException {

		final int n = array.length();
		for (int i = 0; i < n; i++) {
			WelrolioMapType lMapType;
			final Object obj = array.get(i);

			// An element that is itself an array is sent to the sub-parser's array method.
			// AbstractParser's default throws there, so only a sub-parser that overrides it gets
			// past this branch.
			if (obj instanceof JSONArray) {
				lMapType = mSubParser.parse((JSONArray) obj);
			} else {
				lMapType = mSubParser.parse((JSONObject) obj);
			}

			group.add(lMapType);
		}
	}

}

/*
 * Collects JsonBus items from the "poilist" array of a response object, delegating each element to
 * the sub-parser. For a bare JSONArray it adds whatever the sub-parser returns for each element.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.Group;
import com.welrolio.map.types.JsonBus;
import com.welrolio.map.types.WelrolioMapType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBusParser extends AbstractParser<Group> {

	private Parser<? extends WelrolioMapType> mSubParser;

	public GroupBusParser(Parser<? extends WelrolioMapType> subParser) {
		mSubParser = subParser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Group<WelrolioMapType> parse(JSONObject json) throws JSONException {
		Group<WelrolioMapType> group = new Group<WelrolioMapType>();
		try {
			JSONArray array = json.getJSONArray("poilist");
			for (int i = 0; i < array.length(); i++) {
				// The cast needs a sub-parser that yields JsonBus; any other result throws
				// ClassCastException, which the catch below does not handle.
				JsonBus welrolioMapType = (JsonBus) mSubParser.parse(array
						.getJSONObject(i));
				group.add(welrolioMapType);
			}
		} catch (JSONException e) {
			// Any JSONException, whether from a missing "poilist" or from the sub-parser, is
			// replaced by a "no data found" message, and the original cause is dropped.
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
			// Nested arrays go to the sub-parser's array method, which throws for AbstractParser
			// subclasses that don't override it. Elements that are neither array nor object fail
			// the JSONObject cast.
			final Object obj = array.get(i);

			if (obj instanceof JSONArray) {
				lMapType = mSubParser.parse((JSONArray) obj);
			} else {
				lMapType = mSubParser.parse((JSONObject) obj);
			}

			group.add(lMapType);
		}
	}

}

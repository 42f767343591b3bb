/*
 * Builds a Group of Poi from a response object's "poilist" array, letting the sub-parser handle
 * each element. For a bare JSONArray it adds whatever the sub-parser returns for each element.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.Group;
import com.welrolio.map.types.WelrolioMapType;
import com.welrolio.map.types.Poi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser extends AbstractParser<Group> {

	private Parser<? extends WelrolioMapType> mSubParser;

	public GroupParser(Parser<? extends WelrolioMapType> subParser) {
		mSubParser = subParser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Group<WelrolioMapType> parse(JSONObject json) throws JSONException {
		Group<WelrolioMapType> group = new Group<WelrolioMapType>();
		try {
			JSONArray array = json.getJSONArray("poilist");
			for (int i = 0; i < array.length(); i++) {

				// The sub-parser must yield Poi; otherwise the cast throws ClassCastException,
				// which escapes the catch below.
				Poi welrolioMapType = (Poi) mSubParser.parse(array
						.getJSONObject(i));
				group.add(welrolioMapType);
			}
		} catch (JSONException e) {
			// Unlike the other Group parsers, failures here read "no results matching the criteria
			// were found". The message stays the same whichever key or element caused the failure.
			throw new JSONException("没有找到符合条件的结果。");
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

			// Delegates nested arrays to the sub-parser's array method, which throws unless the
			// sub-parser overrides it. Non-object, non-array elements fail the JSONObject cast.
			if (obj instanceof JSONArray) {
				lMapType = mSubParser.parse((JSONArray) obj);
			} else {
				lMapType = mSubParser.parse((JSONObject) obj);
			}

			group.add(lMapType);
		}
	}

}

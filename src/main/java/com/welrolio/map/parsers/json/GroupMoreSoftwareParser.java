/*
 * Collects Poi items from an array in the response object, parsing each element with the
 * sub-parser. For a bare JSONArray it adds whatever the sub-parser returns for each element, with
 * no cast.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.Group;
import com.welrolio.map.types.WelrolioMapType;
import com.welrolio.map.types.Poi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMoreSoftwareParser extends AbstractParser<Group> {

	private Parser<? extends WelrolioMapType> mSubParser;

	public GroupMoreSoftwareParser(Parser<? extends WelrolioMapType> subParser) {
		mSubParser = subParser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Group<WelrolioMapType> parse(JSONObject json) throws JSONException {
		Group<WelrolioMapType> group = new Group<WelrolioMapType>();
		try {
			JSONArray array = json.getJSONArray("");
			for (int i = 0; i < array.length(); i++) {
				// The cast needs a sub-parser that yields Poi; any other result throws
				// ClassCastException, which the catch below does not handle.
				Poi welrolioMapType = (Poi) mSubParser.parse(array
						.getJSONObject(i));
				group.add(welrolioMapType);
			}
		} catch (JSONException e) {
			// A missing array and any element's parse error both surface as this single "no data
			// found" message, and the original exception is discarded.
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

			// Nested arrays are delegated to the sub-parser's array method. Any other element is
			// cast to JSONObject, which throws ClassCastException for strings or numbers.
			if (obj instanceof JSONArray) {
				lMapType = mSubParser.parse((JSONArray) obj);
			} else {
				lMapType = mSubParser.parse((JSONObject) obj);
			}

			group.add(lMapType);
		}
	}

}

/*
 * Base for JSON parsers that build one map type from a JSONObject; subclasses supply that method,
 * and array input is refused unless a subclass overrides it.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.Group;
import com.welrolio.map.types.WelrolioMapType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends WelrolioMapType> implements
		Parser<T> {

	@Override
	public abstract T parse(JSONObject json) throws JSONException;

	@Override
	public Group parse(JSONArray arrayJs) throws JSONException {
		// Any subclass that does not override this fails on array input, which is what the Group
		// parsers hit when an array element is itself an array.
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

}

/*
 * Contract shared by these parsers: one method builds a single item from an object, the other
 * builds a Group from an array.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.Group;
import com.welrolio.map.types.WelrolioMapType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends WelrolioMapType> {
    public T parse(JSONObject json) throws JSONException;
    public Group parse(JSONArray poisJs) throws JSONException;
}

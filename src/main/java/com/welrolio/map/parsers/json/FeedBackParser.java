/*
 * Builds a FeedBack from a JSON object. "code" is required, and getInt throws JSONException when
 * it is missing or not numeric; "message" falls back to an empty string when absent.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.FeedBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback answer in JSON form: {"code":5,"message":"..."}.
 */
public class FeedBackParser extends AbstractParser<FeedBack> {

	@Override
	public FeedBack parse(JSONObject json) throws JSONException {
		FeedBack feedBack = new FeedBack();
		feedBack.setCode(json.getInt("code"));
		feedBack.setMessage(json.optString("message"));
		return feedBack;
	}
}

/*
 * Reads JSON fields; a present key still goes through JSONObject.getString.
 */
package com.peldadex.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
	/** A missing key reads "". */
	public static String getString(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getString(key) : "";
	}
}

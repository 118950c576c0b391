/*
 * Copies the top-level keys of a JSON object string into a HashMap, leaving nested objects and
 * arrays as JSONObject and JSONArray values.
 */
package com.telnozo.web;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 */
public class JSONUtility {

	/**
	 * 把JSON对象字符串转换成Map, 解析失败时返回空的Map
	 * 
	 * @param jsonString
	 * @return
	 */
	public static Map<String, Object> jsonString2Map(String jsonString) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(jsonString);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				result.put(key, json.get(key));
			}
		} catch (JSONException e) {
			// A parse failure throws before any key is copied, so the caller gets an empty map,
			// never a partial one.
			e.printStackTrace();
		}
		return result;
	}
}

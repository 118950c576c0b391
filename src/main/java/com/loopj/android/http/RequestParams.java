/*
 * Collects form fields in insertion order and encodes them as one x-www-form-urlencoded string for
 * the POST body that AsyncHttpClient sends.
 */
package com.loopj.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST请求的表单参数
 */
public class RequestParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// Null keys or values are dropped silently, and a repeated key replaces the value while
		// keeping its first position.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * 按 application/x-www-form-urlencoded 编码
	 */
	String getParamString() throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0) {
				result.append('&');
			}
			// Keys and values are encoded as UTF-8 with spaces as '+'; for example, a="x y" then
			// b="1&2" give "a=x+y&b=1%262".
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return result.toString();
	}
}

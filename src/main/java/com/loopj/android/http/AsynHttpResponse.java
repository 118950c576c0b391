/*
 * Holds a response's status code and body unchanged; AsyncHttpClient builds one only for 2xx
 * responses, and the body may be null.
 */
package com.loopj.android.http;

/**
 * 服务器的响应
 */
public class AsynHttpResponse {

	private int statusCode;
	private String responseBody;

	public AsynHttpResponse(int statusCode, String responseBody) {
		this.statusCode = statusCode;
		this.responseBody = responseBody;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}
}

/*
 * Unpacks each successful response into its status code and body and hands them to the
 * two-argument onSuccess, which does nothing unless overridden.
 */
package com.fenlelin.fancai.http;

import com.loopj.android.http.AsynHttpResponse;

/**
 * 应用使用的请求回调: 成功时给出状态码和响应内容
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	@Override
	public void onSuccess(AsynHttpResponse response) {
		onSuccess(response.getStatusCode(), response.getResponseBody());
	}

	public void onSuccess(int statusCode, String content) {
	}
}

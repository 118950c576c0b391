/*
 * Receives request outcomes from AsyncHttpClient on a pool thread through the package-private send
 * methods and replays them on the main thread. There, onSuccess and onFailure do nothing unless a
 * subclass overrides them.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求结果的回调, 在主线程执行
 */
public class AsyncHttpResponseHandler {

	/**
	 * Bound to the main looper no matter which thread creates the handler object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 请求成功(2xx)
	 */
	public void onSuccess(AsynHttpResponse response) {
	}

	/**
	 * 请求失败: 网络错误或者非2xx的响应
	 * 
	 * @param error
	 * @param content 服务器返回的内容, 没有时为null
	 */
	public void onFailure(Throwable error, String content) {
	}

	void sendSuccessMessage(final AsynHttpResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(response);
			}
		});
	}

	void sendFailureMessage(final Throwable error, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}
}

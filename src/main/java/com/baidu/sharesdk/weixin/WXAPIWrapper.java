/*
 * Process-wide holder for one WeChat IWXAPI and an app key. getInstance creates and registers the
 * API on the first call, using the application context. Later calls return that same instance even
 * if a different wxAppId is passed. getIWXAPI returns null until getInstance has run.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 保存微信API实例及应用的 API KEY (分享回流和统计时使用)
 */
public class WXAPIWrapper {

	private static IWXAPI api = null;

	private static String appKey = null;

	/**
	 * 取得微信API实例, 第一次调用时创建并注册到微信
	 */
	public static synchronized IWXAPI getInstance(Context context, String wxAppId) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId);
			api.registerApp(wxAppId);
		}
		return api;
	}

	public static IWXAPI getIWXAPI() {
		return api;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String getAppKey() {
		return appKey;
	}
}

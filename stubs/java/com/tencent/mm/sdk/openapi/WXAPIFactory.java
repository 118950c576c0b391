/*
 * 替身: 代替微信 SDK (libammsdk) 中的同名类型; 微信本身是另一个程序, 这里只有分享SDK调用的成员。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

	/**
	 * 替身中的"微信"收到的请求, 按先后顺序, 供测试读取
	 */
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();

	/**
	 * 替身中微信总是已安装, 且支持分享到朋友圈
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only records the request; the real SDK passes it on to the messaging app.
				sent.add(req);
				return true;
			}
		};
	}
}

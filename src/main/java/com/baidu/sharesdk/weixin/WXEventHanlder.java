/*
 * Handles Weixin callback responses. On a success code it reports the shared URL to the share
 * statistics endpoint on a background thread, and on any other code it only logs a failure. The
 * app key, context and URL are fixed at construction, and the report is skipped if any of them is
 * empty or null, or if there is no network. onReq does nothing.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.sharesdk.Utility;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEventHanlder implements IWXAPIEventHandler {

	private Context context = null;
	private String url = "";
	private String appKey = "";

	public WXEventHanlder(Context context, String appKey, String url) {
		this.appKey = appKey;
		this.context = context;
		this.url = url;
	}

	public void onComplete() {
		if (appKey.length() == 0 || url.length() == 0 || context == null) {
			return;
		}

		if (!Utility.isNetworkConnected(context)) {
			return;
		}

		final Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("client_type", "android");
		params.putString("media_type", "weixin");
		params.putString("url", url);

		// The request runs on its own thread so the blocking network call stays off the caller.
		// Its response is discarded and any exception is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Utility.openUrl("https://openapi.baidu.com/social/api/2.0/share/statistics", "GET", params);
				} catch (Exception e) {
					Log.e("WX_SHARE", e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXCallBack", "call back" + resp.errCode + resp.errStr);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			onComplete();
			break;
		default:
			Log.e("WX_SHARE", "send to wx msg failed!");
		}
	}
}

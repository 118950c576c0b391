package com.baidu.sharesdk;

import android.os.Bundle;

/**
 * 授权及分享的回调
 */
public interface ShareListener {

	/**
	 * 授权完成, values 中有 access_token、expires_in 等
	 */
	void onAuthComplete(Bundle values);

	/**
	 * 接口调用完成, response 为接口返回的内容
	 */
	void onApiComplete(String response);

	void onError(BaiduShareException e);
}

/*
 * Holds the QQ and Weibo single sign-on app keys in static fields shared across the process.
 */
package com.baidu.sharesdk;

/**
 * 单点登录 (sso) 使用的各平台 appKey
 */
public class OssUtility {

	private static String qqSsoAppKey = null;

	private static String weiboSsoAppKey = null;

	public static void setQQSsoAppKey(String appKey) {
		qqSsoAppKey = appKey;
	}

	public static void setWeiboSsoAppKey(String appKey) {
		weiboSsoAppKey = appKey;
	}
}

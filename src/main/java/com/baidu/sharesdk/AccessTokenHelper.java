/*
 * Stores the API key and per-platform access tokens in one private SharedPreferences file. Each
 * platform's keys are its name plus "_access_token" or "_expires_time". putAccessToken turns the
 * relative expires_in seconds into an absolute deadline in milliseconds, and getAccessToken reads
 * the pair back. isAccessTokenValid compares that deadline with the current clock, and
 * cleanAccessToken removes both keys together.
 */
package com.baidu.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 保存 API KEY 及各平台授权得到的 access_token 和过期时间 (SharedPreferences)
 */
public class AccessTokenHelper {

	private static final String PREFS_NAME = "baidu_social_share";

	private SharedPreferences prefs;

	public AccessTokenHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void putApi_Key(String api_key) {
		prefs.edit().putString("api_key", api_key).commit();
	}

	public String getApi_key() {
		return prefs.getString("api_key", null);
	}

	/**
	 * 保存授权返回的 access_token, 有效期为 expires_in 秒 (没有时为 SESSION_KEEP_TIME)
	 */
	public void putAccessToken(String mShareType, Bundle values) {
		String expires_in = values.getString("expires_in");
		// A missing expires_in uses the fallback, and a non-numeric one makes Long.parseLong throw
		// NumberFormatException. Example: "3600" stored at time T gives a deadline of T +
		// 3,600,000 ms.
		long keepTime = expires_in != null ? Long.parseLong(expires_in) : BaiduSocialShare.SESSION_KEEP_TIME;
		prefs.edit().putString(mShareType + "_access_token", values.getString("access_token"))
				.putLong(mShareType + "_expires_time", System.currentTimeMillis() + keepTime * 1000).commit();
	}

	/**
	 * 指定平台保存的 access_token, 没有时返回 null
	 */
	public AccessToken getAccessToken(String mShareType) {
		String access_token = prefs.getString(mShareType + "_access_token", null);
		if (access_token == null)
			return null;
		// The expiry defaults to 0 when absent, so a token with no stored deadline counts as
		// expired in isAccessTokenValid.
		return new AccessToken(access_token, prefs.getLong(mShareType + "_expires_time", 0));
	}

	/**
	 * 有 access_token 且没有过期
	 */
	public boolean isAccessTokenValid(String mShareType) {
		AccessToken token = getAccessToken(mShareType);
		return token != null && System.currentTimeMillis() < token.getExpires_time();
	}

	public void cleanAccessToken(String mShareType) {
		prefs.edit().remove(mShareType + "_access_token").remove(mShareType + "_expires_time").commit();
	}

	public static class AccessToken {

		private String access_token;

		private long expires_time;// 过期的时刻, 毫秒

		public AccessToken(String access_token, long expires_time) {
			this.access_token = access_token;
			this.expires_time = expires_time;
		}

		public String getAccess_token() {
			return access_token;
		}

		public long getExpires_time() {
			return expires_time;
		}
	}
}

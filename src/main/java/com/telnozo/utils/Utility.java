/*
 * Static helpers that read the device identifier, model and version, get the package name and
 * cache path from the Context, and percent-encode URLs.
 */
package com.telnozo.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;

/**
 * 设备和应用信息的工具类
 */
public class Utility {

	/**
	 * 设备的唯一标识
	 */
	public static String getDeviceUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 系统版本, 如 4.0.3
	 */
	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 把URL中的空格和非ASCII字符按UTF-8编码, 其余字符保持不变
	 */
	public static String encodingURL(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : url.toCharArray()) {
				// Codes 33 to 126 pass through, including '%', so text that is already escaped
				// stays as it is. Space, control characters, DEL and non-ASCII characters become
				// their UTF-8 bytes as %XX; for example, "a b菜" becomes "a%20b%E8%8F%9C".
				if (c > ' ' && c < 127) {
					sb.append(c);
				} else {
					for (byte b : String.valueOf(c).getBytes("UTF-8")) {
						// Masking gives a value from 0 to 255, so each byte prints as exactly two
						// hex digits.
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return sb.toString();
	}

	public static String getApplicationPakageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 应用的缓存目录
	 */
	public static String getApplicationCacheDirectory(Context context) {
		// The path has no trailing separator, so callers add "/" before appending names.
		return context.getCacheDir().getAbsolutePath();
	}
}

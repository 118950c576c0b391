/*
 * Static helpers for the share SDK. They hold the ordered platform list, which drives the menu and
 * decides which platforms use Baidu authorization. They also build the OAuth authorize URL, join
 * stored tokens, and send blocking HTTP requests as forms or multipart uploads. displayNames
 * starts empty, so initPlatformsConfig must run before getTypeByDisplayName can match anything.
 * The network methods block the calling thread and report I/O failures as BaiduShareException code
 * 10002.
 */
package com.baidu.sharesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.baidu.sharesdk.R.DrawableUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享SDK的工具方法: 支持的平台、网络请求、界面尺寸等
 */
public class Utility {

	/**
	 * 支持的平台, 菜单按此顺序排列 (getTypeByPos 的位置即下标); 前 BAIDU_PLATFORM_COUNT 个通过百度授权分享
	 */
	private static final String[] SUPPORT_PLATFORMS = { "sinaweibo", "qqdenglu", "qqweibo", "renren", "kaixin", "baidu",
			"weixin_session", "weixin_timeline", "sms", "email" };

	/**
	 * The first six entries of SUPPORT_PLATFORMS, sinaweibo through baidu, are the ones authorized
	 * through Baidu; the rest are not.
	 */
	private static final int BAIDU_PLATFORM_COUNT = 6;

	// 各平台的显示名称, 与 SUPPORT_PLATFORMS 一一对应
	private static String[] displayNames = new String[0];

	private static boolean qqSsoEnable = false;

	private static boolean weiboSsoEnable = false;

	/**
	 * Marks where each multipart section starts and where the body ends, so its text must not
	 * occur inside any part, including the image bytes.
	 */
	private static final String BOUNDARY = "----BaiduSocialShareBoundary";

	/**
	 * 读取各平台的显示名称 (与平台同名的字符串资源)
	 */
	public static void initPlatformsConfig(Context context) {
		// displayNames is filled index by index, so position i names platform i of
		// SUPPORT_PLATFORMS.
		displayNames = new String[SUPPORT_PLATFORMS.length];
		for (int i = 0; i < SUPPORT_PLATFORMS.length; i++)
			displayNames[i] = DrawableUtils.getString(context, SUPPORT_PLATFORMS[i]);
	}

	public static String[] getSupportPlatforms() {
		return SUPPORT_PLATFORMS;
	}

	public static String getTypeByPos(int pos) {
		// A position outside 0..9 throws ArrayIndexOutOfBoundsException.
		return SUPPORT_PLATFORMS[pos];
	}

	public static String getTypeByDisplayName(String displayName) {
		for (int i = 0; i < displayNames.length; i++) {
			// Until initPlatformsConfig has run, the array is empty and every name returns null.
			if (displayNames[i].equals(displayName))
				return SUPPORT_PLATFORMS[i];
		}
		return null;
	}

	/**
	 * 是否为支持的平台
	 */
	public static boolean isCheckMediaType(String mShareType) {
		return Arrays.asList(SUPPORT_PLATFORMS).contains(mShareType);
	}

	/**
	 * 是否为需要百度授权的平台
	 */
	public static boolean isBaiduPlatformSupport(String mShareType) {
		// Only the first BAIDU_PLATFORM_COUNT entries count, so "weixin_session" is false here but
		// true for isCheckMediaType.
		return Arrays.asList(SUPPORT_PLATFORMS).subList(0, BAIDU_PLATFORM_COUNT).contains(mShareType);
	}

	public static String getAuthUrlWithShareType(String apiKey, String mShareType) {
		Bundle params = new Bundle();
		params.putString("client_id", apiKey);
		params.putString("media_type", mShareType);
		params.putString("redirect_uri", "oob");
		// response_type "token" asks for a token-based grant, whose values come back in the
		// fragment of the success address that AuthDialog.onRedirect parses.
		params.putString("response_type", "token");
		params.putString("display", "mobile");
		params.putString("client_type", "android");
		// The parameters come out in the Bundle's key iteration order, which is not the order they
		// were put in.
		return "https://openapi.baidu.com/social/oauth/2.0/authorize?" + encodeUrl(params);
	}

	/**
	 * 指定平台中已授权的 access_token, 以逗号分隔
	 */
	public static String getTokenList(Context context, String[] shareTypes) {
		AccessTokenHelper tokenHelper = new AccessTokenHelper(context);
		StringBuilder tokens = new StringBuilder();
		for (String type : shareTypes) {
			// Platforms with no token or an expired one are skipped. Example: types {sinaweibo,
			// renren} with only renren valid gives renren's token alone, with no comma.
			if (tokenHelper.isAccessTokenValid(type)) {
				if (tokens.length() > 0)
					tokens.append(',');
				tokens.append(tokenHelper.getAccessToken(type).getAccess_token());
			}
		}
		return tokens.toString();
	}

	/**
	 * all 中不在 part 里的平台
	 */
	public static String[] minus(String[] all, String[] part) {
		List<String> result = new ArrayList<String>(Arrays.asList(all));
		result.removeAll(Arrays.asList(part));
		// Example: all {a, b, c} with part {b} gives {a, c}. The order of all is kept, and every
		// copy of a removed entry is dropped.
		return result.toArray(new String[result.size()]);
	}

	public static void setQQSsoEnable(boolean enable) {
		qqSsoEnable = enable;
	}

	public static void setWeiboSsoEnable(boolean enable) {
		weiboSsoEnable = enable;
	}

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 is
		// 27.5, plus 0.5 gives 28.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 把参数中的字符串编码为 key1=value1&key2=value2
	 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			// Non-string values, such as the "pic" byte array, are left out. Keys and values are
			// URL-encoded as UTF-8, so a space becomes "+".
			if (value instanceof String) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(encode(key)).append('=').append(encode((String) value));
			}
		}
		return sb.toString();
	}

	/**
	 * GET 或 POST (表单) 请求, 返回响应的内容; 须在后台线程调用
	 */
	public static String openUrl(String url, String method, Bundle params) throws BaiduShareException {
		try {
			if ("GET".equals(method))
				url = url + "?" + encodeUrl(params);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// Methods other than GET and POST get neither a query string nor a body.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(encodeUrl(params).getBytes("UTF-8"));
				out.close();
			}
			// read returns the error body for status 400 and above, so an HTTP error comes back as
			// a normal string. Only I/O failures become code 10002.
			return new String(read(conn), "UTF-8");
		} catch (IOException e) {
			throw new BaiduShareException(10002, e.getMessage());
		}
	}

	/**
	 * 以 multipart/form-data 上传图片 (pic 的数据, 没有时读 local_uri 的文件) 及其他参数; 须在后台线程调用
	 */
	public static String uploadPic(String url, Bundle params) throws BaiduShareException {
		try {
			// Bytes under "pic" take priority over the file named by "local_uri".
			byte[] pic = params.getByteArray("pic");
			if (pic == null)
				pic = read(new FileInputStream(params.getString("local_uri")));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// Each string parameter becomes its own form part. local_uri is a path on the
				// device and is not sent.
				if (value instanceof String && !"local_uri".equals(key)) {
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
							+ value + "\r\n").getBytes("UTF-8"));
				}
			}
			// The image part is always labelled pic.png with type image/png, whatever its real
			// format.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			body.write(pic);
			// The closing boundary has "--" after it, which ends the multipart body.
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			return new String(read(conn), "UTF-8");
		} catch (IOException e) {
			throw new BaiduShareException(10002, e.getMessage());
		}
	}

	/**
	 * 读出响应的内容 (出错时读错误内容)
	 */
	static byte[] read(HttpURLConnection conn) throws IOException {
		// getInputStream throws for error statuses, so the error stream is read for status 400 and
		// above.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		// When the connection gives no error stream, the result is an empty array.
		return in == null ? new byte[0] : read(in);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		// Closes the stream it was given, so callers must not use that stream afterwards.
		in.close();
		return out.toByteArray();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}

/*
 * Runs the token-based OAuth login for one platform inside a WebView dialog. startAuthDialog shows
 * the dialog, then fetches the authorize URL on a background thread without following redirects. A
 * Location header means the user is already signed in; otherwise the body is either a JSON error
 * or a login page. WebView navigations and the prefetched redirect both pass through onRedirect.
 * It recognises the success address, stores the fragment's parameters through AccessTokenHelper
 * and reports them to the auth listener. Errors go to the listener given to the constructor.
 */
package com.baidu.sharesdk;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权对话框: 显示授权页面, 从授权成功的跳转地址
 * (login_success#expires_in=..&access_token=..&media_type=..) 中读出 access_token 并保存
 */
public class AuthDialog {

	private static final String SUCCESS_URL = "https://openapi.baidu.com/social/oauth/2.0/login_success";

	private ShareListener listener;

	private Activity mActivity;

	private Dialog dialog;

	private String mShareType;

	// 授权成功时通知
	private ShareListener authListener;

	/**
	 * @param app_key
	 *            应用的 API KEY (授权地址中已带有)
	 * @param listener
	 *            调用方的回调, 授权出错时通知
	 */
	public AuthDialog(String app_key, ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * These fields are read later by showPage and onRedirect, so a second call before the first
	 * finishes replaces them.
	 */
	public void startAuthDialog(final Activity mActivity, final String url, String mShareType,
			ShareListener authListener) {
		this.mActivity = mActivity;
		this.mShareType = mShareType;
		this.authListener = authListener;

		final WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the success address itself once
				// the token has been taken.
				return onRedirect(url);
			}
		});
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(webView);
		dialog.show();

		// 后台请求授权页面: 已登录时直接跳转到授权成功的地址, 否则在 WebView 中显示登录页面
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Redirects are read by hand so the Location header can be checked for the
					// success address before anything is loaded.
					conn.setInstanceFollowRedirects(false);
					final String location = conn.getHeaderField("Location");
					// The body is read only when there is no redirect. Utility.read switches to
					// the error stream for status 400 and above, so a JSON error body still
					// reaches showPage.
					final String page = location == null ? new String(Utility.read(conn), "UTF-8") : null;
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (location != null) {
								// A redirect to any other address, such as a further login step,
								// is loaded into the WebView.
								if (!onRedirect(location))
									webView.loadUrl(location);
							} else {
								showPage(webView, url, page);
							}
						}
					});
				} catch (final IOException e) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Network failures use code 10002, the same code Utility gives I/O
							// errors.
							listener.onError(new BaiduShareException(10002, e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 授权接口返回错误时结束授权, 否则显示返回的页面
	 */
	private void showPage(WebView webView, String url, String page) {
		try {
			JSONObject json = new JSONObject(page);
			if (json.has("error_code")) {
				dialog.dismiss();
				listener.onError(new BaiduShareException(json.getInt("error_code"), json.optString("error_msg")));
				return;
			}
		} catch (JSONException e) {
			// 不是 JSON, 是登录页面
		}
		// The authorize URL is the base, so relative links and form posts in the fetched HTML
		// resolve against it.
		webView.loadDataWithBaseURL(url, page, "text/html", "UTF-8", null);
	}

	/**
	 * 跳转到授权成功的地址时保存 access_token 并关闭对话框
	 */
	private boolean onRedirect(String url) {
		if (!url.startsWith(SUCCESS_URL))
			return false;
		// The fragment is prefixed with "?" so Uri can parse it as a query string; for example
		// "expires_in=3600&access_token=abc" yields a Bundle with those two keys.
		Uri fragment = Uri.parse("?" + Uri.parse(url).getEncodedFragment());
		Bundle values = new Bundle();
		for (String name : fragment.getQueryParameterNames())
			values.putString(name, fragment.getQueryParameter(name));
		// The token is stored before the listener is told, so AccessTokenHelper already holds it
		// inside onAuthComplete.
		new AccessTokenHelper(mActivity).putAccessToken(mShareType, values);
		dialog.dismiss();
		authListener.onAuthComplete(values);
		return true;
	}
}

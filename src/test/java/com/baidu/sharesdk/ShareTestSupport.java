/*
 * Shared helpers for the share SDK tests. newShare resets the BaiduSocialShare singleton, the
 * recorded server requests and the recorded WeChat sends, so every test starts clean. Listener
 * keeps the three callbacks in fields that LooperWait conditions poll. signIn runs authorize until
 * an auth bundle arrives, while last and find inspect recorded requests and view trees. Call
 * newShare before signIn or any share call, because it clears the requests that last searches
 * later.
 */
package com.baidu.sharesdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.fancai.LooperWait;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standins.Recorded;
import standins.StandInServer;

/**
 * 分享SDK测试的公共部分: 新的 BaiduSocialShare (替身服务器已启动), 记录回调的 listener, 登录, 查找视图
 */
public final class ShareTestSupport {

	public static final String API_KEY = "test_api_key";

	private ShareTestSupport() {
	}

	/** 记下回调; 分享接口在后台线程回调 */
	public static class Listener implements ShareListener {
		/**
		 * A null field means that callback has not fired yet; each call overwrites the previous
		 * value.
		 */
		public volatile Bundle auth;
		public volatile String response;
		public volatile BaiduShareException error;

		@Override
		public void onAuthComplete(Bundle values) {
			auth = values;
		}

		@Override
		public void onApiComplete(String response) {
			this.response = response;
		}

		@Override
		public void onError(BaiduShareException e) {
			error = e;
		}
	}

	/** BaiduSocialShare 是单例, 每个测试用新的 activity 重新创建; Robolectric 不自动授予清单中的网络权限 */
	public static BaiduSocialShare newShare(Activity activity) throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		StandInServer.start();
		StandInServer.clear();
		WXAPIFactory.sent.clear();
		// Clearing this private static field by reflection makes getInstance build a new instance
		// bound to this activity instead of returning one from an earlier test.
		Field instance = BaiduSocialShare.class.getDeclaredField("mShareInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		return BaiduSocialShare.getInstance(activity, API_KEY);
	}

	public static ShareContent content() {
		ShareContent content = new ShareContent();
		content.setTitle("红烧肉");
		content.setContent("红烧肉的做法");
		content.setUrl("http://www.fancai.com/caipu/12.html");
		return content;
	}

	/** 通过授权对话框登录 type, 返回得到的 access_token */
	public static String signIn(BaiduSocialShare share, Activity activity, String type) {
		final Listener listener = new Listener();
		share.authorize(activity, type, listener);
		// If authorize never delivers a bundle, auth stays null and the wait fails on timeout
		// before getString below is reached.
		LooperWait.until("authorize " + type, () -> listener.auth != null);
		return listener.auth.getString("access_token");
	}

	/** 替身服务器最后收到的 path 请求, 没有时为 null */
	public static Recorded last(String path) {
		Recorded found = null;
		// found is overwritten on every match, so with several requests to the same path the last
		// one in the list wins.
		for (Recorded r : StandInServer.requests())
			if (r.path.equals(path))
				found = r;
		return found;
	}

	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first with the root before its children, so index 0 is the first match in layout
		// order; editAndShare relies on this to take the first EditText.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}

/*
 * Reads one recommended app's fields from a JSON object and fetches its icon into the app cache,
 * reporting the local path through LoadIconListener. An icon already cached is reported at once on
 * the calling thread. Otherwise a new thread downloads it and posts the result to the main thread.
 */
package com.telnozo.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnozo.utils.HttpUtils;
import com.telnozo.utils.Utility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用的信息
 */
public class AppInfo {

	public String appName;
	public String appCost;
	public String appSort;
	// 应用的下载地址
	public String appLinkedURL;
	// 图标地址
	private String appIconURL;

	/**
	 * All five keys must be present; otherwise getString throws JSONException and no AppInfo is
	 * built.
	 */
	public AppInfo(JSONObject json) throws JSONException {
		appName = json.getString("name");
		appCost = json.getString("cost");
		appSort = json.getString("sort");
		appLinkedURL = json.getString("url");
		appIconURL = json.getString("icon");
	}

	/**
	 * 获取图标文件, 本地没有时先下载到缓存目录; 结果在主线程回调
	 * 
	 * @param context
	 * @param listener
	 */
	public void getIcon(Context context, final LoadIconListener listener) {
		// The file is named after the icon URL's last path segment, so two icon URLs ending in the
		// same name share one cached file.
		final File iconFile = new File(Utility.getApplicationCacheDirectory(context) + "/app_icons/"
				+ appIconURL.substring(appIconURL.lastIndexOf("/") + 1));
		final Handler handler = new Handler(Looper.getMainLooper());
		if (iconFile.exists()) {
			listener.onSuccess(iconFile.getAbsolutePath());
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// The app_icons folder may not exist yet, and the file cannot be created without
				// it.
				iconFile.getParentFile().mkdirs();
				final boolean loaded = HttpUtils.saveURLToFile(appIconURL, iconFile);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded) {
							listener.onSuccess(iconFile.getAbsolutePath());
						} else {
							listener.onFailure();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 图标加载的回调
	 */
	public interface LoadIconListener {
		public void onSuccess(String iconFile);

		public void onFailure();
	}
}

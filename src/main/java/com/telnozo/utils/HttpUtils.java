/*
 * Opens URL streams with 10-second connect and read timeouts and copies them into files,
 * signalling failure with null or false instead of exceptions.
 */
package com.telnozo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP工具类
 */
public class HttpUtils {

	/**
	 * 打开URL对应的输入流, 失败时返回null
	 * 
	 * @param url
	 * @return
	 */
	public static InputStream getStreamFromURL(String url) {
		InputStream is = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			is = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The caller owns the returned stream and must close it. An HTTP error status makes
		// getInputStream throw, so that case also yields null.
		return is;
	}

	/**
	 * 下载URL对应的内容, 保存到文件
	 * 
	 * @param url
	 * @param file
	 * @return 是否保存成功
	 */
	public static boolean saveURLToFile(String url, File file) {
		InputStream is = getStreamFromURL(url);
		if (is == null) {
			return false;
		}
		try {
			FileOutputStream fo = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fo.write(buffer, 0, len);
			}
			fo.close();
			is.close();
			return true;
		} catch (IOException e) {
			// A failed copy deletes the partial file, so it is not later mistaken for a finished
			// download.
			file.delete();
			return false;
		}
	}
}

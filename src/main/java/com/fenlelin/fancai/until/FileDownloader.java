/*
 * Runs the download on this thread and reports only success to handler; a failed download is
 * logged and no message is sent.
 */
package com.fenlelin.fancai.until;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnozo.utils.HttpUtils;

import java.io.File;

/**
 * 下载文件的线程, 保存到指定目录后发送 what=2 的消息, obj 为保存的文件路径
 */
public class FileDownloader extends Thread {

	private Handler handler;
	private String url;
	private String dir;

	public FileDownloader(Handler handler, String url, String dir) {
		this.handler = handler;
		this.url = url;
		this.dir = dir;
	}

	@Override
	public void run() {
		// dir is joined directly, so it must end with a separator: dir "d/" and a url ending in
		// "/a/b.jpg" give "d/b.jpg".
		String filename = dir + url.substring(url.lastIndexOf("/") + 1);
		if (!HttpUtils.saveURLToFile(url, new File(filename))) {
			Log.e("FileDownloader", "download failed: " + url);
			return;
		}
		Message msg = handler.obtainMessage(2, filename);
		handler.sendMessage(msg);
	}
}

package com.baidu.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享SDK的资源: SDK以源码加入应用, 它的字符串和图片在应用的 res 中, 按名称查找
 */
public final class R {

	public static final class DrawableUtils {

		public static String getString(Context context, String name) {
			return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
		}

		public static Drawable getDrawable(Context context, String name) {
			return context.getResources().getDrawable(
					context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		}
	}

	public static final class ImageTool {

		/**
		 * 下载网络图片的数据, 失败时返回 null; 须在后台线程调用
		 */
		public static byte[] decodeRemoteImage(Context context, String imageUrl) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
				return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? Utility.read(conn) : null;
			} catch (IOException e) {
				return null;
			}
		}

		/**
		 * 下载网络图片, 缩小到不超过指定的宽高; 须在后台线程调用
		 */
		public static Bitmap decodeRemoteImage(Context context, String imageUrl, int width, int height) {
			byte[] data = decodeRemoteImage(context, imageUrl);
			if (data == null)
				return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}

		public static Bitmap decodeFromFile(String path) {
			return BitmapFactory.decodeFile(path);
		}
	}
}

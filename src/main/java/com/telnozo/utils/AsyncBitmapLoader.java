/*
 * Loads images by URL through two caches: a synchronized map of soft references in memory, keyed
 * by the full URL, and a directory of files named after the URL's last path segment. loadBitmap
 * returns a bitmap at once when either cache has it. Otherwise it starts a thread that downloads
 * and decodes the image, puts it in the map, passes it to a Handler and then writes it to the
 * directory. Each Handler is created on the calling thread, so loadBitmap must be called from a
 * thread with a Looper, usually the main thread, and the callback runs there.
 */
package com.telnozo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步下载图片并且加入缓存
 * 
 * @see AsyncBitmapLoader#loadBitmap(ImageView, String, ImageCallBack)
 */
public class AsyncBitmapLoader {
	
	// 软引用缓存, 下载线程写入, 主线程读取
	private Map<String, SoftReference<Bitmap>> imageCache = null;
	// 缓存文件的路径
	private String cacheFilePath;
	
	/**
	 * Uses a folder on external storage; the Context form uses the application cache directory
	 * instead.
	 */
	public AsyncBitmapLoader() {
		this(Environment.getExternalStorageDirectory() + "/async_image_cache/");
	}
	
	public AsyncBitmapLoader(Context context) {
		this(Utility.getApplicationCacheDirectory(context) + "/async_image_cache/");
	}
	
	/**
	 * A missing trailing slash is added because file paths are built by plain concatenation with
	 * the file name; null falls back to the external-storage folder.
	 */
	public AsyncBitmapLoader(String cacheFilePath) {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		if (cacheFilePath != null) {
			// 使用传入的cacheFilePath来作为缓存文件夹的位置
			if (cacheFilePath.endsWith("/")) {
				this.cacheFilePath = cacheFilePath;
			} else {
				this.cacheFilePath = cacheFilePath + "/";
			}
		} else {
			// 适用默认的文件夹名字, 在SD卡上面
			this.cacheFilePath = Environment.getExternalStorageDirectory() + "/async_image_cache/";
		}
	}

	/**
	 * 尝试从缓存或者网络下载ImageView对应的图片.
	 * <p>
	 * 如果缓中存在图片的缓存, 直接就会返回对应的bitmap, 否则就return为null, 并且异步下载图片
	 * 
	 * @param imageView
	 * @param imageURL
	 * @param imageCallBack
	 * @return
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, ImageCallBack imageCallBack) {
		// A URL absent from the map is looked up on disk, and a disk hit is decoded and returned
		// without entering the map, so it is read from disk again next time; a URL in the map
		// whose soft reference was cleared, or whose earlier download stored a null bitmap, falls
		// through to a new download.
		if (!imageCache.containsKey(imageURL)) {
			// 如果缓存里面不存在对应图片的缓存
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
			File cacheDir = new File(cacheFilePath);

			// 查找对应的图片在存储卡上是否存在
			File[] searchFiles = cacheDir.listFiles();
			if (searchFiles != null) {
				int index = 0;
				for (index = 0; index < searchFiles.length; index++) {
					if (bitmapName.equals(searchFiles[index].getName())) {
						break;
					}
				}

				if (index < searchFiles.length) {
					// 如果文件夹里面存在对应的图片
					return BitmapFactory.decodeFile(cacheFilePath + bitmapName);
				}
			}
		} else {
			SoftReference<Bitmap> softReference = imageCache.get(imageURL);
			Bitmap result = softReference.get();
			if (result != null) {
				return result;
			}
		}

		// Constructed on the calling thread, which binds it to that thread's Looper, so the
		// worker's message is handled back on that thread.
		final AsyncHandler handler = new AsyncHandler(imageView, imageCallBack);

		// 开启线程异步下载图片
		new Thread() {
			@Override
			public void run() {
				InputStream is = HttpUtils.getStreamFromURL(imageURL);

				// decodeStream yields null when the download or decoding fails; that null is still
				// cached and passed to the callback, which must accept it.
				final Bitmap bitmap = BitmapFactory.decodeStream(is);

				// 放入缓存
				imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				// The message goes out before the disk write, so the callback does not wait for
				// file I/O.
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
				if (bitmap == null) {
					// 下载失败时不写缓存文件, 下次重新下载
					return;
				}

				// 同时将Bitmap写入内存卡上面, 增加缓存的容量
				File cacheDir = new File(cacheFilePath);
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}

				// 创建图片文件
				File bitmapFile = new File(cacheFilePath + imageURL.substring(imageURL.lastIndexOf("/") + 1));
				if (!bitmapFile.exists()) {
					try {
						bitmapFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try (FileOutputStream fo = new FileOutputStream(bitmapFile)) {
					// Always encoded as JPEG at quality 100 whatever the source format, and JPEG
					// keeps no alpha channel.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Null here means the image will arrive later through the callback, not that loading
		// failed.
		return null;
	}

	/**
	 * 和{@link AsyncBitmapLoader#loadBitmap(ImageView, String, ImageCallBack)}的区别是,只负责异步加载图片,不需要加载到指定的imageView上面
	 * 
	 * @param imageURL
	 * @param imageCallBack2
	 * @return
	 */
	public Bitmap loadBitmap(final String imageURL,ImageCallBack2 imageCallBack2) {
		// Same lookup order and download path as the ImageView variant; only the callback's shape
		// differs.
		if (!imageCache.containsKey(imageURL)) {
			// 如果缓存里面不存在对应图片的缓存
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
			File cacheDir = new File(cacheFilePath);

			// 查找对应的图片在存储卡上是否存在
			File[] searchFiles = cacheDir.listFiles();
			if (searchFiles != null) {
				int index = 0;
				for (index = 0; index < searchFiles.length; index++) {
					if (bitmapName.equals(searchFiles[index].getName())) {
						break;
					}
				}

				if (index < searchFiles.length) {
					// 如果文件夹里面存在对应的图片
					return BitmapFactory.decodeFile(cacheFilePath + bitmapName);
				}
			}
		} else {
			SoftReference<Bitmap> softReference = imageCache.get(imageURL);
			Bitmap result = softReference.get();
			if (result != null) {
				return result;
			}
		}

		final AsyncHandler2 handler = new AsyncHandler2(imageCallBack2);

		// 开启线程异步下载图片
		new Thread() {
			@Override
			public void run() {
				InputStream is = HttpUtils.getStreamFromURL(imageURL);

				final Bitmap bitmap = BitmapFactory.decodeStream(is);

				// 放入缓存
				imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
				if (bitmap == null) {
					// 下载失败时不写缓存文件, 下次重新下载
					return;
				}

				// 同时将Bitmap写入内存卡上面, 增加缓存的容量
				File cacheDir = new File(cacheFilePath);
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}

				// 创建图片文件
				File bitmapFile = new File(cacheFilePath + imageURL.substring(imageURL.lastIndexOf("/") + 1));
				if (!bitmapFile.exists()) {
					try {
						bitmapFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try (FileOutputStream fo = new FileOutputStream(bitmapFile)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

		return null;
	}

	
	/**
	 * 由于图片异步加载的回调接口
	 */
	public interface ImageCallBack {

		/**
		 * 图片加载完成之后的回调接口
		 * 
		 * @param imageView
		 * @param bitmap
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
	
	/**
	 * 由于图片异步加载的回调接口
	 * 
	 * @see AsyncBitmapLoader#loadBitmap(String, ImageCallBack2)
	 */
	public interface ImageCallBack2{
		
		/**
		 * 图片加载完成之后的回调接口
		 * @param bitmap
		 */
		public void imageLoad(Bitmap bitmap);
	}

	/**
	 * 异步加载图片之后的消息处理.
	 * <p>
	 * 由于异步对控件操作会造成线程安全隐患
	 * <p>
	 * 注意: 这里ImageView和ImageCallBack都使用了{@link SoftReference}引用方式, 以免出现隐式的内存泄漏
	 */
	private static class AsyncHandler extends Handler {
		/**
		 * Soft references let the view and the callback be reclaimed while the download runs; a
		 * reclaimed view reaches the callback as null.
		 */
		private SoftReference<ImageCallBack> imageCallBack = null;
		private SoftReference<ImageView> imageView = null;

		public AsyncHandler(ImageView imageView, ImageCallBack imageCallBack) {
			this.imageView = new SoftReference<ImageView>(imageView);
			this.imageCallBack = new SoftReference<ImageCallBack>(imageCallBack);
		}

		@Override
		public void handleMessage(Message msg) {
			// 回调已被回收时没有人等待这张图片
			ImageCallBack callBack = imageCallBack.get();
			if (callBack != null)
				callBack.imageLoad(imageView.get(), (Bitmap) msg.obj);
		}
	}

	/**
	 * 异步加载图片之后的消息处理.
	 * <p>
	 * 由于异步对控件操作会造成线程安全隐患
	 */
	private static class AsyncHandler2 extends Handler {
		/**
		 * Holds only the callback, softly, so it can be reclaimed before the image arrives.
		 */
		private SoftReference<ImageCallBack2> imageCallBack = null;

		public AsyncHandler2(ImageCallBack2 imageCallBack) {
			this.imageCallBack = new SoftReference<ImageCallBack2>(imageCallBack);
		}

		@Override
		public void handleMessage(Message msg) {
			// 回调已被回收时没有人等待这张图片
			ImageCallBack2 callBack = imageCallBack.get();
			if (callBack != null)
				callBack.imageLoad((Bitmap) msg.obj);
		}
	
	}
}

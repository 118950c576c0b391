/*
 * Builds and sends Weixin share requests for text, a single image, or a web page with a thumbnail,
 * either to a chat or to the timeline. Every image source (a Bitmap, a local or http path, raw
 * bytes, or an online URL) is first turned into a Bitmap and then into PNG bytes. A request from
 * getRequest is then passed to the IWXAPI. Path and online-image loads run in AsyncTasks behind a
 * progress dialog. Web-page sends resolve a back URL on a separate thread before sending. Install
 * and API support are read in the constructors, and checkSupport re-checks them, with a toast,
 * before any request is sent.
 */
package com.baidu.sharesdk.weixin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.sharesdk.R.ImageTool;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 微信分享操作。提供如下功能： 纯文本 纯图片 图文
 */
public class WXSendReq {

	/**
	 * This is read once at class load. buildBitmapFromPicUri treats any path starting with this
	 * prefix as a local file.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static final int THUMB_SIZE = 100;// 缩略图最大边长

	/**
	 * Only the path-based image share passes true for isBigThumb. For example, a 6000-pixel-wide
	 * download is halved once to 3000 before sharing.
	 */
	private static final int BIG_THUMB_SIZE = 3000;// 分享图片时的最大边长

	/**
	 * The field is static, so getUrl returns the last web-page URL set by any instance. It is
	 * written before the send thread starts.
	 */
	private static String url;

	private boolean isTimeline = false;

	private Context context = null;

	private IWXAPI api = null;

	private boolean isSupport = true;

	private boolean isInstalled = true;

	private ProgressDialog mProgressDialog = null;

	/**
	 * 微信分享构造方法
	 * 
	 * @param api
	 *            微信API接口
	 * @param context
	 *            上下文对象
	 */
	public WXSendReq(IWXAPI api, Context context) {
		if (api == null || context == null) {
			throw new IllegalArgumentException("the argument IWXAPI/Context can not be null!");
		}

		this.api = api;
		this.context = context;
		// For chat sends, support simply equals installation. Only the timeline constructor also
		// requires isWXAppSupportAPI.
		isInstalled = this.api.isWXAppInstalled();
		isSupport = this.isInstalled;
	}

	/**
	 * 微信分享构造方法
	 * 
	 * @param api
	 *            微信API接口
	 * @param context
	 *            上下文对象
	 * @param isTimeline
	 *            是否是分享到朋友圈
	 */
	public WXSendReq(IWXAPI api, Context context, boolean isTimeline) {
		this(api, context);
		this.isTimeline = isTimeline;

		if (this.isTimeline) {
			isInstalled = this.api.isWXAppInstalled();
			isSupport = isInstalled && this.api.isWXAppSupportAPI();
		}
	}

	/* 图片转成byte数组 */
	private byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect on the output bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling frees the pixels, so a caller passing true must not draw or encode that bitmap
		// again.
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
		}

		return result;
	}

	/* 从网络或本地获取Bitmap */
	private Bitmap buildBitmapFromPicUri(String picUri, boolean isBigThumb) {
		// Any path not under SDCARD_ROOT goes to the remote decoder, whether or not it starts with
		// http, and is downsampled. Local files are decoded at full size.
		boolean isNetWork = picUri.startsWith("http://");
		boolean isLocalPic = picUri.startsWith(SDCARD_ROOT);

		// An http URI returns null early when offline, so callers get no image instead of a failed
		// download.
		if (isNetWork && !Utility.isNetworkConnected(context)) {
			return null;
		}

		Bitmap bitmap = null;
		try {
			int size = isBigThumb ? BIG_THUMB_SIZE : THUMB_SIZE;
			bitmap = isLocalPic ? ImageTool.decodeFromFile(picUri) : revisionImageSize(ImageTool.decodeRemoteImage(
					context, picUri), size);
		} catch (Exception e) {
			Log.e("WX_SHARE", "get bitmap failed from uri " + picUri + e.getMessage());
			bitmap = null;
		}

		return bitmap;
	}

	/* 检查当前微信环境是否检查通过 */
	private boolean checkSupport() {
		boolean succeed = true;
		// A missing app shows a toast and fails. An installed but unsupported app fails, and only
		// the timeline case shows a toast; for chat sends isSupport equals isInstalled, so that
		// branch is not reached.
		if (!isInstalled) {
			Toast.makeText(context, "该手机还没有安装微信，请您进行确认", Toast.LENGTH_LONG).show();
			succeed = isInstalled;
		} else if (!isSupport) {
			if (isTimeline) {
				Toast.makeText(context, "微信版本过低，无法分享到朋友圈，请您进行确认", Toast.LENGTH_LONG).show();
			}
			succeed = isSupport;
		}

		return succeed;
	}

	/**
	 * Asks the back-url endpoint for the URL to place in the message and reads the "url" field of
	 * its JSON reply. If there is no network, no app key, or a request or parse error, sourceUrl
	 * is returned unchanged. The call blocks, and it is only called from the worker thread in
	 * sendWebPageMessage.
	 */
	private String getBackUrl(String sourceUrl) {
		String backUrl = sourceUrl;
		if (Utility.isNetworkConnected(context)) {
			String clientId = WXAPIWrapper.getAppKey();
			if (clientId != null && clientId.length() != 0) {
				Bundle params = new Bundle();
				params.putString("client_id", clientId);
				params.putString("client_type", "android");
				params.putString("media_type", "weixin");
				params.putString("url", sourceUrl);

				try {
					String result = Utility.openUrl("https://openapi.baidu.com/social/api/2.0/share/back/url", "GET",
							params);
					JSONObject json = new JSONObject(result);
					backUrl = json.getString("url");
				} catch (Exception e) {
					Log.e("WX_SHARE", e.getMessage());
				}
			}
		}

		return backUrl;
	}

	/*获取微信请求对象公共部分实例*/
	private SendMessageToWX.Req getRequest() {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if (isTimeline) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		// The millisecond clock serves as the transaction id, so two requests built in the same
		// millisecond share one.
		req.transaction = String.valueOf(System.currentTimeMillis());
		return req;
	}

	static String getUrl() {
		return url;
	}

	/**
	 * Reads only the bounds first, then finds the smallest i for which both sides shifted right by
	 * i fit within size, and decodes again with sample size 2^i. Example: 1000x600 with size 100
	 * gives 125 wide at i=3, so i=4 gives 62x37 and an inSampleSize of 16.
	 */
	private Bitmap revisionImageSize(byte[] data, int size) throws IOException {
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();

		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= size) && (options.outHeight >> i <= size)) {
				break;
			}
			i++;
		}

		// A fresh stream is needed because the bounds pass consumed the first one.
		stream = new ByteArrayInputStream(data);
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		return bitmap;
	}

	public boolean IsSupport() {
		return isSupport;
	}

	/**
	 * 通过Bitmap分享一张本地图片
	 * 
	 * @param bitmap
	 *            要分享的图片
	 */
	public void sendImageMessage(Bitmap bitmap) {
		// checkSupport runs first, so its toast appears even when the bitmap is null.
		if (!checkSupport() || bitmap == null) {
			return;
		}

		WXMediaMessage msg = new WXMediaMessage();
		WXImageObject imgObj = new WXImageObject(bitmap);
		msg.mediaObject = imgObj;

		try {
			// The full bitmap is PNG-encoded, then re-decoded at no more than THUMB_SIZE per side
			// to make the thumbnail. Each bitmap is recycled once its bytes are taken.
			byte[] data = bmpToByteArray(bitmap, true);
			Bitmap thumb = revisionImageSize(data, THUMB_SIZE);
			msg.thumbData = bmpToByteArray(thumb, true);
		} catch (IOException e) {
			Log.e("WX_SHARE", "revision image data failed ", e);
		}

		SendMessageToWX.Req req = getRequest();
		req.message = msg;
		api.sendReq(req);
	}

	/**
	 * 通过Uri分享一张图片，可以是本地的，也可以是网络的
	 * 
	 * @param picUri
	 *            要分享的图片Uri
	 */
	public void sendImageMessage(String picUri) {
		if (picUri == null || picUri.length() == 0) {
			throw new IllegalArgumentException("the argument picUri can not be null!");
		}

		// The image is decoded on the task's worker thread and sent from onPostExecute. A null
		// result is dropped there by sendImageMessage(Bitmap).
		new LoadImageTask().execute(picUri);
	}

	/**
	 * 通过图片二进制数据分享一张图片
	 * 
	 * @param data
	 *            要分享的图片二进制数据
	 */
	public void sendImageMessage(byte[] data) {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException("the share argument image bytes can not be null");
		}

		// decodeByteArray returns null for undecodable bytes, and the Bitmap overload then sends
		// nothing.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		sendImageMessage(bitmap);
	}

	/**
	 * 根据分享类型分享图文或图片
	 * 
	 * @param content
	 *            要分享的内容
	 */
	public void sendShareContent(ShareContent content) {
		if (content == null) {
			return;
		}
		String title = content.getTitle();
		String shareContent = content.getContent();
		String url = content.getUrl();
		String imageUrl = content.getImageUrl();
		String imageUri = content.getLocalUri();
		byte[] imageData = content.getImageData();

		// The image source priority is online URL, then local URI, then raw bytes. A web page with
		// none of these is still sent without a thumbnail, while an image share with none sends
		// nothing.
		if (content.getWxShareFlag() == Constants.WeiXinShareType.WEB_PAGE) {
			if (!TextUtils.isEmpty(imageUrl)) {
				sendWebPageWithOnlineImage(imageUrl, title, shareContent, url);
			} else if (!TextUtils.isEmpty(imageUri)) {
				sendWebPageMessage(imageUri, title, shareContent, url);
			} else if (imageData != null && imageData.length > 0) {
				sendWebPageMessage(imageData, title, shareContent, url);
			} else {
				sendWebPageMessage((Bitmap) null, title, shareContent, url);
			}
		} else {
			if (!TextUtils.isEmpty(imageUrl)) {
				sendImageMessage(imageUrl);
			} else if (!TextUtils.isEmpty(imageUri)) {
				sendImageMessage(imageUri);
			} else if (imageData != null && imageData.length > 0) {
				sendImageMessage(imageData);
			}
		}
	}

	/**
	 * 分享一条文本消息
	 * 
	 * @param text
	 *            要分享的文本消息
	 */
	public void sendTextMessage(String text) {
		if (!checkSupport()) {
			return;
		}

		if (text == null || text.length() == 0) {
			Log.e("WX_SHARE", "send weixin test message failed for text is empty");
			return;
		}

		WXTextObject textObj = new WXTextObject(text);
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = text;

		SendMessageToWX.Req req = getRequest();
		req.message = msg;
		api.sendReq(req);
	}

	/**
	 * 通过Bitmap分享一张图文
	 * 
	 * @param bmp
	 *            要分享的图文图片
	 * @param title
	 *            要分享的图文标题
	 * @param summary
	 *            要分享的图文文字
	 * @param url
	 *            要分享的图文内容界面
	 */
	public void sendWebPageMessage(final Bitmap bmp, final String title, final String summary, final String url) {
		// A null title, summary or url drops the share. An empty title or summary is allowed and
		// simply leaves that field unset.
		if (!checkSupport() || url == null || title == null || summary == null) {
			return;
		}

		WXSendReq.url = url;
		new Thread(new Runnable() {
			// 初始化后获得
			private IWXAPI api = WXAPIWrapper.getIWXAPI();

			@Override
			public void run() {
				// This runs on the worker thread because getBackUrl makes a blocking network
				// request.
				String backUrl = getBackUrl(url);
				if (backUrl == null) {
					return;
				}

				WXWebpageObject webpage = new WXWebpageObject(backUrl);
				WXMediaMessage msg = new WXMediaMessage(webpage);
				byte[] data;

				if (bmp != null) {
					data = bmpToByteArray(bmp, true);
					bmp.recycle();

					// 如果大于32KB，清空thumbData。微信限制缩略图大小不能超过32KB
					if (data.length > 32768) {
						Log.e("WX_SHARE", "thumbData is too large! weixin limit 32KB!");
						data = null;
					}
					msg.thumbData = data;
				}

				if (title.length() != 0) {
					msg.title = title;
				}

				if (summary.length() != 0) {
					msg.description = summary;
				}

				// getRequest reads isTimeline, so the scene follows the constructor used.
				SendMessageToWX.Req req = getRequest();
				req.message = msg;
				api.sendReq(req);
			}
		}).start();
	}

	/**
	 * 通过图片Uri分享一张图文
	 * 
	 * @param picUri
	 *            要分享的图文图片Url，可以是本地的，也可以是网络的
	 * @param title
	 *            要分享的图文标题
	 * @param summary
	 *            要分享的图文文字
	 * @param url
	 *            要分享的图文内容界面
	 */
	public void sendWebPageMessage(final String picUri, final String title, final String summary, final String url) {
		final Bitmap bitmap;

		if (picUri != null && picUri.length() != 0) {
			// The bitmap is decoded on the calling thread before the worker starts. A remote image
			// is bounded by THUMB_SIZE, but a local file is not, so its thumbnail may exceed the
			// 32KB limit and be dropped.
			bitmap = buildBitmapFromPicUri(picUri, false);
		} else {
			bitmap = null;
		}

		sendWebPageMessage(bitmap, title, summary, url);
	}

	/**
	 * 通过图片二进制数据分享一张图文
	 * 
	 * @param imageBytes
	 *            要分享的图文图片二进制数据
	 * @param title
	 *            要分享的图文标题
	 * @param summary
	 *            要分享的图文文字
	 * @param url
	 *            要分享的图文内容界面
	 */
	public void sendWebPageMessage(final byte[] imageBytes, final String title, final String summary, final String url) {
		Bitmap bitmap = null;
		try {
			// Downsampling so each side is at most THUMB_SIZE helps keep the PNG thumbnail under
			// the 32KB limit.
			bitmap = revisionImageSize(imageBytes, THUMB_SIZE);
		} catch (IOException e) {
			Log.e("WX_SHARE", "get image falild from byte array!");
		}

		sendWebPageMessage(bitmap, title, summary, url);
	}

	/**
	 * 通过图片url分享一张图文
	 * 
	 * @param imageUrl
	 *            要分享的图文图片Url，必须是网络图片的url
	 * @param title
	 *            要分享的图文标题
	 * @param summary
	 *            要分享的图文文字
	 * @param webUrl
	 *            要分享的图文内容界面
	 */
	public void sendWebPageWithOnlineImage(final String imageUrl, final String title, final String summary,
			final String webUrl) {
		if (imageUrl == null || imageUrl.length() <= 0) {
			return;
		}
		// The dialog is created only when absent. onPostExecute dismisses and clears it, so the
		// next call builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setMessage("Loading...");
		}
		try {
			// A failure to show the dialog is only logged, and the download still proceeds.
			mProgressDialog.show();
		} catch (Exception e) {
			Log.e("WX_SHARE", "share weixin process dialog exception", e);
		}
		new AsyncTask<String, Integer, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bmp = null;
				if (params != null && params.length > 0) {
					String imageUrl = params[0];
					if (imageUrl != null && imageUrl.length() > 0) {
						// The decoder is given THUMB_SIZE for both width and height, so the
						// thumbnail is bounded before it reaches sendWebPageMessage.
						bmp = ImageTool.decodeRemoteImage(context, imageUrl, THUMB_SIZE, THUMB_SIZE);
					}
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A failed download sends nothing, but the dialog is still dismissed.
				if (result != null) {
					sendWebPageMessage(result, title, summary, webUrl);
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}

		}.execute(imageUrl);

	}

	/* 异步线程加载图片 */
	private class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {

		/**
		 * onPreExecute shows this dialog before the background load starts, and onPostExecute
		 * dismisses it before sending.
		 */
		private ProgressDialog mLoadingDialog;

		private LoadImageTask() {
			mLoadingDialog = new ProgressDialog(WXSendReq.this.context);
			mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mLoadingDialog.setMessage("Loading...");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			String picUri = params[0];
			if (picUri != null) {
				// Passing true bounds remote images at BIG_THUMB_SIZE per side instead of
				// THUMB_SIZE.
				bitmap = buildBitmapFromPicUri(picUri, true);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// A null result is passed through, and sendImageMessage(Bitmap) then returns without
			// sending.
			sendImageMessage(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}
	}

	/* 异步加载指定尺寸的网络缩略图 */
	public class LoadThumbnailTask extends AsyncTask<String, Integer, Bitmap> {
		private int mRequiredWidth = 0;
		private int mRequiredHeight = 0;

		/**
		 * The URL to load comes from the first argument to execute. The constructor keeps only the
		 * width and height bounds that are handed to the remote decoder.
		 */
		public LoadThumbnailTask(String imageUrl, int requiredWidth, int requiredHeight) {
			mRequiredWidth = requiredWidth;
			mRequiredHeight = requiredHeight;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			if (params != null && params.length > 0) {
				String imageUrl = params[0];
				if (imageUrl != null && imageUrl.length() > 0) {
					bmp = ImageTool.decodeRemoteImage(context, imageUrl, mRequiredWidth, mRequiredHeight);
				}
			}

			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}

	}
}

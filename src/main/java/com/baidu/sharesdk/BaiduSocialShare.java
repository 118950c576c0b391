/*
 * Acts as one shared entry point that checks input, network state and stored tokens, then routes
 * share, authorization and user-info requests to the right channel. getInstance creates the single
 * instance, which holds the app key and an AccessTokenHelper keyed by share type. share() checks
 * the token for Baidu-backed platforms and may open an auth dialog that resumes the share when it
 * finishes; sendShareContent then sends WeChat types to WXSendReq, "sms" and "email" to system
 * intents, and every other type to the social REST API. Network calls run on the fixed pool, so
 * ShareListener callbacks from them arrive on worker threads. supportWeixin must be called before
 * any WeChat share, and the SSO setters before sharing.
 */
package com.baidu.sharesdk;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.R.ImageTool;
import com.baidu.sharesdk.ui.BaiduSocialShareUserInterface;
import com.baidu.sharesdk.weixin.WXAPIWrapper;
import com.baidu.sharesdk.weixin.WXSendReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>主要功能：<br/>
 * 	BaiduSocialShare 为分享的总入口,主要提供分享等相关API<br/>
 * </p>
 */
public class BaiduSocialShare {
	
	/**
	 * Upload limit of 4 * 1024 * 1024 = 4194304 bytes; checkUploadFileSize rejects only sizes
	 * strictly above it, so a file of exactly 4194304 bytes passes.
	 */
	private final static long MAXMIUM_UPLOAD_FILE_SIZE = 4*1024*1024;//最大上传文件大小
	
	/**
	 * Session 保留时间,单位为秒
	 */
	public static final long SESSION_KEEP_TIME = 7*24*3600;
	
	/**
	 * Created only on the first getInstance call; later calls return this object even if they pass
	 * a different context or app key.
	 */
	private static BaiduSocialShare mShareInstance = null;

	/**
	 * Stores and validates access tokens per share type, and is given the app key at construction.
	 */
	private AccessTokenHelper tokenHelper = null;
	
	private String app_key;
	
	/**
	 * Static list of attachment file names written by addImageData; clearTempAttachFile deletes
	 * only files in the app files directory whose names appear here, then empties it.
	 */
	private static ArrayList<String> temFileName = new ArrayList<String>();
	
	/**
	 * Stays null until supportWeixin; sendShareContent throws for WeChat share types while it is
	 * empty.
	 */
	private String wxAppId = null;

	/**
	 * The context given to the first getInstance call; used for private files, starting intents
	 * and reading localized strings.
	 */
	private  Context contextHolder = null;
	
	/**
	 * Pool sized to the processor count that runs the network calls of requestSocialApi and
	 * shareToCommunities off the caller's thread.
	 */
	private Executor pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());


	/**
	 * Hands the app key to the token helper so its token lookups can use it.
	 */
	private BaiduSocialShare(Context mContext,String app_key) {
		this.contextHolder = mContext;
		this.app_key = app_key;
		tokenHelper = new AccessTokenHelper(contextHolder);
		tokenHelper.putApi_Key(this.app_key);
	}

	/**
	 * Writes the bytes to a private file, attaches a content Uri for it as EXTRA_STREAM and
	 * records the name for later deletion; null or empty data changes nothing, and if writing
	 * fails the intent is sent on without an attachment.
	 */
	private void addImageData(byte[] data,String fileName,Intent intent){
		if(data != null && data.length > 0) {
			FileOutputStream out = null;
	        try {
	        	// MODE_PRIVATE replaces any existing file of the same name, so reusing
	        	// "sharePic.png" overwrites the last attachment.
	        	out = contextHolder.openFileOutput(fileName, Context.MODE_PRIVATE);
	            out.write(data);
	            // 私有文件经 content 地址临时授权给邮件程序读取
	            Uri uri = ShareFileProvider.getUri(contextHolder, fileName);
	            intent.putExtra(Intent.EXTRA_STREAM, uri);
	            // Without the read grant the receiving mail app could not open a file that is
	            // private to this app.
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            // Recorded only after the Uri is attached, so names that failed to write are never
	            // queued for deletion.
	            temFileName.add(fileName);
	        } catch (Exception e) {
	            e.printStackTrace(); 
	        } finally {
	        	if(out != null) {
	        		try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
	        	}
	        }
		}
	}
	
	/**
	 * Reports error 10001 if the INTERNET permission is missing, else 10002 if there is no
	 * connection, and returns false in both cases; the listener must be non-null.
	 */
	private static boolean checkNetworkSetting(Context mContext, final ShareListener listener) {
		boolean enable = true;
		if (mContext.checkCallingOrSelfPermission(permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			enable = false;
			listener.onError(new BaiduShareException(10001,
										DrawableUtils.getString(mContext,"Error_No_Access_Network_Priviledge")));
		} else if (!Utility.isNetworkConnected(mContext)) {
			enable = false;
			listener.onError(new BaiduShareException(10002,
					DrawableUtils.getString(mContext,"Error_No_Network_Support")));
		}
		return enable;
	}
	
	/**
	 * Checked only when the content needs a picture upload; the local file and the byte array are
	 * each compared with the limit, and either one above it fails. A local path whose file does
	 * not exist passes.
	 */
	private boolean checkUploadFileSize(final ShareContent mContent) {
		boolean result = true;
		if (mContent.needUploadPic()) {
			if(mContent.getLocalUri() != null) {
				File file = new File(mContent.getLocalUri());
				if (file.exists()) {
					long length = file.length();
					if (length > MAXMIUM_UPLOAD_FILE_SIZE) {
						result = false;
					}
				}
			}
			if (mContent.getImageData() != null) {
				long length = mContent.getImageData().length;
				if (length > MAXMIUM_UPLOAD_FILE_SIZE) {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Removes only the attachment files this class recorded, leaving other files in the files
	 * directory alone.
	 */
	private void clearTempAttachFile() {
		File path = contextHolder.getFilesDir();
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if(file.isFile() && temFileName.contains(file.getName())) {
				file.delete();
			}
		}
		temFileName.clear();
	}
	
	/**
	 * 获取用户授权的Access_Token
	 * @param mShareType
	 * @return
	 */
	private String getAccessToken(String mShareType) {
		// An empty string stands for "no token"; requestSocialApi treats an empty value as a
		// missing token.
		String access_token = "";
		
		//mShareType是否合法的检查放在了上层函数统一进行检查，这里不再进行重复检查
		if (tokenHelper.getAccessToken(mShareType) != null)
			access_token = tokenHelper.getAccessToken(mShareType).getAccess_token();
		
		return access_token;
	}

	/**
	 * 获取BaiduSocialShare类实例
	 * @param context
	 *        Context实例
	 * @param appKey
	 *       App对应的API KEY
	 * @return
	 *        返回BaiduSocialShare类实例
	 */
	public synchronized static BaiduSocialShare getInstance(Context context, String appKey) {
		// The key is checked on every call, even when the instance already exists.
		if(TextUtils.isEmpty(appKey)){
			throw new IllegalArgumentException(
					"appKey parameter can not be empty!");
		}
		if (mShareInstance == null) {
			mShareInstance = new BaiduSocialShare(context, appKey);
			// Platform configuration is loaded only once, together with the first instance.
			Utility.initPlatformsConfig(context);
		}
		return mShareInstance;
	}
	
	/**
	 * Builds a new WXSendReq on each call; WXAPIWrapper receives the WeChat app id and has the app
	 * key set on it statically before the request object is made.
	 */
	private WXSendReq getWXInstance(Context mContext, String wxAppId, String appKey,
									boolean isWeixinTimeline) {
		if(mContext == null || TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(appKey)){
			throw new IllegalArgumentException("the parameter can not be null or empty！");
		}
		IWXAPI wxApi = WXAPIWrapper.getInstance(mContext, wxAppId);
		WXAPIWrapper.setAppKey(appKey);
		
		return new WXSendReq(wxApi, mContext, isWeixinTimeline);
	}
	
	/**
	 * With no stored token it reports error 110 at once on the caller's thread. Otherwise it
	 * copies the content into a Bundle and runs the HTTP call on the pool; when uploadPic is true,
	 * "/upload" is appended to the URL and the picture is sent in the request.
	 */
	private void requestSocialApi(final String url,final String mShareType, final ShareContent mContent,
			final String httpMethod,final boolean uploadPic, final ShareListener listener) {
		String access_token = getAccessToken(mShareType);
		if (TextUtils.isEmpty(access_token))
			listener.onError(new BaiduShareException(110, "Access Token not exist"));
		else {
			final Bundle params = new Bundle();
			params.putString("access_token", access_token);
			params.putString("client_type", "android");
			
			params.putString("title", mContent.getTitle());			
			params.putString("content", mContent.getContent());
			params.putString("url", mContent.getUrl());
			params.putString("pic_url", mContent.getImageUrl());
			params.putByteArray("pic", mContent.getImageData());
			params.putString("local_uri", mContent.getLocalUri());
			
	        pool.execute(new Runnable() {  
	            @Override  
	            public void run() {  
					try {
						int error_code = 0;
						String error_str = "";
						String result;
						if (uploadPic)
							result = Utility.uploadPic(url + "/upload", params);
						else
							result = Utility.openUrl(url, httpMethod, params);
						try {
							JSONObject json = new JSONObject(result);
							// A reply counts as an error only when it has both error_code and
							// error_msg; for example {"error_code":"110","error_msg":"expired"}
							// becomes BaiduShareException(110, "expired").
							if (json.has("error_code") && json.has("error_msg")) {
								error_code = Integer.parseInt(json.getString("error_code"));
								error_str = json.getString("error_msg");
							} 
						} catch (JSONException e) {
							//Ignore it here
						}
						// A reply that is not JSON skips the parse, keeps code 0 and an empty
						// message, and is passed raw to onApiComplete.
						if (error_code == 0 && "".equals(error_str))
							listener.onApiComplete(result);
						else 
							listener.onError(new BaiduShareException(error_code, error_str));
					} catch (BaiduShareException e) {
						listener.onError(e);
					}
	            }  
	        });  
		}
	}
	
	/**
	 * Chooses an attachment source in order: remote imageUrl, then localUri, then imageData. The
	 * remote image is downloaded in an AsyncTask and the mail app is started from onPostExecute,
	 * so the intent waits for the download.
	 */
	private void sendEmail(final ShareContent mContent) {
		final Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// Body is the content, a blank line, then the URL; string concatenation turns a null field
		// into the text "null".
		String content = mContent.getContent() + "\r\n\n"  + mContent.getUrl();
		email.putExtra(android.content.Intent.EXTRA_TEXT, content); 
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, mContent.getTitle());
		email.setType("message/rfc822");
		final String imageUrl = mContent.getImageUrl();
		if(imageUrl != null && !imageUrl.isEmpty()) {
			// Deletes the attachments of earlier emails before a new one is written; only the
			// remote-image path does this.
			clearTempAttachFile();
			new AsyncTask<String, Object, byte[]>() {
				@Override
				protected byte[] doInBackground(String... params) {
					byte[] picData = null;
					if (params != null && params.length > 0) {
						String imageUrl = params[0];
						if (imageUrl != null && imageUrl.length() > 0) {
							picData  = ImageTool.decodeRemoteImage(contextHolder, imageUrl);
						}
					}
					return picData;
				}

				@Override
				protected void onPostExecute(byte[] result) {
					if(result != null){
						String fileName;
						// The file is named after the last path segment, so a URL ending in
						// "/pics/cat.jpg" gives "cat.jpg", while one ending in "/" or with no
						// slash gives "sharePic.png".
						if(imageUrl.lastIndexOf("/") > -1 && !imageUrl.endsWith("/")){
	        			    fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
						}else{
        					fileName = "sharePic.png";
						}
						addImageData(result,fileName,email);
					}
					// Runs even when the download returned null, so the email opens without an
					// attachment.
					contextHolder.startActivity(email);
				}
			}.execute(imageUrl);
		} else {
			String localUri = mContent.getLocalUri();
			if (localUri != null && !localUri.isEmpty()) {
				// The local path is attached as a plain file Uri, with no copy and no read grant.
				Uri uri = Uri.fromFile(new File(localUri));
				email.putExtra(Intent.EXTRA_STREAM, uri);
				contextHolder.startActivity(email);	
			} else {
				byte[] imageData = mContent.getImageData();
				if(imageData != null && imageData.length > 0) {
					// Fixed name, so each byte-array share overwrites the same private file.
					String fileName = "sharePic.png";
					addImageData(imageData,fileName,email);
				}
				contextHolder.startActivity(email);
			}
		}
	}

	
	/**
	 * Wraps the caller's listener: auth errors and results are forwarded, and when content is
	 * given a successful authorization goes straight on to sendShareContent, which completes a
	 * share that share() put off. authorize passes null content, so it only authorizes.
	 */
	private void startAuthDialog(Activity mActivity, final String mShareType, final ShareListener listener, final ShareContent mContent) {
		String url = Utility.getAuthUrlWithShareType(app_key, mShareType);
		AuthDialog authDialog = new AuthDialog(app_key, listener);
		authDialog.startAuthDialog(mActivity, url, mShareType, new ShareListener() {
			
			@Override
			public void onError(BaiduShareException e) {
				listener.onError(e);
			}
			
			@Override
			public void onAuthComplete(Bundle values) {
				listener.onAuthComplete(values);
				if (mContent != null)
					sendShareContent(mShareType, mContent, listener);
			}

			// The auth dialog produces no API responses, so this callback is left empty.
			@Override
			public void onApiComplete(String response) {
			}
		});
	}
	
	/**
	 * 用户授权函数
	 * @param mActivity
	 * @param mShareType
	 * @param listener
	 */
	public void authorize(Activity mActivity, String mShareType, final ShareListener listener) {
		// The network check runs first; a token that is still valid returns at once in a bundle
		// without a dialog, and the platform-type check is reached only when no valid token
		// exists.
		if (!checkNetworkSetting(mActivity, listener)) {
			return;
		}
		if (tokenHelper.isAccessTokenValid(mShareType)) {
			Bundle bundle = new Bundle();
			bundle.putString("access_token", this.getAccessToken(mShareType));
			listener.onAuthComplete(bundle);
		}
		else if (!Utility.isCheckMediaType(mShareType))
			listener.onError(new BaiduShareException(10003, DrawableUtils.getString(mActivity,"Error_Invalid_Platform_Type")));
		else {
			startAuthDialog(mActivity, mShareType, listener, null);
		}
	}
	
	/**
	 * 取消授权
	 * @param mShareType
	 */
	public void cleanAccessToken(String mShareType) {
		// Unknown share types are ignored without any error.
		if (Utility.isCheckMediaType(mShareType)) 
			tokenHelper.cleanAccessToken(mShareType);
	}
	
	/**
	 * 清空所有授权的accesstoken信息
	 */
	public void cleanAllAccessToken() {
		// Clears the token of each platform Utility reports as supported.
		String[] platforms = Utility.getSupportPlatforms();
		for (String platform : platforms)
			tokenHelper.cleanAccessToken(platform);
	}

	/**
	 * 获取当前正在使用的app的app key
	 * @return
	 *    app key
	 */
	public String getApp_key() {
		return app_key;
	}
	
	/**
	 * 下载远程图片到本地
	 * 
	 * @param remoteImageUrl
	 *               远程图片URI
	 * @return
	 *               生成的本地文件URI
	 * @throws Exception
	 */
	public Uri getImageURI(String remoteImageUrl) throws Exception {
		// 每个地址一个缓存文件
		File file = new File(contextHolder.getCacheDir(), "tempfile" + remoteImageUrl.hashCode());
		// One cache file per URL, named from the URL's hashCode (which can be negative, giving
		// names like "tempfile-42"); an existing file is returned without any network access.
		Uri imageURI = null;
		if(file.exists()){
			imageURI = Uri.fromFile(file);
		}else{
			URL url = new URL(remoteImageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connection attempts time out after 5000 ms.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			// Any status other than 200 leaves imageURI null, so the caller gets null rather than
			// an exception.
			if (code == HttpURLConnection.HTTP_OK) { 
				InputStream inputStream = conn.getInputStream(); 
				FileOutputStream outStream = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[1024]; 
					int len = 0;
					// Copies the response to the cache file in chunks of up to 1024 bytes until
					// read returns -1.
					while((len = inputStream.read(buffer)) != -1){
						outStream.write(buffer, 0, len);
					}
				} finally {
				 	// Streams and the connection are released even if copying throws.
				 	inputStream.close(); 
					outStream.close(); 
					conn.disconnect();
				}
				imageURI = Uri.fromFile(file);
			}
		}
		return imageURI;
	}

	/**
	 * 获得SocialShareUserInterface的实例
	 * 
	 * @return 
	 * 	SocialShareUserInterface的实例
	 */
	public BaiduSocialShareUserInterface getSocialShareUserInterfaceInstance() {
		// Returns the UI helper bound to this share instance.
		return BaiduSocialShareUserInterface.getInstance(this);
	}
	
	/**
	 * 获取用户信息
	 * @param mContext
	 * @param mShareType
	 * @param listener
	 */
	public void getUserInfoWithShareType(final Context mContext, String mShareType, final ShareListener listener) {
		// Missing arguments give error 100 unless the listener itself is null, in which case the
		// call just returns; then the network and platform-type checks run in the same order as in
		// share().
		if (mShareType == null || mContext == null || listener == null)   {
			if (listener != null)
				listener.onError(new BaiduShareException(100, DrawableUtils.getString(contextHolder,"Error_Miss_Parameter")));
			return;
		}
		
		if (!checkNetworkSetting(mContext, listener)) {
			return;
		}
		
		//如果要获取的类型不是允许的平台，提示指定平台不支持
		if (!Utility.isCheckMediaType(mShareType)) {
				listener.onError(new BaiduShareException(10003, DrawableUtils.getString(mContext,"Error_Invalid_Platform_Type")));
				return;
		}
		// Sends an empty ShareContent with no picture upload; no auth dialog is opened here, so a
		// missing token comes back as error 110.
		requestSocialApi("https://openapi.baidu.com/social/api/2.0/user/info",  mShareType, new ShareContent(), "POST", false, new ShareListener() {		
			@Override
			public void onError(BaiduShareException e) {
				listener.onError(e);
			}
			@Override
			public void onAuthComplete(Bundle values) {
			}
			@Override
			public void onApiComplete(String response) {
				listener.onApiComplete(response);
			}
		});
	}
	
	/**
	 * 用于支持微信session分享和timeline分享，使用该功能之前
	 * 需要先添加微信sdk.
	 * 
	 * <br/>
	 * @param wxAppId
	 *            用户的微信的AppId，请在微信开发者平台创建
	 */
	public void supportWeixin(String wxAppId) {
		// Must be called before any "weixin_session" or "weixin_timeline" share.
		if(TextUtils.isEmpty(wxAppId)){
			throw new IllegalArgumentException("");
		}
		this.wxAppId = wxAppId;
	}
	
	/**
	 * 查询指定平台accessToken 是否有效
	 * @param mShareType string，必须，指定的平台名称
	 * @return
	 */
	public boolean isAccessTokenValid(String mShareType) {
		// Unknown share types report false without asking the token helper.
		boolean result = false;
		if (!Utility.isCheckMediaType(mShareType))
			return result;
		return tokenHelper.isAccessTokenValid(mShareType);
	}
	
	/**
	 * <p>主要功能：<br/>
	 * 	第三方APP调用的分享接口<br/>
	 * </p>
	 */
	public void sendShareContent(final String mShareType, final ShareContent mContent,
			final  ShareListener listener) {
		// Checks arguments, platform type and upload size in that order; unlike share(), it checks
		// neither the network nor the token, since share() and the auth dialog do that before
		// calling it.
		if (mShareType == null || mContent == null || listener == null) {
			if (listener != null)
				listener.onError(new BaiduShareException(100, DrawableUtils.getString(contextHolder,"Error_Miss_Parameter")));
			return;
		}
		
		if (!Utility.isCheckMediaType(mShareType)) {
				listener.onError(new BaiduShareException(10003, DrawableUtils.getString(contextHolder,"Error_Invalid_Platform_Type")));
				return;
		}
		
		if (!checkUploadFileSize(mContent)) {
			listener.onError(new BaiduShareException(113, DrawableUtils.getString(contextHolder,"Error_Exceed_Maximun_Upload_File_Size")));
			return;
		}
		
		// Share types are compared case-insensitively; the timeline flag chooses timeline instead
		// of session for WeChat.
		boolean isWeixinTimeline = "weixin_timeline".equalsIgnoreCase(mShareType);
		if("weixin_session".equalsIgnoreCase(mShareType)
			|| isWeixinTimeline){
			if(TextUtils.isEmpty(wxAppId)){
				// A missing WeChat app id is thrown to the caller rather than reported through the
				// listener.
				throw new IllegalArgumentException("the wxAppId is empty,please invoke supportWeixin() method first");
			}
			getWXInstance(contextHolder, wxAppId, app_key, isWeixinTimeline).sendShareContent(mContent);
		}else if (mShareType.equalsIgnoreCase("sms")) {
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// The SMS body is the content and the URL joined by one space; the "smsto:" Uri leaves
			// the recipient blank.
			sendIntent.putExtra("sms_body",mContent.getContent() +" " + mContent.getUrl());
			contextHolder.startActivity(sendIntent);
		} else if (mShareType.equalsIgnoreCase("email")) {
			sendEmail(mContent);
		} else  {
			// needUploadPic decides between the plain share endpoint and its "/upload" variant;
			// only errors and API responses are forwarded to the caller's listener.
			requestSocialApi("https://openapi.baidu.com/social/api/2.0/share", mShareType, mContent, "POST", mContent.needUploadPic(), new ShareListener() {
																					@Override
																					public void onError(BaiduShareException e) {
																						listener.onError(e);
																					}
								
																					

																					@Override
																					public void onAuthComplete(Bundle values) {
																					}

																					@Override
																					public void onApiComplete(String response) {
																						listener.onApiComplete(response);
																					}

																						});
		}
	}
	
	/**
	 * 分享内容到平台的分享接口
	 * @param Actcontext 当前页面的上下文对象，如SharePage为AuthorizeActivity
	 * @param mShareType  分享的平台类型
	 * @param mContent      分享对象实体 
	 * @param listener      分享回调函数
	 */
	public void share(Activity Actcontext, String mShareType, final ShareContent mContent, final  ShareListener listener) {
		if (Actcontext == null || mContent == null || mShareType == null || listener == null ) {
			if (listener != null)
				listener.onError(new BaiduShareException(100, DrawableUtils.getString(contextHolder,"Error_Miss_Parameter")));
			return;
		}
		
		if (!checkNetworkSetting(Actcontext, listener)) {
			return;
		}

		//如果要获取的类型不是允许的平台，提示指定平台不支持
		if (!Utility.isCheckMediaType(mShareType)) {
				listener.onError(new BaiduShareException(10003, DrawableUtils.getString(Actcontext,"Error_Invalid_Platform_Type")));
				return;
		}
		
		// Baidu-backed platforms need a valid token; without one the auth dialog opens and the
		// share continues from its onAuthComplete, so this method returns early.
		if(Utility.isBaiduPlatformSupport(mShareType)){
			if (!isAccessTokenValid(mShareType)) {
				startAuthDialog(Actcontext, mShareType, listener, mContent);		
				return;
			}
			
			// 接口功能描述：为百度支持的平台
			if(tokenHelper.getAccessToken(mShareType) != null){
				sendShareContent(mShareType, mContent, listener);
			}
		}else{
			//接口功能描述：为百度不支持的平台
			sendShareContent(mShareType, mContent, listener);
		}
	}
	
	/**
	 * 用于分享信息到几个平台，使用方法见Demo
	 * <br/>
	 * 需要传入{@link com.baidu.sharesdk.ShareContent ShareContent}属性有： 
	 * <li/>   1，title(用于设置微信朋友圈中的标题，QQ空间中不需要传该参数)
	 * <li/>   2，description( 分享的描述信息，必传)
	 * <li/>   3，url(分享的跳转链接)
	 * <li/>   4，imageUrl(分享网络图片地址)
	 * <li/>   5，localUri(本地图片URI(注意需要顾及4M上传限制))
	 * <li/>   6，iamgeData(本地图片byte流(注意需要顾及4M上传限制))
	 * <br/>
	 * */
	public void shareToCommunities(final Context mContext,final String []shareType,final ShareContent mContent,
									final ShareListener listener) {
		// Null arguments give error 100; an empty type array shows an alert and returns without
		// any listener callback. The network and size checks follow before work moves to the pool.
		if (mContext == null || mContent == null || shareType == null || listener == null ) {
			if (listener != null)
				listener.onError(new BaiduShareException(100, DrawableUtils.getString(contextHolder,"Error_Miss_Parameter")));
			return;
		}
		if(shareType.length <= 0){
			Utility.showAlert(
					mContext,
					DrawableUtils.getString(mContext, "tishi"),
					DrawableUtils.getString(mContext, "choose_plateform"));
			return;
		}
		
		if (!checkNetworkSetting(mContext, listener)) {
			return;
		}
		
		if (!checkUploadFileSize(mContent)) {
			listener.onError(new BaiduShareException(113, DrawableUtils.getString(contextHolder,"Error_Exceed_Maximun_Upload_File_Size")));
			return;
		}
		
		pool.execute(new Runnable() {  
	        @Override  
	        public void run() {  
	        	final Bundle params = new Bundle();
				// One request carries the tokens of all selected platforms, built by
				// Utility.getTokenList.
				params.putString("access_tokens", Utility.getTokenList(mContext, shareType) );			
				params.putString("content", mContent.getContent());
				params.putString("url", mContent.getUrl());
				if(mContent.getImageUrl() != null) {
					params.putString("pic_url", mContent.getImageUrl());
				}
				
				params.putString("client_type", "android");
				try {
					String result;
					if(mContent.needUploadPic()){
						params.putByteArray("pic", mContent.getImageData());
						params.putString("local_uri", mContent.getLocalUri());
						// The picture endpoint is used when the content needs an upload, and only
						// then are the bytes and local path added.
						result = Utility.uploadPic("https://openapi.baidu.com/social/api/2.0/share_batch/upload", params);
					}else{
						result = Utility.openUrl("https://openapi.baidu.com/social/api/2.0/share_batch", "POST", params);
					}
					int error_code = 0;
					String error_str = "";
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("error_code") && json.has("error_msg")) {
							error_code = Integer.parseInt(json.getString("error_code"));
							error_str = json.getString("error_msg");
						} 
					} catch (JSONException e) {
						// Unlike requestSocialApi, a reply that is not JSON is reported as an
						// error with code 0 and the parser's message.
						listener.onError(new BaiduShareException(error_code, e.getMessage()));
						return;
					}
					if (error_code == 0 && "".equals(error_str)) {
						try {
							JSONObject json = new JSONObject(result);
							// json.get throws when "success" is absent; the catch below then
							// leaves the reply as it was, still reported as success.
							String successStr = json.get("success").toString();
							if (successStr != null && !"".equals(successStr)) {
								String[] success = successStr.split(",");
								// Each entry returned by Utility.minus for the requested types and
								// the success list has its token cleared and is added to a "fail"
								// field in the reply.
								String[] minus = Utility.minus(shareType, success);
								String failStr = "";
								for (String string : minus) {
									cleanAccessToken(string);
									failStr = failStr.concat(string).concat(",");
								}
								// Drops the trailing comma, e.g. "a,b," becomes "a,b"; an empty
								// list stays empty.
								failStr = !"".equals(failStr) ? failStr.substring(0, failStr.length()-1) : failStr ;
								json.put("fail", failStr); 	
								result = json.toString();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onApiComplete(result);
					} else 
						listener.onError(new BaiduShareException(error_code, error_str));
				} catch (BaiduShareException e) {
					listener.onError(e);
				}
	        }  
	   });      
	}
	
	/**
	 * 一次性分享到几个平台功能，然后让dialog最起码存在500ms.
	 * <br/>
	 * 需要传入{@link com.baidu.sharesdk.ShareContent ShareContent}属性有： 
	 * <li/>   1，title(用于设置微信朋友圈中的标题，QQ空间中不需要传该参数)
	 * <li/>   2，description( 分享的描述信息，必传)
	 * <li/>   3，url(分享的跳转链接)
	 * <li/>   4，imageUrl(分享网络图片地址)
	 * <li/>   5，localUri(本地图片URI(注意需要顾及4M上传限制))
	 * <li/>   6，iamgeData(本地图片byte流(注意需要顾及4M上传限制))
	 * */
	public void shareToCommunities(final Context context, final String[] shareType,
								   final ShareContent mContent, final ShareListener listener, final Dialog dialog) {
		// The batch share returns quickly because its network work runs on the pool; a separate
		// thread then waits 500 ms and dismisses the dialog, whatever the share's outcome. If that
		// thread is interrupted, the dialog is not dismissed.
		shareToCommunities(context, shareType, mContent, listener);
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);  
					dialog.dismiss();
				} catch (InterruptedException e) {  
			}  
		  } 
		}.start(); 
 
	 }

	/**
	 * 用于支持Qzone单点登录，用于在用户分享时尝试使用sso登录
	 * 
	 * <br/>
	 * 开启支持请在分享之前调用该方法。
	 * 不支持sso,则登陆方式为网页登陆。
	 * @param appKey
	 *            QQ单点登录使用的appKey
	 */
	public void supportQQSso(String appKey) {
		// Turns on QQ SSO and stores its key; an empty key throws.
		if(TextUtils.isEmpty(appKey)){
			throw new IllegalArgumentException("");
		}
		Utility.setQQSsoEnable(true);
		OssUtility.setQQSsoAppKey(appKey);
	}
	
	/**
	 * 用于支持新浪微博单点登录，用于在用户尝试分享时尝试使用sso登录
	 * 
	 * <br/>
	 * 开启支持请在分享之前调用该方法。
	 * 不支持sso,则登陆方式为网页登陆。传入的appKey是微博开发者申请的appkey
	 * @param appKey
	 *            微博单点登录使用的appKey
	 */
	public void supportWeiBoSso(String appKey) {
		// Turns on Weibo SSO with the Weibo developer key; an empty key throws.
		if(TextUtils.isEmpty(appKey)){
			throw new IllegalArgumentException("");
		}
		Utility.setWeiboSsoEnable(true);
		OssUtility.setWeiboSsoAppKey(appKey);
	}
}

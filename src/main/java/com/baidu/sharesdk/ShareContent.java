/*
 * Mutable holder for one share: title, text, target link, and an image given as a remote URL, a
 * local file path or raw bytes. needUploadPic tells callers whether the image must be uploaded
 * rather than referenced by URL. wxShareFlag selects whether WeChat receives a web page or an
 * image only, and it defaults to web page.
 */
package com.baidu.sharesdk;

import android.text.TextUtils;

import com.baidu.sharesdk.weixin.Constants.WeiXinShareType;

/**
 * 分享的内容: 标题、描述、跳转链接及图片 (网络图片地址、本地图片或图片数据)
 */
public class ShareContent {

	private String title;
	private String content;
	private String url;
	private String imageUrl;
	private String localUri;
	private byte[] imageData;
	private WeiXinShareType wxShareFlag = WeiXinShareType.WEB_PAGE;

	/**
	 * 有本地图片或图片数据时需要上传图片
	 */
	public boolean needUploadPic() {
		// Only a local path or non-empty bytes require an upload. An image URL alone does not, and
		// an empty byte array counts as no data.
		return !TextUtils.isEmpty(localUri) || (imageData != null && imageData.length > 0);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public WeiXinShareType getWxShareFlag() {
		return wxShareFlag;
	}

	/**
	 * 微信分享图文 (WEB_PAGE, 默认) 还是纯图片 (IMAGE)
	 */
	public void setWxShareFlag(WeiXinShareType wxShareFlag) {
		this.wxShareFlag = wxShareFlag;
	}
}

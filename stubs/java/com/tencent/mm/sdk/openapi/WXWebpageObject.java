/*
 * 替身: 代替微信 SDK (libammsdk) 中的同名类型; 微信本身是另一个程序, 这里只有分享SDK调用的成员。
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String url) {
		this.webpageUrl = url;
	}
}

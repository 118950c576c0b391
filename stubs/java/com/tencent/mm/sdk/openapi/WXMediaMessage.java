/*
 * 替身: 代替微信 SDK (libammsdk) 中的同名类型; 微信本身是另一个程序, 这里只有分享SDK调用的成员。
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;

	public String description;

	public byte[] thumbData;

	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Declares no methods in this stub, unlike the WeChat SDK interface, which requires type,
	 * serialize, unserialize and checkArgs.
	 */
	public interface IMediaObject {
	}
}

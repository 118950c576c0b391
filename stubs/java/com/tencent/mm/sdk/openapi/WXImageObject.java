/*
 * 替身: 代替微信 SDK (libammsdk) 中的同名类型; 微信本身是另一个程序, 这里只有分享SDK调用的成员。
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	/**
	 * 创建时取出图片的数据 (调用方随后会回收 bitmap)
	 */
	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}

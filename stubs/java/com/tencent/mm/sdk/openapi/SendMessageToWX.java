/*
 * 替身: 代替微信 SDK (libammsdk) 中的同名类型; 微信本身是另一个程序, 这里只有分享SDK调用的成员。
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		// 0 为发给好友 (会话)
		public int scene;
	}
}

package com.baidu.sharesdk.weixin;

public class Constants {

	/**
	 * 微信分享的类型: 图文 (WEB_PAGE) 或纯图片 (IMAGE)
	 */
	public enum WeiXinShareType {
		WEB_PAGE, IMAGE
	}
}

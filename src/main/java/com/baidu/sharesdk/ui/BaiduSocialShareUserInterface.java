/*
 * Wraps one BaiduSocialShare. The private constructor forces callers through getInstance, which
 * builds a new wrapper on every call.
 */
package com.baidu.sharesdk.ui;

import com.baidu.sharesdk.BaiduSocialShare;

/**
 * 分享的界面入口, 持有所用的 BaiduSocialShare
 */
public class BaiduSocialShareUserInterface {

	private BaiduSocialShare mSocialShare;

	private BaiduSocialShareUserInterface(BaiduSocialShare socialShare) {
		mSocialShare = socialShare;
	}

	public static BaiduSocialShareUserInterface getInstance(BaiduSocialShare socialShare) {
		return new BaiduSocialShareUserInterface(socialShare);
	}
}

/*
 * Drives BaiduSocialShare against a recording server under Robolectric and checks the intents,
 * Weixin requests, dialogs and HTTP parameters it produces for each platform key. ShareTestSupport
 * helpers supply the sample recipe content, sign a platform in and return the last request
 * recorded for a path. Listener keeps the latest response, auth bundle and error. Asynchronous
 * work is awaited with LooperWait.until before any assertion reads a result.
 */
package com.baidu.sharesdk;

import static com.baidu.sharesdk.ShareTestSupport.API_KEY;
import static com.baidu.sharesdk.ShareTestSupport.content;
import static com.baidu.sharesdk.ShareTestSupport.last;
import static com.baidu.sharesdk.ShareTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.sharesdk.ShareTestSupport.Listener;
import com.baidu.sharesdk.weixin.WXEventHanlder;
import com.baidu.sharesdk.weixin.WXSendReq;
import com.fenlelin.fancai.LooperWait;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standins.Recorded;
import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduSocialShareTest {

	private Activity activity;
	private BaiduSocialShare share;
	/**
	 * JUnit builds a new test instance for each test, so every test starts with a fresh Listener
	 * that holds no response or error.
	 */
	private Listener listener = new Listener();

	@Before
	public void setUp() throws Exception {
		// setup() runs the activity through its start-up lifecycle, so it can start activities and
		// show dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		share = ShareTestSupport.newShare(activity);
	}

	/**
	 * Each share call starts one intent synchronously, so getNextStartedActivity reads the intents
	 * back in call order.
	 */
	@Test
	public void smsAndEmailOpenTheirAppsWithContentAndUrl() throws Exception {
		share.share(activity, "sms", content(), listener);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("红烧肉的做法 http://www.fancai.com/caipu/12.html", sms.getStringExtra("sms_body"));

		// 没有图片的邮件也要打开
		share.share(activity, "email", content(), listener);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("红烧肉", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("红烧肉的做法\r\n\nhttp://www.fancai.com/caipu/12.html", email.getStringExtra(Intent.EXTRA_TEXT));

		// 图片附件不是人人可读的文件路径, 邮件程序经临时授权的 content 地址读到图片
		ShareContent picture = content();
		picture.setImageData(new byte[] { 1, 2, 3 });
		share.share(activity, "email", picture, listener);
		email = shadowOf(activity).getNextStartedActivity();
		// Reading the content URI back through the resolver proves the attached bytes reach the
		// mail app unchanged.
		Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
	}

	/**
	 * Each wait lets the recorded Weixin request list reach the expected size before the next
	 * share, which keeps the two sends in order.
	 */
	@Test
	public void weixinSessionAndTimelineReachWeixinWithBackUrl() {
		share.supportWeixin("wx_app_id");
		share.share(activity, "weixin_session", content(), listener);
		LooperWait.until("weixin session", () -> WXAPIFactory.sent.size() == 1);
		share.share(activity, "weixin_timeline", content(), listener);
		LooperWait.until("weixin timeline", () -> WXAPIFactory.sent.size() == 2);

		SendMessageToWX.Req session = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		// Scene 0 is the session scene; the timeline request must carry WXSceneTimeline instead.
		assertEquals(0, session.scene);
		assertEquals("红烧肉", session.message.title);
		assertEquals("红烧肉的做法", session.message.description);
		// 链接换成回流地址
		assertEquals("https://openapi.baidu.com/social/api/2.0/share/back?client_id=" + API_KEY
				+ "&u=http%3A%2F%2Fwww.fancai.com%2Fcaipu%2F12.html",
				((WXWebpageObject) session.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sent.get(1)).scene);

		// 朋友圈之后新建的会话分享仍发给好友
		new WXSendReq(WXAPIFactory.createWXAPI(activity, "wx_app_id"), activity).sendTextMessage("红烧肉的做法");
		assertEquals(0, ((SendMessageToWX.Req) WXAPIFactory.sent.get(2)).scene);
	}

	/**
	 * Using two names guards against every address mapping to one cached file. Each returned URI's
	 * file must hold exactly the bytes of the picture with the same name.
	 */
	@Test
	public void getImageURIGivesEachAddressItsOwnPicture() throws Exception {
		for (String name : new String[] { "1.png", "2.png" }) {
			Uri uri = share.getImageURI("http://www.fancai.com/uploads/caipu/" + name);
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/pictures", name)), Files.readAllBytes(Paths.get(uri.getPath())));
		}
	}

	@Test
	public void signInPlatformAuthorizesInDialogThenSharesWithTheNewToken() {
		// An expires_in of 0 makes the stored token already invalid, which forces sign-in before
		// the share.
		Bundle expired = new Bundle();
		expired.putString("access_token", "expired_token");
		expired.putString("expires_in", "0");
		new AccessTokenHelper(activity).putAccessToken("sinaweibo", expired);

		share.share(activity, "sinaweibo", content(), listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The authorization dialog must host exactly one WebView.
		assertEquals(1, ShareTestSupport.find(dialog.getWindow().getDecorView(), WebView.class).size());
		LooperWait.until("share", () -> listener.response != null);

		// By the time the response arrives, the dialog is closed and a new token is stored, and
		// the share request uses that token rather than the expired one.
		assertFalse(dialog.isShowing());
		String token = listener.auth.getString("access_token");
		assertNotEquals("expired_token", token);
		assertEquals("sinaweibo", last("/social/oauth/2.0/authorize").params.get("media_type"));
		Recorded shared = last("/social/api/2.0/share");
		assertEquals(token, shared.params.get("access_token"));
		assertEquals("红烧肉", shared.params.get("title"));
		assertEquals("红烧肉的做法", shared.params.get("content"));
		assertEquals("http://www.fancai.com/caipu/12.html", shared.params.get("url"));
		assertTrue(listener.response.contains("share_id"));
		assertTrue(share.isAccessTokenValid("sinaweibo"));
	}

	@Test
	public void rejectsUnknownPlatformMissingContentAndTooLargePicture() {
		// Each rejection is reported through listener.error with its own code, in the order
		// unknown key, null content, oversized picture.
		share.share(activity, "myspace", content(), listener);
		assertEquals(10003, listener.error.getErrorCode());

		share.share(activity, "sms", null, listener);
		assertEquals(100, listener.error.getErrorCode());

		ShareContent big = content();
		// 4 * 1024 * 1024 + 1 is 4 194 305 bytes, one byte over 4 MiB.
		big.setImageData(new byte[4 * 1024 * 1024 + 1]);
		share.share(activity, "sms", big, listener);
		assertEquals(113, listener.error.getErrorCode());
		// None of the rejected calls may start an activity, not even the sms ones.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareToCommunitiesReportsSuccessAndFailAndForgetsFailedTokens() throws Exception {
		// sinaweibo gets a valid token by signing in, qqweibo gets an unexpired token that the
		// server does not know, and renren gets none.
		String token = signIn(share, activity, "sinaweibo");
		Bundle unknown = new Bundle();
		unknown.putString("access_token", "unknown_token");
		unknown.putString("expires_in", "3600");
		new AccessTokenHelper(activity).putAccessToken("qqweibo", unknown);

		ShareContent content = content();
		content.setImageData(new byte[] { 1, 2, 3 });
		share.shareToCommunities(activity, new String[] { "sinaweibo", "qqweibo", "renren" }, content, listener);
		LooperWait.until("share batch", () -> listener.response != null);

		JSONObject result = new JSONObject(listener.response);
		assertEquals("sinaweibo", result.getString("success"));
		// renren has no token and qqweibo's token is rejected, so both are listed as failed, while
		// access_tokens joins only the two stored tokens in platform order.
		assertEquals("qqweibo,renren", result.getString("fail"));
		Recorded batch = last("/social/api/2.0/share_batch/upload");
		assertEquals(token + ",unknown_token", batch.params.get("access_tokens"));
		// The recorded pic value of 3 matches the three image bytes uploaded.
		assertEquals(Integer.valueOf(3), batch.files.get("pic"));
		// The failed token is dropped, while the working one stays valid.
		assertFalse(share.isAccessTokenValid("qqweibo"));
		assertTrue(share.isAccessTokenValid("sinaweibo"));
	}

	@Test
	public void userInfoNeedsTheSignedInToken() throws Exception {
		// Without a stored renren token the call fails at once with code 110, before any wait.
		share.getUserInfoWithShareType(activity, "renren", listener);
		assertEquals(110, listener.error.getErrorCode());

		signIn(share, activity, "renren");
		share.getUserInfoWithShareType(activity, "renren", listener);
		LooperWait.until("user info", () -> listener.response != null);
		JSONObject user = new JSONObject(listener.response);
		assertEquals("renren", user.getString("media_type"));
		assertTrue(user.getString("name").length() > 0);
	}

	@Test
	public void weixinCallbackReportsStatisticsOnlyWhenSent() {
		BaseResp cancelled = new BaseResp();
		cancelled.errCode = -2;
		new WXEventHanlder(activity, API_KEY, "http://www.fancai.com/a.html").onResp(cancelled);
		BaseResp ok = new BaseResp();
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		new WXEventHanlder(activity, API_KEY, "http://www.fancai.com/b.html").onResp(ok);

		// Waiting for the statistics request first and then counting all requests shows that the
		// cancelled response (errCode -2) sent nothing and the successful one sent exactly one.
		LooperWait.until("statistics", () -> last("/social/api/2.0/share/statistics") != null);
		assertEquals(1, StandInServer.requests().size());
		Recorded statistics = last("/social/api/2.0/share/statistics");
		// The url reported is the one given to the handler that received ERR_OK.
		assertEquals("http://www.fancai.com/b.html", statistics.params.get("url"));
		assertEquals(API_KEY, statistics.params.get("client_id"));
	}
}

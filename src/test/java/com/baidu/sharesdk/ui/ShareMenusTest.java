/*
 * Robolectric tests for the three share menus. setUp gives each test a fresh activity and
 * BaiduSocialShare. Each test opens a menu with show, taps a platform, and checks either the
 * started SMS intent or the share request the server recorded. editAndShare fills the latest
 * dialog, presses its share button and waits for listener.response, so it must run after the tap
 * that opens the edit dialog.
 */
package com.baidu.sharesdk.ui;

import static com.baidu.sharesdk.ShareTestSupport.content;
import static com.baidu.sharesdk.ShareTestSupport.find;
import static com.baidu.sharesdk.ShareTestSupport.last;
import static com.baidu.sharesdk.ShareTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.sharesdk.AccessTokenHelper;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareTestSupport;
import com.baidu.sharesdk.ShareTestSupport.Listener;
import com.fenlelin.fancai.LooperWait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standins.Recorded;

@RunWith(RobolectricTestRunner.class)
public class ShareMenusTest {

	private Activity activity;
	private BaiduSocialShare share;
	/**
	 * JUnit makes a new test instance per test, so each test gets its own listener with response
	 * starting at null.
	 */
	private Listener listener = new Listener();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		share = ShareTestSupport.newShare(activity);
	}

	private void show(PopupWindow menu) {
		menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Idling the main looper runs the queued show and layout work, so the menu's views exist
		// before the asserts read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在分享编辑对话框中改写文字并点击分享 */
	private void editAndShare(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
		// Every button with the share label is clicked; with no such button nothing is sent and
		// the wait below times out.
		for (Button button : find(dialog.getWindow().getDecorView(), Button.class))
			if ("分享".equals(button.getText().toString()))
				button.performClick();
		LooperWait.until("share", () -> listener.response != null);
	}

	@Test
	public void gridMenuShowsPlatformsInOrderAndSendsTappedSms() {
		ShareMenuDialog menu = new ShareMenuDialog(share, activity, content(), listener);
		show(menu);
		// Ten entries; index 8 is the SMS entry tapped below, whose body is the content text, a
		// space, then the URL.
		assertEquals(10, menu.gridview.getCount());
		assertEquals("新浪微博", menu.gridview.getAdapter().getItem(0));
		assertEquals("短信", menu.gridview.getAdapter().getItem(8));

		menu.gridview.performItemClick(null, 8, 8);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("红烧肉的做法 http://www.fancai.com/caipu/12.html", sms.getStringExtra("sms_body"));
		// Choosing SMS in the grid menu closes it.
		assertFalse(menu.isShowing());
	}

	@Test
	public void lineMenuUsesFullWeixinNamesAndSharesEditedTextWithStoredToken() {
		// Signing in first gives a known token, which the share request after the tap must carry.
		String token = signIn(share, activity, "qqweibo");
		ShareMenuLineDialog menu = new ShareMenuLineDialog(share, activity, content(), listener);
		show(menu);
		List<String> labels = new ArrayList<String>();
		for (TextView button : find(menu.shareLayout, Button.class))
			labels.add(button.getText().toString());
		assertEquals(Arrays.asList("新浪微博", "QQ空间", "腾讯微博", "人人网", "开心网", "百度", "微信好友", "微信朋友圈", "短信", "邮件"),
				labels);

		// Child 2 is the third button, index 2 in the label list above.
		menu.shareLayout.getChildAt(2).performClick();
		editAndShare("改过的文字");
		Recorded shared = last("/social/api/2.0/share");
		assertEquals(token, shared.params.get("access_token"));
		assertEquals("改过的文字", shared.params.get("content"));
		// Unlike the grid menu, the line menu stays open after a share.
		assertTrue(menu.isShowing());
	}

	@Test
	public void selectMenuSignsInTappedPlatformThenSharesWithItsToken() {
		SelectShareMenuDialog menu = new SelectShareMenuDialog(share, activity, content(), listener);
		show(menu);
		View cell = null;
		// Platform cells are found by their tag, which holds the platform name, not by position.
		for (View view : find(menu.layout, View.class))
			if ("开心网".equals(view.getTag()))
				cell = view;
		assertNotNull(cell);

		cell.performClick();
		assertFalse(menu.isShowing());
		// The tap closes the menu and starts sign-in for kaixin; the wait ends once its token is
		// valid, and only then is the edit dialog filled.
		LooperWait.until("sign in", () -> share.isAccessTokenValid("kaixin"));
		editAndShare("红烧肉的做法");
		Recorded shared = last("/social/api/2.0/share");
		// The token sent must equal the one AccessTokenHelper stored for kaixin during that
		// sign-in.
		assertEquals(new AccessTokenHelper(activity).getAccessToken("kaixin").getAccess_token(),
				shared.params.get("access_token"));
		assertTrue(listener.response.contains("\"kaixin\""));
	}
}

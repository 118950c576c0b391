/*
 * Checks the "more" screen. The recommended-apps entry starts JingPing. The feedback dialog sends
 * typed text to the support endpoint. The share entry shows a platform grid whose SMS cell starts
 * a send-to intent. setUp builds a fresh More activity for each test and registers it with
 * ShareTestSupport.newShare before any share tap. Feedback requests are picked out of
 * StandInServer's recorded requests by their "a" parameter.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.sharesdk.ShareTestSupport;
import com.fenlelin.fancai.LooperWait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Recorded;
import standins.StandInServer;

/**
 * J10: 更多: 精品推荐、意见反馈、分享
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private More more;

	@Before
	public void setUp() throws Exception {
		more = Robolectric.buildActivity(More.class).setup().get();
		ShareTestSupport.newShare(more);
	}

	@Test
	public void jingpingOpensRecommendedApps() {
		more.findViewById(R.id.tv_jingping).performClick();
		assertEquals(JingPing.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	/** 在意见反馈的输入框中输入 text 并点击发送 */
	private void sendFeedback(String text) {
		more.findViewById(R.id.fankui).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title proves the click opened the feedback dialog rather than some other
		// latest dialog.
		assertEquals("意见反馈", ((TextView) dialog.findViewById(10000)).getText().toString());
		// The first EditText that ShareTestSupport.find returns from the dialog's decor view is
		// used as the input box.
		ShareTestSupport.find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
		assertEquals("发送", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void feedbackSendsTypedTextButNotEmptyText() {
		// Giving ANDROID_ID a known value lets the device parameter be asserted below.
		Settings.Secure.putString(more.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// A blank message goes first; the later count of exactly one advice request shows that
		// whitespace-only text never reaches the server.
		sendFeedback("  ");
		sendFeedback("菜谱再多一些");
		LooperWait.until("feedback", () -> "感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));

		List<Recorded> advice = new ArrayList<Recorded>();
		for (Recorded r : StandInServer.requests())
			if ("advice".equals(r.params.get("a")))
				advice.add(r);
		assertEquals(1, advice.size());
		// The feedback goes to the support host, not to the recipe host.
		assertEquals("port.vendor.example", advice.get(0).host);
		assertEquals("菜谱再多一些", advice.get(0).params.get("message"));
		assertEquals("YOUR_ZSUPPORT_APP_ID", advice.get(0).params.get("appkey"));
		assertEquals("a1b2c3", advice.get(0).params.get("device"));
		// The system parameter carries the device model, not the OS version.
		assertEquals(Build.MODEL, advice.get(0).params.get("system"));
	}

	@Test
	public void shareShowsPlatformMenuAndSendsTappedSms() {
		more.findViewById(R.id.share).performClick();
		// The menu is not held by the activity, so it is taken as the application's latest popup
		// window.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView grid = ShareTestSupport.find(menu.getContentView(), GridView.class).get(0);
		// The grid offers 10 platforms, and the one at index 8 is SMS.
		assertEquals(10, grid.getCount());
		assertEquals("短信", grid.getAdapter().getItem(8));

		// Position 8 and id 8 are passed without a row view, which is enough for the grid's item
		// listener to handle the SMS choice.
		grid.performItemClick(null, 8, 8);
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("推荐一个好用的美食菜谱应用，家常菜谱随手查！ http://www.recipes.example", sms.getStringExtra("sms_body"));
	}
}

/*
 * Each test builds its own objects under Robolectric and checks one utility through framework
 * shadows. Settings written by one ConfigInfo are read back by another through the file.
 * MessageDialog.show() blocks in a nested loop until a button ends it. ColorInfo channels pack
 * into ARGB ints and survive a Parcel. SMS intents, sound playback and display metrics are read
 * back from shadows. The only shared state is the temporary folder rule and, during the first
 * test, the redirected data directory, which is restored in finally.
 */
package com.telnozo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * 设置文件与小工具: ConfigInfo, MessageDialog, ColorInfo, SystemActivity, SoundsEffective, AndroidUtil
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * A fresh folder for each test, removed afterwards; it serves as the redirected data
	 * directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sharedConfigKeptAcrossInstances() {
		// 数据目录 (机器上是 /data) 暂时指到临时目录
		File data = Environment.getDataDirectory();
		// With the field redirected, getSharedConfig(context, name) writes under
		// tmp/data/<package>/, which the exists() check below relies on; the finally block puts
		// the old value back so later tests see the usual directory.
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", tmp.getRoot());
		try {
			Context context = RuntimeEnvironment.getApplication();
			// Each put returns the same ConfigInfo, so the chain fills one config; the nested
			// config is given a file path directly instead of a context and a name.
			ConfigInfo write = ConfigInfo.getSharedConfig(context, "settings")
					.putString("user", "厨师")
					.putInt("count", 3)
					.putFloat("rate", 0.5f)
					.putList("list", Arrays.asList("a", 1))
					.putMap("map", Collections.singletonMap("k", true))
					.putConfigInfo("sub", ConfigInfo.getSharedConfig(tmp.getRoot() + "/sub.xml").putString("name", "子配置"));
			// 普通的 Map 不是字典, 取出默认值; 读回文件后是字典
			assertNull(write.getDictionary("map", null));
			// The file exists only after commit; getDictionary giving null before it and the map
			// after it shows that the read below is built from the file, not from the object
			// written above.
			write.commit();
			assertTrue(new File(tmp.getRoot(), "data/" + context.getPackageName() + "/settings.xml").exists());

			ConfigInfo read = ConfigInfo.getSharedConfig(context, "settings");
			assertEquals("厨师", read.getString("user", null));
			assertEquals(Integer.valueOf(3), read.getInt("count", null));
			assertEquals(Float.valueOf(0.5f), read.getFloat("rate", null));
			assertEquals(Arrays.asList("a", 1), read.getList("list", null));
			assertEquals(Collections.singletonMap("k", true), read.getMap("map", null));
			assertEquals(Collections.singletonMap("k", true), read.getDictionary("map", null));
			// The version reads back as 1 although none was put.
			assertEquals(1f, read.getVersion(), 0f);
			assertEquals("子配置", read.getConfigInfo("sub", null).getString("name", null));
		} finally {
			ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
		}
	}

	@Test
	public void messageDialogReturnsClickedButton() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ChooseType[] chosen = new ChooseType[2];
		// Index n picks the button each round clicks: neutral on the three-button dialog, negative
		// on the dialog built with the trailing true argument.
		final int[] buttons = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
		// show() 在当前线程里嵌套 Looper.loop(), 按钮的点击先放进这个线程的队列; 输入框的按钮也结束这个循环
		for (int i = 0; i < 2; i++) {
			final int n = i;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					// Posting before show() puts the click in this thread's queue, so it runs once
					// show() starts looping; it could not be posted after, because show() returns
					// only after a click.
					new Handler(Looper.myLooper()).post(new Runnable() {
						public void run() {
							((AlertDialog) ShadowDialog.getLatestDialog()).getButton(buttons[n]).performClick();
						}
					});
					chosen[n] = (n == 0 ? new MessageDialog(activity, "标题", "内容", "确定", "取消", "稍后")
							: new MessageDialog(activity, "意见反馈", null, "发送", "取消", true)).show();
				}
			});
			thread.start();
			// The 10 s timeout keeps a dialog that never closes from hanging the test; the
			// assertions below then fail on a null entry.
			thread.join(10000);
		}
		assertEquals(ChooseType.NEUTRAL, chosen[0]);
		assertEquals(ChooseType.NEGATIVE, chosen[1]);

		// shows() 不等待按钮, 点击只关闭对话框
		MessageDialog alert = new MessageDialog(activity, "标题", "内容", "确定");
		alert.shows();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dismissal that the click queued before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void colorInfoComponentsAndParcel() {
		ColorInfo color = new ColorInfo().setAlpha(0x80).setRed(0x12).setGreen(0x34).setBlue(0x56);
		// Alpha 0x80 fills the top byte, followed by red 0x12, green 0x34 and blue 0x56.
		assertEquals(0x80123456, color.getARGB());
		assertArrayEquals(new int[] {0x80, 0x12, 0x34, 0x56}, color.getColorArray());
		// getRGB forces alpha to 0xff and getPRGB forces it to 0, keeping the three colour bytes.
		assertEquals(0xff123456, color.getRGB());
		assertEquals(0x00123456, color.getPRGB());

		// 两个通道相等: 只有相等的一对是最大 (最小) 值时才算它们的混合
		assertEquals(0xc800c8, new ColorInfo(0xffc832c8).getMaxColorWay());
		assertEquals(0x3200, new ColorInfo(0xffc832c8).getMinColorWay());
		// For 0xff32c832, green 0xc8 alone is the largest (0xc800), while red and blue tie at 0x32
		// as the smallest, giving 0x320032.
		assertEquals(0xc800, new ColorInfo(0xff32c832).getMaxColorWay());
		assertEquals(0x320032, new ColorInfo(0xff32c832).getMinColorWay());

		Parcel parcel = Parcel.obtain();
		color.writeToParcel(parcel, 0);
		// Writing leaves the position at the end, so it must go back to 0 before createFromParcel
		// reads.
		parcel.setDataPosition(0);
		assertEquals(0x80123456, ColorInfo.CREATOR.createFromParcel(parcel).getARGB());
		parcel.recycle();
	}

	@Test
	public void smsIntents() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// invokeSMS starts a VIEW intent typed by MIME type with only a body, while invokeSMS2
		// addresses a number through an smsto: URI.
		SystemActivity.invokeSMS(activity, "好菜");
		// getNextStartedActivity takes the intent off the queue, so the second call below sees
		// only the one from invokeSMS2.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		assertEquals("好菜", intent.getStringExtra("sms_body"));

		SystemActivity.invokeSMS2(activity, "10086", "好菜");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:10086", intent.getDataString());
		assertEquals("好菜", intent.getStringExtra("sms_body"));
	}

	@Test
	public void soundLoadedAndPlayed() {
		// 阴影 SoundPool 只记下资源号, 不打开资源
		int sound = 0x7f0b0001;
		SoundsEffective effect = SoundsEffective.getSoundEffect(RuntimeEnvironment.getApplication());
		effect.addSoundEffective("click", sound);
		effect.playEffect("click");
		// The pool is read from the field mSoundPool by reflection; wasResourcePlayed then ties
		// playEffect("click") to the id added under that name.
		SoundPool pool = ReflectionHelpers.getField(effect, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(sound));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void displayMetrics() {
		DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(RuntimeEnvironment.getApplication());
		// 360dp at xhdpi (density 2) gives 720 pixels, which getDisplayMetrics must report.
		assertEquals(720, metrics.widthPixels);
		assertEquals(2f, metrics.density, 0f);
	}
}

/*
 * Tests the recommended-apps screen against files the server hands out. It checks each row's texts
 * and that the icon is pixel-equal to the decoded PNG. It also checks the download of a tapped
 * app, the install intent for it, and that a recycled row never shows an icon meant for its
 * previous app. Native graphics mode makes the icons really decoded, so sameAs compares real
 * pixels.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.fancai.LooperWait;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JingPingTest {

	@Test
	public void listsRecommendedAppsAndInstallsTappedOne() throws Exception {
		StandInServer.start();
		JingPing jingPing = Robolectric.buildActivity(JingPing.class).setup().get();
		final ListView list = (ListView) jingPing.findViewById(R.id.jingping);
		// The wait ends once an adapter is set, and the count check below expects all three apps
		// to be there by then.
		LooperWait.until("apps listed", () -> list.getAdapter() != null);
		shadowOf(list).populateItems();

		String[][] apps = { { "菜谱助手", "免费", "生活", "caipu" }, { "计步器", "免费", "健康", "jibu" }, { "记账本", "1元", "工具", "jizhang" } };
		assertEquals(apps.length, list.getAdapter().getCount());
		for (int i = 0; i < apps.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(apps[i][0], text(row, R.id.appname));
			assertEquals("价格：" + apps[i][1], text(row, R.id.appcost));
			assertEquals("分类：" + apps[i][2], text(row, R.id.appsort));
			final ImageView icon = (ImageView) row.findViewById(R.id.picture);
			LooperWait.until("icon " + i, () -> icon.getDrawable() != null);
			// 图标由下载到的图标文件解码而来 (真实解码)
			Bitmap served = BitmapFactory.decodeFile("stubs/data/apps/" + apps[i][3] + ".png");
			assertTrue(served.sameAs(((BitmapDrawable) icon.getDrawable()).getBitmap()));
		}

		// Tapping row 2 downloads its apk: the toast appears at once, but the installer intent
		// only after the download ends, hence the wait.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("下载中，请稍后", ShadowToast.getTextOfLatestToast());
		LooperWait.until("installer", () -> shadowOf(jingPing).peekNextStartedActivity() != null);
		Intent install = shadowOf(jingPing).getNextStartedActivity();
		// The apk must land under FancaiDownload on external storage, with bytes equal to the
		// served file.
		File apk = new File(Environment.getExternalStorageDirectory() + "/FancaiDownload/jizhang.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(bytes("stubs/data/apps/jizhang.apk"), bytes(apk.getPath()));
	}

	/** 复用的行: 先清掉上一个应用的图标, 迟到的旧图标不落到新的行上 */
	@Test
	public void recycledRowShowsOnlyItsOwnIcon() throws Exception {
		StandInServer.start();
		JingPing jingPing = Robolectric.buildActivity(JingPing.class).setup().get();
		final ListView list = (ListView) jingPing.findViewById(R.id.jingping);
		LooperWait.until("apps listed", () -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		for (int i = 0; i < 3; i++) {
			final View row = list.getChildAt(i);
			LooperWait.until("icon " + i, () -> icon(row) != null);
		}
		View row = list.getChildAt(1);
		Bitmap jibu = icon(row);
		// Deleting the cached icon forces the next bind of that app to download it again, so its
		// icon arrives late.
		File caipu = new File(jingPing.getCacheDir(), "app_icons/caipu.png");

		caipu.delete();
		list.getAdapter().getView(0, row, list);
		// Rebinding the row to position 0 clears the old icon first, so the image stays empty
		// until the new download arrives.
		assertNull(icon(row));
		LooperWait.until("caipu icon", () -> icon(row) != null);

		caipu.delete();
		list.getAdapter().getView(0, row, list);
		// 菜谱助手的图标下载完、排队等主线程时, 这一行已改给计步器
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		list.getAdapter().getView(1, row, list);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the row must show the jibu icon captured earlier, not the late caipu one.
		assertTrue(jibu.sameAs(icon(row)));
	}

	private static Bitmap icon(View row) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(R.id.picture)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private static byte[] bytes(String file) throws Exception {
		return Files.readAllBytes(new File(file).toPath());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

/*
 * Tests that MainTab shows four labelled tabs below a container holding exactly one child, the
 * current tab activity's decor view. Clicking a tab must swap that child and the tab icons. Before
 * each test the server starts and ActivityGroupSupport is enabled, because building MainTab starts
 * its tab activities.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelin.fancai.ActivityGroupSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@Before
	public void startStandIns() {
		StandInServer.start();
		ActivityGroupSupport.enable();
	}

	@Test
	public void showsFourTabsOverTheCategoryScreenAndSwapsOnTap() {
		MainTab mainTab = Robolectric.buildActivity(MainTab.class).setup().get();
		// The root layout's child 0 is the container for tab screens and child 1 the bottom bar;
		// each tab holds its icon at 0 and its label at 1.
		LinearLayout main = (LinearLayout) ((ViewGroup) mainTab.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup container = (ViewGroup) main.getChildAt(0);
		ViewGroup bottomTab = (ViewGroup) main.getChildAt(1);

		String[] labels = { "菜谱", "搜索", "资讯", "收藏" };
		assertEquals(4, bottomTab.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) ((ViewGroup) bottomTab.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		assertShown(mainTab, container, Caipufenlei.class);
		assertEquals(R.drawable.caipu_pressed, iconOf(bottomTab, 0));
		// The selected tab shows its pressed icon; after switching, the first tab shows caipu_nor,
		// not an icon named normal.
		assertEquals(R.drawable.zixun_normal, iconOf(bottomTab, 2));

		bottomTab.getChildAt(2).performClick();
		assertShown(mainTab, container, Yinshizixun.class);
		assertEquals(R.drawable.caipu_nor, iconOf(bottomTab, 0));
		assertEquals(R.drawable.zixun_pressed, iconOf(bottomTab, 2));
	}

	private static void assertShown(MainTab mainTab, ViewGroup container, Class<? extends Activity> screen) {
		Activity current = mainTab.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, current.getClass());
		assertEquals(1, container.getChildCount());
		// assertSame checks identity: the container must hold the current activity's own window
		// view, not a copy.
		assertSame(current.getWindow().getDecorView(), container.getChildAt(0));
	}

	private static int iconOf(ViewGroup bottomTab, int index) {
		ImageView icon = (ImageView) ((ViewGroup) bottomTab.getChildAt(index)).getChildAt(0);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}

/*
 * Robolectric tests for the category screen and for back-key handling in MainTab. The first test
 * reads three list rows and checks labels, pictures and the first eight names, then taps names and
 * a row and inspects the started intents. The back-key tests build MainTab with startMainTab,
 * which starts and clears the server and enables ActivityGroupSupport before the build. They then
 * switch tabs by index and send a back down and up to the window.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.fancai.ActivityGroupSupport;
import com.fenlelin.fancai.LooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CaipufenleiTest {

	/**
	 * View ids of the eight name slots in one row, in display order; CAIXI[i] shows the i-th name.
	 */
	private static final int[] CAIXI = { R.id.caixi1, R.id.caixi2, R.id.caixi3, R.id.caixi4, R.id.caixi5,
			R.id.caixi6, R.id.caixi7, R.id.caixi8 };

	/** J2: 数据库里的三行 (菜系/口味/工艺), 每行前8个名称; 点名称打开该分类的菜谱列表, 点行打开全部分类 */
	@Test
	public void showsThreeRowsFromTheDatabaseAndOpensWhatIsTapped() {
		Caipufenlei screen = Robolectric.buildActivity(Caipufenlei.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.caixifenlei);
		// populateItems makes the list create its row views, so getChildAt can reach all three.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());

		String[] labels = { "菜系", "口味", "工艺" };
		int[] pictures = { R.drawable.caixi, R.drawable.kouwei, R.drawable.gongyi };
		String[][] names = { { "川菜", "鲁菜", "粤菜", "苏菜", "浙菜", "闽菜", "湘菜", "徽菜" },
				{ "麻辣", "酸甜", "咸鲜", "香辣", "五香", "蒜香", "酱香", "鱼香" },
				{ "  炒  ", "  蒸  ", "  煮  ", "  炖  ", "红烧", "  炸  ", "  煎  ", "  烤  " } };
		for (int row = 0; row < 3; row++) {
			View view = list.getChildAt(row);
			assertEquals(labels[row], ((TextView) view.findViewById(R.id.tv_cxfl)).getText().toString());
			ImageView picture = (ImageView) view.findViewById(R.id.image_caixifenlei);
			assertEquals(pictures[row], shadowOf(picture.getDrawable()).getCreatedFromResId());
			for (int i = 0; i < 8; i++) {
				assertEquals(names[row][i], ((TextView) view.findViewById(CAIXI[i])).getText().toString());
			}
		}

		// 每组点一个名称: 与 CaipuList 相同的参数, 名称不带补齐的空格
		String[][] taps = { { "0", "7", "GetCaiXiInfoByID&caixiid=", "8", "徽菜" },
				{ "1", "1", "GetTasteInfoByTasteID&tasteid=", "2", "酸甜" },
				{ "2", "0", "GetCraftInfoByCraftID&craftid=", "1", "炒" } };
		// Each entry is row, slot, expected module, expected id and expected name; the id is slot
		// plus one, e.g. row 0 slot 7 gives "8".
		for (String[] tap : taps) {
			list.getChildAt(Integer.parseInt(tap[0])).findViewById(CAIXI[Integer.parseInt(tap[1])]).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(CaixiList.class.getName(), started.getComponent().getClassName());
			assertEquals(tap[2], started.getStringExtra("extra2"));
			assertEquals(tap[3], started.getStringExtra("extra"));
			assertEquals(tap[4], started.getStringExtra("extra3"));
		}

		// Tapping the whole row 1 opens CaipuList with extra10 set to the row index, here "1".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(CaipuList.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("extra10"));
	}

	/** J12: 换过选项卡后, 在 MainTab 的窗口上第一次按返回键也由当前标签处理: 只提示, 不退出 */
	@Test
	public void firstBackPressAfterATabSwitchToastsAndStays() {
		MainTab mainTab = startMainTab();
		// Index 2 is the third bottom tab; the asserts below expect its screen to be current and
		// still running after the back press.
		tab(mainTab, 2).performClick();
		pressBack(mainTab);

		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(mainTab.isFinishing());
		assertEquals(Yinshizixun.class, mainTab.getLocalActivityManager().getCurrentActivity().getClass());
		assertFalse(mainTab.getLocalActivityManager().getCurrentActivity().isFinishing());
	}

	/** J12: 搜索标签上摇一摇之后, 第一次按返回键仍只提示 (摇一摇与双击退出各有时间戳) */
	@Test
	public void firstBackPressAfterAShakeOnTheSearchTabToasts() {
		MainTab mainTab = startMainTab();
		tab(mainTab, 1).performClick();
		Sousuo sousuo = (Sousuo) mainTab.getLocalActivityManager().getCurrentActivity();
		// shakes() must reach 1 after the tab opens and 2 after the click, so the back press comes
		// only after both loads.
		LooperWait.until("random recipes", () -> SousuoTest.shakes() == 1);
		sousuo.findViewById(R.id.yaoyiyao).performClick();
		LooperWait.until("shaken recipes", () -> SousuoTest.shakes() == 2);
		pressBack(mainTab);

		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(mainTab.isFinishing());
	}

	private static MainTab startMainTab() {
		StandInServer.start();
		StandInServer.clear();
		ActivityGroupSupport.enable();
		return Robolectric.buildActivity(MainTab.class).setup().get();
	}

	private static View tab(MainTab mainTab, int index) {
		// Child 0 of the content view is MainTab's root layout, and its child 1 holds the tab
		// buttons, so index picks a tab.
		ViewGroup main = (ViewGroup) ((ViewGroup) mainTab.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) main.getChildAt(1)).getChildAt(index);
	}

	private static void pressBack(MainTab mainTab) {
		View window = mainTab.getWindow().getDecorView();
		// A full press needs both the down and the up event; dispatching them to the decor view
		// sends the key through MainTab's window as a real press would.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}

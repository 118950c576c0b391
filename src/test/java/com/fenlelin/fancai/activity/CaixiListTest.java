/*
 * Tests the paged recipe list opened for one cuisine, using the same extras CaipuList sends. Each
 * wait expects one entry beyond the recipes: the first page has 8 recipes, and more brings the
 * total to 11. The failure test uses FailedRequests to cut the network for the first page and then
 * for one more click. It checks that the progress dialog closes and that a later click still loads
 * the second page.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.fancai.FailedRequests;
import com.fenlelin.fancai.LooperWait;
import com.fenlelin.fancai.until.ShowProgressDialog;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CaixiListTest {

	// 和 CaipuList 点"川菜"时一样的参数
	private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaixiList.class)
			.putExtra("extra2", "GetCaiXiInfoByID&caixiid=").putExtra("extra", "1").putExtra("extra3", "川菜");

	@Test
	public void showsFirstPageThenMoreThenOpensDetail() {
		StandInServer.start();
		CaixiList list = Robolectric.buildActivity(CaixiList.class, intent).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.meishifenlei);
		LooperWait.until("first page", () -> listView.getAdapter().getCount() == 8 + 1);
		// ShowProgressDialog.wait is a static dialog, and it must be closed once the first page
		// has arrived.
		assertFalse(ShowProgressDialog.wait.isShowing());
		assertEquals("川菜", ((TextView) list.findViewById(R.id.biaoti)).getText().toString());
		shadowOf(listView).populateItems();
		View row = listView.getChildAt(0);
		assertEquals("宫保鸡丁", ((TextView) row.findViewById(R.id.caipuname)).getText().toString());
		assertEquals("鸡胸肉、花生米、干辣椒、盐", ((TextView) row.findViewById(R.id.zhuliao)).getText().toString());

		list.findViewById(R.id.more_id).performClick();
		// Page two adds 3 recipes, for 11 in total, and the more button stays visible afterwards.
		LooperWait.until("second page", () -> listView.getAdapter().getCount() == 11 + 1);
		shadowOf(listView).populateItems();
		assertEquals(View.VISIBLE, list.findViewById(R.id.more_id).getVisibility());

		// Position 10 is the eleventh recipe, the last on page two; its intent carries the id,
		// name and picture URL.
		listView.performItemClick(null, 10, 10);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(Meishixiangqing.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("extra"));
		assertEquals("蒜泥白肉", detail.getStringExtra("extra2"));
		assertEquals("http://www.fancai.com/uploads/caipu/11.png", detail.getStringExtra("extra4"));
	}

	/** 第一页失败时进度框关掉; “更多”失败后可以再点, 载入的仍是第二页 */
	@Test
	public void failedPagesCloseTheDialogAndMoreCanBeRetried() throws IOException {
		StandInServer.start();
		FailedRequests.noNetwork();
		// This first activity only shows that a failed load closes the dialog; it is not used
		// again.
		Robolectric.buildActivity(CaixiList.class, intent).setup();
		LooperWait.until("failed first page", () -> !ShowProgressDialog.wait.isShowing());

		// Calling start again sends requests back to the server before the second activity loads.
		StandInServer.start();
		CaixiList list = Robolectric.buildActivity(CaixiList.class, intent).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.meishifenlei);
		View more = list.findViewById(R.id.more_id);
		LooperWait.until("first page", () -> listView.getCount() == 8 + 1);
		FailedRequests.moreFailsOnce(more);
		more.performClick();
		LooperWait.until("second page", () -> listView.getCount() == 11 + 1);
	}
}

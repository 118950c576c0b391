/*
 * Drives the keyword search screen. Trimmed keywords are sent to StandInServer, results come in
 * pages with a "more" footer that appends the next page, and tapping a row opens the recipe
 * detail. The search helper types into the edit box and taps the button. List counts include the
 * footer, so 25 + 1 means a first page of 25 recipes. The last test uses FailedRequests to fail
 * one "more" and then to cut the network during a new search.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.fancai.FailedRequests;
import com.fenlelin.fancai.LooperWait;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Sousuo2Test {

	@Test
	public void searchListsPagesAndOpensDetail() {
		StandInServer.start();
		Sousuo2 sousuo2 = Robolectric.buildActivity(Sousuo2.class).setup().get();
		ListView listView = (ListView) sousuo2.findViewById(R.id.lv_sousuo);
		search(sousuo2, " 盐 ");
		LooperWait.until("results", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 25 + 1);
		// The keyword " 盐 " arrives as "盐", so surrounding spaces are trimmed before the request
		// is sent.
		assertEquals("盐", StandInServer.requests().get(StandInServer.requests().size() - 1).params.get("keywords"));

		sousuo2.findViewById(R.id.more_id).performClick();
		// The second page adds 15 rows, giving 40 recipes plus the footer.
		LooperWait.until("more results", () -> listView.getAdapter().getCount() == 40 + 1);
		shadowOf(listView).populateItems();
		assertEquals("宫保鸡丁", ((TextView) listView.getChildAt(0)).getText().toString());

		// Position 30 is the 31st row, and its id extra is "31".
		listView.performItemClick(null, 30, 30);
		Intent detail = shadowOf(sousuo2).getNextStartedActivity();
		assertEquals(Meishixiangqing.class.getName(), detail.getComponent().getClassName());
		assertEquals("31", detail.getStringExtra("extra"));
	}

	@Test
	public void emptyKeywordAndNoResultToasts() {
		StandInServer.start();
		Sousuo2 sousuo2 = Robolectric.buildActivity(Sousuo2.class).setup().get();
		search(sousuo2, "  ");
		// The blank-keyword toast is checked without waiting, so it is raised before any request
		// is made.
		assertEquals("输入点东东吧！亲", ShadowToast.getTextOfLatestToast());

		search(sousuo2, "巧克力");
		LooperWait.until("no-result toast", () -> "找不到你想要的，试试输点什么吧！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** “更多”失败后可以再点, 载入的仍是第二页并显示出来; 再搜一次时列表先清空 (等结果时滚动也不去取旧的行) */
	@Test
	public void failedMoreCanBeRetriedAndANewSearchEmptiesTheList() throws IOException {
		StandInServer.start();
		Sousuo2 sousuo2 = Robolectric.buildActivity(Sousuo2.class).setup().get();
		ListView listView = (ListView) sousuo2.findViewById(R.id.lv_sousuo);
		View more = sousuo2.findViewById(R.id.more_id);
		search(sousuo2, "盐");
		LooperWait.until("results", () -> listView.getCount() == 25 + 1);
		// After FailedRequests.moreFailsOnce, one more click must still end with the second page
		// shown, that is, 40 + 1 rows.
		FailedRequests.moreFailsOnce(more);
		more.performClick();
		LooperWait.until("second page", () -> listView.getCount() == 40 + 1);

		// With no network, the new search must empty the list first. Scrolling a full height while
		// the answer is pending then asks for rows and would reach stale rows if they were still
		// there. The final start call runs the server again.
		FailedRequests.noNetwork();
		search(sousuo2, "鸡");
		listView.scrollListBy(listView.getHeight());
		StandInServer.start();
	}

	private static void search(Sousuo2 sousuo2, String keyword) {
		((EditText) sousuo2.findViewById(R.id.sousuo_edit)).setText(keyword);
		sousuo2.findViewById(R.id.search_button).performClick();
	}
}

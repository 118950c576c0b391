/*
 * Covers the food-news screen and the two screens it opens: a hot-news preview in a WebView, the
 * full article in ZixunXiangqing, and a paged category list in ZixunList. setUp starts
 * StandInServer and builds the news screen before each test. The open helper checks the started
 * intent's target class before building that activity from it. assertArticle compares the title,
 * source, date and the HTML loaded into the article WebView. Two tests switch the server to broken
 * answers through FailedRequests and start it again afterwards.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.fancai.FailedRequests;
import com.fenlelin.fancai.LooperWait;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YinshizixunTest {

	private Yinshizixun zixun;

	@Before
	public void setUp() {
		StandInServer.start();
		zixun = Robolectric.buildActivity(Yinshizixun.class).setup().get();
	}

	@Test
	public void hotNewsPreviewThenFullText() {
		WebView preview = (WebView) zixun.findViewById(R.id.hotnews_content);
		// The WebView shadow records the last loadDataWithBaseURL call, so a non-null value means
		// the preview has been filled.
		LooperWait.until("preview", () -> shadowOf(preview).getLastLoadDataWithBaseURL() != null);
		String html = "<p>夏天天气炎热，饮食宜清淡，多吃瓜果蔬菜，少吃油腻。</p>";
		// The preview is the title in 【】, then the article HTML, then an ellipsis.
		assertEquals("【夏季饮食要注意清淡】" + html + "……", shadowOf(preview).getLastLoadDataWithBaseURL().data);

		zixun.findViewById(R.id.hotnews_button).performClick();
		// The hot-news button must start ZixunXiangqing, and that activity is built from the very
		// intent it sent.
		ZixunXiangqing xiangqing = open(ZixunXiangqing.class, shadowOf(zixun).getNextStartedActivity());
		assertArticle(xiangqing, "夏季饮食要注意清淡", "来源：热点资讯", "2013-06-20", html);
	}

	@Test
	public void categoryListPagesAndOpensArticle() {
		zixun.findViewById(R.id.ly_01).performClick();
		ZixunList list = open(ZixunList.class, shadowOf(zixun).getNextStartedActivity());
		assertEquals("疾病与食疗", ((TextView) list.findViewById(R.id.article)).getText().toString());
		ListView listView = (ListView) list.findViewById(R.id.lv_zixun);
		// The first page holds 20 articles plus the footer; "more" adds 2 more, reaching 22 + 1.
		LooperWait.until("news", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 20 + 1);
		list.findViewById(R.id.more_id).performClick();
		LooperWait.until("more news", () -> listView.getAdapter().getCount() == 22 + 1);

		// Position 1 is the second article of the category list.
		listView.performItemClick(null, 1, 1);
		ZixunXiangqing xiangqing = open(ZixunXiangqing.class, shadowOf(list).getNextStartedActivity());
		assertArticle(xiangqing, "中暑后的饮食调养", "来源：疾病与食疗", "2013-05-21",
				"<p>中暑后宜喝绿豆汤、西瓜汁，补充水分和盐分。</p>");
	}

	/** 热点资讯一条也没有: 提示更新异常, 不再因没有内容而崩溃 */
	@Test
	public void noHotNewsShowsUpdateError() throws IOException {
		// Every answer is now a reply whose data array is empty; the finally block restarts the
		// server whether or not the wait succeeds.
		FailedRequests.answerAll("({\"data\":[]}");
		try {
			Yinshizixun none = Robolectric.buildActivity(Yinshizixun.class).setup().get();
			LooperWait.until("error toast", () -> "网络更新异常。请见谅".equals(ShadowToast.getTextOfLatestToast()));
			// With no hot news, nothing at all is loaded into the preview WebView.
			assertNull(shadowOf((WebView) none.findViewById(R.id.hotnews_content)).getLastLoadDataWithBaseURL());
		} finally {
			StandInServer.start();
		}
	}

	/** 资讯列表: “更多”失败或回答不是JSON后可以再点, 载入的仍是第二页并显示出来 */
	@Test
	public void newsListMoreCanBeRetriedAfterAFailedOrBrokenPage() throws IOException {
		zixun.findViewById(R.id.ly_01).performClick();
		ZixunList list = open(ZixunList.class, shadowOf(zixun).getNextStartedActivity());
		ListView listView = (ListView) list.findViewById(R.id.lv_zixun);
		View more = list.findViewById(R.id.more_id);
		LooperWait.until("news", () -> listView.getCount() == 20 + 1);
		// One "more" failure is armed and all answers are broken. The click must leave the footer
		// visible again, and after the server restarts the next click still loads page two, 22 + 1
		// rows.
		FailedRequests.moreFailsOnce(more);
		FailedRequests.answerAll("(不是JSON");
		more.performClick();
		LooperWait.until("broken page", () -> more.getVisibility() == View.VISIBLE);
		StandInServer.start();
		more.performClick();
		LooperWait.until("more news", () -> listView.getCount() == 22 + 1);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Failing here names the wrong target screen before any activity is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void assertArticle(ZixunXiangqing xiangqing, String title, String source, String date, String html) {
		assertEquals(title, ((TextView) xiangqing.findViewById(R.id.zixun_title)).getText().toString());
		assertEquals(source, ((TextView) xiangqing.findViewById(R.id.zixun_laiyuan)).getText().toString());
		assertEquals(date, ((TextView) xiangqing.findViewById(R.id.zixun_update)).getText().toString());
		assertEquals(html, shadowOf((WebView) xiangqing.findViewById(R.id.zixun_content)).getLastLoadDataWithBaseURL().data);
	}
}

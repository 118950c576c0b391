/*
 * Drives the recipe detail screen under Robolectric against StandInServer and checks what it shows
 * and what it stores. Before each test the server is started. The static open helper builds the
 * activity from an intent carrying the "extra", "extra2" and "extra4" extras and blocks until both
 * text and picture have loaded; MyfavoriteTest reuses it to keep a recipe. The cases cover a
 * recipe opened with a picture URL, one opened without a picture, and an unknown id that ends in a
 * not-found toast.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.fancai.LooperWait;
import com.fenlelin.fancai.until.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standins.StandInServer;

/**
 * J5: 美食详情 (替身菜谱网站), 图片, 收藏到 fc_meishi_xiangqing
 */
@RunWith(RobolectricTestRunner.class)
public class MeishixiangqingTest {

	@Before
	public void startStandIns() {
		StandInServer.start();
	}

	/** 像列表那样打开详情, 等详情和图片加载完 */
	static Meishixiangqing open(String id, String title, String pic) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Meishixiangqing.class)
				.putExtra("extra", id).putExtra("extra2", title).putExtra("extra4", pic);
		final Meishixiangqing detail = Robolectric.buildActivity(Meishixiangqing.class, intent).setup().get();
		// The wait ends only when the content text is non-empty and the picture's drawable no
		// longer comes from the loading resource, so callers see both the detail reply and the
		// image applied.
		LooperWait.until("detail", () -> text(detail, R.id.content).length() > 0
				&& shadowOf(((ImageView) detail.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId() != R.drawable.loading);
		return detail;
	}

	static String text(Meishixiangqing detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void openedFromCategoryListShowsDetailAndKeepsItOnce() {
		Meishixiangqing detail = open("1", "宫保鸡丁", "http://www.fancai.com/uploads/caipu/1.png");
		assertEquals("宫保鸡丁", text(detail, R.id.caipuname));
		assertTrue(text(detail, R.id.content).contains("主料：鸡胸肉300克、花生米50克"));
		assertTrue(text(detail, R.id.content).endsWith("淋糖醋汁，放花生翻匀。"));
		// The picture view carries the requested URL as its tag, which lets the test check the
		// address without looking at the image.
		assertEquals("http://www.fancai.com/uploads/caipu/1.png", detail.findViewById(R.id.picture).getTag());

		// The first tap keeps the recipe and the second must be refused, which is why the table
		// below holds exactly one row.
		detail.findViewById(R.id.imageView1).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.imageView1).performClick();
		assertEquals("亲，这道美食已经收藏过了！", ShadowToast.getTextOfLatestToast());

		DBManager dbManager = new DBManager(detail);
		Cursor cur = dbManager.openDatabase().rawQuery(
				"SELECT meishiid, name, picture, mainmaterial FROM fc_meishi_xiangqing", null);
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		// Joining four columns with "|" checks them in one assertion; the stored picture is the
		// path without a host, while the tag above held the full URL.
		assertEquals("1|宫保鸡丁|/uploads/caipu/1.png|鸡胸肉、花生米、干辣椒、盐", cur.getString(0) + "|" + cur.getString(1)
				+ "|" + cur.getString(2) + "|" + cur.getString(3));
		cur.close();
		dbManager.closeDatabase();
	}

	@Test
	public void openedFromSearchTakesPictureFromDetail() {
		Meishixiangqing detail = open("12", "糖醋鲤鱼", null);
		// No picture extra was passed, so this URL, on a different host from the list's, can only
		// come from the detail reply.
		assertEquals("http://www.recipes.example/uploads/caipu/12.png", detail.findViewById(R.id.picture).getTag());
	}

	@Test
	public void unknownRecipeSaysNotFound() {
		// Only the id is set; 999 has no recipe, and the wait ends once the not-found toast is the
		// latest one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Meishixiangqing.class).putExtra("extra", "999");
		Robolectric.buildActivity(Meishixiangqing.class, intent).setup();
		LooperWait.until("not found", () -> "没有找到这道美食".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Exercises the favourites list backed by the fc_meishi_xiangqing table. It covers the empty-list
 * toast, a row appearing after a recipe is kept on the detail screen, a tap that reopens the
 * detail, and a long-press menu that deletes after confirmation. The tests rely on the list
 * rereading the table when the activity resumes. Each one pauses the controller, changes the table
 * through the detail screen or directly with SQL, resumes, and idles the main looper before
 * reading the list.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.fancai.until.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandInServer;

/**
 * J9: 收藏列表: 空时提示, 收藏后列出, 点击打开详情, 长按菜单确认后删除
 */
@RunWith(RobolectricTestRunner.class)
public class MyfavoriteTest {

	@Test
	public void listsKeptRecipeOpensItAndDeletesItThroughContextMenu() {
		StandInServer.start();
		ActivityController<Myfavorite> controller = Robolectric.buildActivity(Myfavorite.class).setup();
		Myfavorite favorite = controller.get();
		assertEquals("亲，您还没收藏任何美食哦！", ShadowToast.getTextOfLatestToast());

		// Pausing first models leaving the list for the detail screen, so the later resume is what
		// must bring the new row in.
		controller.pause();
		MeishixiangqingTest.open("1", "宫保鸡丁", "http://www.fancai.com/uploads/caipu/1.png")
				.findViewById(R.id.imageView1).performClick();
		controller.resume();
		// Idling runs the work queued by the resume so the adapter is filled before the list is
		// read.
		shadowOf(favorite.getMainLooper()).idle();
		ListView list = favorite.getListView();
		// populateItems lays out the rows, so getChildAt(0) returns a real row view.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("宫保鸡丁", ((TextView) row.findViewById(R.id.caipuname)).getText().toString());
		assertEquals("鸡胸肉、花生米、干辣椒、盐", ((TextView) row.findViewById(R.id.zhuliao)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(favorite).getNextStartedActivity();
		assertEquals(Meishixiangqing.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("extra"));
		assertEquals("宫保鸡丁", intent.getStringExtra("extra2"));
		// The URL's host differs from the one used when keeping, so the list rebuilds it from the
		// stored path instead of reusing the kept URL.
		assertEquals("http://www.food-portal.example/uploads/caipu/1.png", intent.getStringExtra("extra4"));

		// A long press opens the item menu; its first entry asks to delete, and a second dialog
		// must be confirmed before anything is removed.
		row.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除该美食", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(favorite.getMainLooper()).idle();
		// Both the adapter and the table must be empty after the confirmation.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new DBManager(favorite).openDatabase().rawQuery("SELECT * FROM fc_meishi_xiangqing", null)
				.getCount());
	}

	/** 收藏在别处全部删掉后回到本页: 列表随之变空 */
	@Test
	public void emptiedElsewhereShowsNoRowsOnResume() {
		StandInServer.start();
		ActivityController<Myfavorite> controller = Robolectric.buildActivity(Myfavorite.class).setup();
		Myfavorite favorite = controller.get();
		SQLiteDatabase database = new DBManager(favorite).openDatabase();
		// This row is inserted directly, bypassing the detail screen; the pause and resume then
		// make the list reread the table.
		database.execSQL("INSERT INTO fc_meishi_xiangqing (meishiid, name, picture, mainmaterial)"
				+ " VALUES ('1', '宫保鸡丁', '/uploads/caipu/1.png', '鸡胸肉');");
		controller.pause().resume();
		shadowOf(favorite.getMainLooper()).idle();
		ListView list = favorite.getListView();
		assertEquals(1, list.getCount());

		controller.pause();
		// The delete happens while the screen is paused, as if done elsewhere; after resume the
		// list must drop the row and show the empty toast again.
		database.delete("fc_meishi_xiangqing", null, null);
		controller.resume();
		shadowOf(favorite.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		assertEquals("亲，您还没收藏任何美食哦！", ShadowToast.getTextOfLatestToast());
	}
}

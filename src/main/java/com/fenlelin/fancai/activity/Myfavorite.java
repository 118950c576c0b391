/*
 * Shows the saved favourite dishes as a list, opens a dish's detail screen on tap, and deletes a
 * dish through a long-press menu. Every onResume calls showMessage, which clears cxlist_List,
 * reads all rows of fc_meishi_xiangqing into beans and posts message 1 so the handler sets a new
 * adapter over that list. Deleting removes the database row by meishiid, removes the same index
 * from cxlist_List and posts message 2 to refresh the adapter. The list, adapter and list view are
 * shared by these paths, so list indexes must match the rows shown. Back exits only when pressed
 * twice within two seconds.
 */
package com.fenlelin.fancai.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlelin.fancai.Bean.CaixiListBean;
import com.fenlelin.fancai.adapter.CaixiListAdapter;
import com.fenlelin.fancai.until.DBManager;

import java.util.ArrayList;
import java.util.List;

public class Myfavorite extends ListActivity {
	List<CaixiListBean> cxlist_List = new ArrayList<CaixiListBean>();
	private CaixiListAdapter adapter;
	private ListView cxlist_listView = null;
	private DBManager dbManager;
	private SQLiteDatabase database;
	private Cursor cur;
	private static final int ITEM1 = Menu.FIRST;
	private String url;
	private String mainmaterial;

	/**
	 * The first back press records its time, shows a toast and consumes the event; a second press
	 * within 2000 ms calls System.exit(0). For example, presses at 10000 and 11500 ms differ by
	 * 1500, so the app exits; presses at 10000 and 13000 ms differ by 3000, so the toast shows
	 * again and firstTime becomes 13000.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				
				return true;
			}
			else {
				System.exit(0);
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 上次按返回键的时间，用于判断两次按键的时间差
	 */
	private long firstTime = 0;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorite);
		cxlist_listView = this.getListView();
		ImageView gengduo = (ImageView) findViewById(R.id.gengduo);
		gengduo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Myfavorite.this,More.class);
				startActivity(intent);
			}
		});
		
		// The clicked position indexes straight into cxlist_List, which works because the adapter
		// is built over that same list.
		cxlist_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Intent intent = new Intent(Myfavorite.this,Meishixiangqing.class);// 跳转到美食详情
																									
					String meishiID = cxlist_List.get(position).getMeishiId();
					String title = cxlist_List.get(position).getTitle();
					String pic = cxlist_List.get(position).getPictureUrl();
					intent.putExtra("extra", meishiID);// 把得到的美食ID作为参数传送给新的活动
					intent.putExtra("extra2", title);
					intent.putExtra("extra4", pic);
					startActivity(intent);// 启动活动
				
				
			}
		});	
	
	};

	/**
	 * Message 1 builds a fresh adapter after a load, and message 2 only refreshes it, so message 2
	 * relies on an adapter already set by message 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {

				adapter.notifyDataSetChanged();

			}

			if (msg.what == 1) {// 收藏数据读取完成，设置列表适配器

				adapter = new CaixiListAdapter(Myfavorite.this,
						cxlist_List, cxlist_listView);

				cxlist_listView.setAdapter(adapter);

			}
			
		}
	};

	
	
	
	
	private void showMessage() {
		cxlist_List.clear();
		dbManager = new DBManager(this);
		database = dbManager.openDatabase();
		registerForContextMenu(getListView());
		// The columns are read by index 1 to 4 (id, name, picture path, main material), so they
		// depend on the table's column order.
		cur = database.rawQuery("SELECT * from fc_meishi_xiangqing;",null);
		if (cur == null || cur.getCount()==0) {
			Toast.makeText(this, "亲，您还没收藏任何美食哦！", Toast.LENGTH_SHORT)
					.show();
			Message msg = new Message();// 列表已清空，同样换上新的适配器
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (cur.moveToFirst()) {

			do {			
				String id = cur.getString(1);
				String name = cur.getString(2);
				String fancai="http://www.food-portal.example";
				String meishipicture = cur.getString(3);
				String mainmaterial1=cur.getString(4);
				
				// The main-material text is cut to 15 characters plus an ellipsis. A 20-character
				// string keeps its first 15 characters, and a string of exactly 15 also gets the
				// ellipsis.
				if (mainmaterial1.length() >= 15) {
					mainmaterial = mainmaterial1.substring(0, 15) + "……";
				} else {
					mainmaterial = mainmaterial1;
				}
						
				// The stored picture path is relative, so the site prefix is joined to it to form
				// the image URL.
				CaixiListBean bean = new CaixiListBean(id, fancai+meishipicture,
						name, mainmaterial);//加上网站域名，图片才能显示出来
				cxlist_List.add(bean);
			} while (cur.moveToNext());
			
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			
		}
		if (cur != null) {
			cur.close();
		}
		dbManager.closeDatabase();// 关闭数据库
	}

	
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, ITEM1, 0, "删除该美食");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case ITEM1:
			// info.position is the index into cxlist_List that deleteData and the later remove
			// both use.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			delete(info.id, info.position);

			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Nothing changes until the user confirms. deleteData must run before the list removal because
	 * it reads the meishiID at that index.
	 */
	private void delete(final long rowId, final long position) {

		if (rowId >= 0) {
			new AlertDialog.Builder(this)
					.setTitle("删除")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									int index = (int) position;
									deleteData(position);

									cxlist_List.remove(index); // 删除列表数据
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}).setNegativeButton("取消", null).show();
		}

	}

	private void deleteData(long position) {

		int intPosition = (int) position;
		String meishiID = cxlist_List.get(intPosition).getMeishiId();
		// This reuses the dbManager created by the last showMessage call.
		database = dbManager.openDatabase();
		database.delete("fc_meishi_xiangqing", "meishiid=?", new String[] { meishiID });

		cur.requery();
		cur.close();
		dbManager.closeDatabase();// 关闭数据库
	}
	
	protected void onRestart() {
		Log.e("message", "onRestart()");
		super.onRestart();
	};

	protected void onResume() {
		 Log.e("message", "onResume()");
		super.onResume();
		// The list is reloaded on every resume, so changes made on other screens show up on
		// return.
		showMessage();
		StatService.onResume(this);
	};

	protected void onDestroy() {
		Log.e("message", "onDestroy()");
		super.onDestroy();
	};

	protected void onStop() {
		Log.e("message", "onStop()");
		super.onStop();
	};

	public void onPause() {
		super.onPause();

		// This pairs with the StatService.onResume call made on resume.
		StatService.onPause(this);
	}
	
	
	
	

}

/*
 * Detail screen for one recipe. onCreate reads the id, title and an optional picture address from
 * the launching intent, then fetches the details as JSON into a MeishiBean. showMessage renders
 * the fields as text and loads the server's picture when the intent gave none. Only then does it
 * enable the favourite button. shoucang saves the recipe into the local fc_meishi_xiangqing table
 * unless a row with the same meishiid exists. onResume and onPause report to StatService.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlelin.fancai.Bean.MeishiBean;
import com.fenlelin.fancai.adapter.CaixiListAdapter;
import com.fenlelin.fancai.http.AsyncHttpClient;
import com.fenlelin.fancai.http.AsyncHttpResponseHandler;
import com.fenlelin.fancai.until.DBManager;
import com.telnozo.utils.AsyncBitmapLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食详情
 *
 */
public class Meishixiangqing extends Activity {
	private String meishiID;
	private String title;
	private String mainmaterial;
	/**
	 * Filled in onSuccess. shoucang reads its picture path, which is why the favourite button is
	 * wired only after the response arrives.
	 */
	private MeishiBean meishiBean = new MeishiBean();
	private TextView content;
	private ImageView picture;
	private ImageView shoucang;
	/**
	 * One client per screen; its 10-second timeout is set just before the request.
	 */
	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meishixiangqing);
		Intent intent = getIntent();
		// Intent extras: "extra" is the recipe id, "extra2" its title, and "extra4" an optional
		// picture address.
		meishiID = intent.getStringExtra("extra");
		title = intent.getStringExtra("extra2");
		String pic = intent.getStringExtra("extra4");

		TextView caipuname = (TextView) findViewById(R.id.caipuname);
		caipuname.setText(title);
		content = (TextView) findViewById(R.id.content);
		picture = (ImageView) findViewById(R.id.picture);
		shoucang = (ImageView) findViewById(R.id.imageView1);
		if (pic != null) {
			// A picture from the intent is shown at once; otherwise showMessage loads the server's
			// picture later.
			showPicture(pic);
		}

		ImageView img_back1 = (ImageView) findViewById(R.id.img_back1);
		img_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url = "http://www.recipes.example/index.php?module=App_Interface&action=GetMeiShiInfoByID&meishiid="
				+ meishiID;
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String data) {
				super.onSuccess(statusCode, data);
				try {
					// Only the first element of the Data array is used. A missing Data key, an
					// empty array or any missing field throws JSONException and shows the
					// not-found toast rather than partial details.
					JSONObject json = new JSONObject(data).getJSONArray("Data").getJSONObject(0);
					meishiBean.setCategoryName(json.getString("CategoryName"));
					meishiBean.setGongXiaoName(json.getString("GongXiaoName"));
					meishiBean.setReadyTime(json.getString("ReadyTime"));
					meishiBean.setTasteInfo(json.getString("TasteInfo"));
					meishiBean.setCraftInfo(json.getString("CraftInfo"));
					meishiBean.setMainMaterials(json.getString("MainMaterials"));
					meishiBean.setAdminicle(json.getString("Adminicle"));
					meishiBean.setSpice(json.getString("Spice"));
					meishiBean.setContent(json.getString("Content"));
					meishiBean.setPicture(json.getString("Picture"));
					// MainMaterials2 is kept outside the bean and saved as the mainmaterial column
					// when the recipe is favourited.
					mainmaterial = json.getString("MainMaterials2");
					showMessage();
				} catch (JSONException e) {
					Toast.makeText(Meishixiangqing.this, "没有找到这道美食", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String data) {
				super.onFailure(error, data);
				// On failure the toast is the only feedback, and the details and the favourite
				// button stay unset.
				Toast.makeText(Meishixiangqing.this, "网络更新异常。请见谅", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示详情, 详情加载完成后才能收藏
	 */
	private void showMessage() {
		content.setText("菜系：" + meishiBean.getCategoryName() + "\n功效：" + meishiBean.getGongXiaoName()
				+ "\n准备时间：" + meishiBean.getReadyTime() + "\n口味：" + meishiBean.getTasteInfo()
				+ "\n工艺：" + meishiBean.getCraftInfo() + "\n主料：" + meishiBean.getMainMaterials()
				+ "\n辅料：" + meishiBean.getAdminicle() + "\n调料：" + meishiBean.getSpice()
				+ "\n\n" + meishiBean.getContent());
		// The intent is checked again rather than keeping a flag, so the server picture loads only
		// when none was passed in.
		if (getIntent().getStringExtra("extra4") == null) {
			// The server returns a site-relative path, which is joined to the host here; the
			// favourite row stores only the relative path.
			showPicture("http://www.recipes.example" + meishiBean.getPicture());
		}
		// Wiring the click here means a tap before the details arrive does nothing, so no row is
		// saved with an empty picture or main material.
		shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoucang();
			}
		});
	}

	private void showPicture(String pic) {
		CaixiListAdapter.loadPicture(new AsyncBitmapLoader(this), (ViewGroup) picture.getParent(), picture, pic);
	}

	/**
	 * 收藏到本地数据库, 图片只保存路径
	 */
	private void shoucang() {
		DBManager dbManager = new DBManager(this);
		SQLiteDatabase database = dbManager.openDatabase();
		// The id is bound as a parameter, and any matching row means the recipe is already a
		// favourite.
		Cursor cur = database.rawQuery("SELECT * FROM fc_meishi_xiangqing WHERE meishiid = ?;",
				new String[] { meishiID });
		if (cur.getCount() > 0) {
			Toast.makeText(this, "亲，这道美食已经收藏过了！", Toast.LENGTH_SHORT).show();
		} else {
			// The icon switches to the saved state only after the insert has run.
			database.execSQL("INSERT INTO fc_meishi_xiangqing (meishiid, name, picture, mainmaterial) VALUES (?, ?, ?, ?);",
					new Object[] { meishiID, title, meishiBean.getPicture(), mainmaterial });
			shoucang.setImageResource(R.drawable.yishoucang);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
		// The cursor is closed before the database in both branches.
		cur.close();
		dbManager.closeDatabase();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

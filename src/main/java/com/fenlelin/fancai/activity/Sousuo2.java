/*
 * Searches recipes by keyword and lists their titles, with a footer that loads further pages. The
 * search button clears the list, resets the page to 1 and strips spaces from the input; if
 * anything is left, it fetches page 1. showMessage appends the rows and posts message 1 so the
 * handler attaches a new SimpleAdapter. The footer's more link increments startPage, fetches that
 * page with the stored keyword and appends rows. It then posts moreSuccess to refresh the adapter
 * and swap the footer's progress view back to the link. Item taps look up sousuoList by position
 * and open the details screen; onResume and onPause report to a stats service.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlelin.fancai.http.AsyncHttpClient;
import com.fenlelin.fancai.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Sousuo2 extends Activity {
	/**
	 * Each row is keyed by MeiShiID, MainMaterials2 and Title. Only Title is bound to the row
	 * view; MeiShiID is read back on item click.
	 */
	private ArrayList<HashMap<String, String>> sousuoList = new ArrayList<HashMap<String, String>>();
	private String url;
	private ListView lv_sousuo = null;
	private SimpleAdapter adapter_sousuo;
	/**
	 * Page last requested. A new search resets it to 1, each more request raises it first, and a
	 * failed more request lowers it again.
	 */
	private int startPage = 1;
	/**
	 * Current search keyword with spaces removed, reused by the more link.
	 */
	private String value;

	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	/**
	 * Handler code for 'more page done', kept distinct from 1, which attaches the adapter.
	 */
	private final int moreSuccess = 2;

	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo2);

		// 获取listview对象
		lv_sousuo = (ListView) findViewById(R.id.lv_sousuo);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Footer view holding both the more text and the loading bar. The more click and the
		// handler switch between them so only one shows at a time.
		View view = inflater.inflate(R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);

		// 搜索功能

		ImageView sousuo = (ImageView) findViewById(R.id.search_button);
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sousuoList.clear();
				if (adapter_sousuo != null)
					adapter_sousuo.notifyDataSetChanged();// 列表随之清空
				startPage = 1;
				EditText editText = (EditText) findViewById(R.id.sousuo_edit);
				// Removes only plain spaces, so " red bean " becomes "redbean". Tabs and other
				// whitespace stay.
				value = editText.getText().toString().replaceAll(" ", "");
				Log.i("message", value);
				if (value != null && value.length() > 0) {
					Log.i("message", "执行了1");
					url = "http://www.recipes.example/index.php?module=App_Interface&action=Search&&limit=25&page=1"
							 + "&keywords=" + Uri.encode(value);
					getPDAServerData(url);
				} else {
					Log.i("message", "执行了2");
					Toast.makeText(Sousuo2.this, "输入点东东吧！亲", Toast.LENGTH_SHORT)
							.show();
					
				}
			}
		});

		// Added before any adapter is set, because older platform versions require addFooterView
		// to come before setAdapter.
		lv_sousuo.addFooterView(view);

		// 返回主菜单
		ImageView img_back1 = (ImageView) findViewById(R.id.img_back1);
		img_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁这个activity
				finish();
			}
		});

		// 加载中，点击不做处理
		loadProgressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				// Example: after a search, startPage is 1, so this requests page 2; if it fails,
				// the callback steps it back to 1.
				startPage = startPage + 1;
				String urlMore;
				if (value != null && value.length() > 0) {
					urlMore = "http://www.recipes.example/index.php?module=App_Interface&action=Search&&limit=25&page="
							+ startPage + "&keywords=" + Uri.encode(value);
				} else {// 没东东了，使用默认关键词
					// With no keyword, a fixed placeholder is stored in value and used, so later
					// more taps reuse it too.
					value = "乐乐乐乐了";
					urlMore = "http://www.recipes.example/index.php?module=App_Interface&action=Search&&limit=25&page="
							+ startPage + "&keywords=" + Uri.encode(value);
					Toast.makeText(Sousuo2.this, "额。。没东西，试试输点什么吧！",
							Toast.LENGTH_SHORT).show();
				}

				Log.i("message", urlMore);

				// Ten-second timeout on the shared client, longer than the grid screen's five.
				asyncHttpClient.setTimeout(10000);

				asyncHttpClient.get(urlMore, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						showMessage(content);
					}

					// Parses like the outer showMessage, but appends to the existing list and
					// keeps the current adapter, creating one only if none exists. On a JSON error
					// it still posts moreSuccess, so the footer returns to its link state.
					private void showMessage(String data) {
						JSONObject jsonObject = null;
						JSONTokener jt = new JSONTokener(data);
						try {
							jsonObject = (JSONObject) jt.nextValue();
							Log.i("message", "1");
							JSONArray rowsJsonArray;

							rowsJsonArray = jsonObject.getJSONArray("Data");

							{

								int length = rowsJsonArray.length();

								for (int i = 0; i < length; i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject rowsJsonObject = rowsJsonArray
											.getJSONObject(i);
									String id = rowsJsonObject
											.getString("MeiShiID");
									String mainmaterial = rowsJsonObject
											.getString("MainMaterials2");
									String title = rowsJsonObject
											.getString("Title");

									map.put("MeiShiID", id);
									map.put("MainMaterials2", "主料：  "
											+ mainmaterial);
									map.put("Title", title);
									// 把新数据添加到老数据后面
									sousuoList.add(map);
									Log.i("message", "3");
								}

								if (adapter_sousuo == null)// 新数据加在列表已显示的数据后面, 沿用它的adapter
									adapter_sousuo = new SimpleAdapter(
										Sousuo2.this, sousuoList,
										R.layout.list_sousuo, new String[] { "Title" },
										new int[] { R.id.tv_sousuo });

								Log.i("message", "9");
								Message msg = new Message();
								msg.what = moreSuccess;
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							Log.i("message", "异常");
							e.printStackTrace();
							// 出错也结束加载: 刷新已加入的行, 恢复“更多”
							handler.sendEmptyMessage(moreSuccess);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 加载失败, 页码退回, 重新显示“更多”以便再试
						startPage--;
						moreTextView.setVisibility(View.VISIBLE);
						loadProgressBar.setVisibility(View.GONE);
					}
				});

			}

		});

		// Position counts rows from the top, so it indexes sousuoList directly. Extras extra and
		// extra2 carry the id and title; unlike the grid screen, no picture is sent.
		lv_sousuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.d("message", "onItemClickListener position=" + position);

				Intent intent = new Intent(Sousuo2.this, Meishixiangqing.class);

				String meishiName = sousuoList.get(position).get("Title");
				String meiShiID = sousuoList.get(position).get("MeiShiID");
				intent.putExtra("extra2", meishiName);
				intent.putExtra("extra", meiShiID);
				
				
				startActivity(intent);

			}
		});

	}

	/**
	 * Fetches a first page. On failure nothing beyond the base handler runs, so the list stays as
	 * the search cleared it.
	 */
	private void getPDAServerData(String url) {
		asyncHttpClient.setTimeout(10000);

		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				showMessage(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
		});
	}

	/**
	 * Parses a first-page response from the Data key (the grid screen uses lower-case data). It
	 * shows a toast when the array is empty, appends each row, builds a new SimpleAdapter over
	 * sousuoList and posts message 1 to attach it. A JSONException stops at the failing row and
	 * posts nothing, so the list view is not rebound.
	 */
	private void showMessage(String data) {
		JSONObject jsonObject = null;
		// The body is parsed whole, without the one-character skip the grid screen applies.
		JSONTokener jt = new JSONTokener(data);
		try {
			jsonObject = (JSONObject) jt.nextValue();
			Log.i("message", "1");
			JSONArray rowsJsonArray;

			rowsJsonArray = jsonObject.getJSONArray("Data");

			int length = rowsJsonArray.length();

			if (length == 0)
				Toast.makeText(Sousuo2.this, "找不到你想要的，试试输点什么吧！",
						Toast.LENGTH_SHORT).show();
			
			
			for (int i = 0; i < length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject rowsJsonObject = rowsJsonArray.getJSONObject(i);
				String id = rowsJsonObject.getString("MeiShiID");
				String mainmaterial = rowsJsonObject.getString("MainMaterials2");
				String title = rowsJsonObject.getString("Title");

				map.put("MeiShiID", id);
				map.put("MainMaterials2", "主料：  " + mainmaterial);
				map.put("Title", title);

				// 把新数据添加到老数据后面

				sousuoList.add(map);
				Log.i("message", "3");

			}
			adapter_sousuo = new SimpleAdapter(
					Sousuo2.this, sousuoList,
					R.layout.list_sousuo, new String[] { "Title" },
					new int[] { R.id.tv_sousuo });
			Log.i("message", "9");
			
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		
			Log.i("message", "1");

		} catch (JSONException e) {
			Log.i("message", "异常");
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread during activity construction, so adapter and footer changes
	 * happen there. Both codes are tested in turn, but each message matches only one branch.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 在handler的方法中添加条件判断
			if (msg.what == moreSuccess) {
				adapter_sousuo.notifyDataSetChanged();
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
			}
			
			if(msg.what == 1){
				lv_sousuo.setAdapter(adapter_sousuo);
			}
			super.handleMessage(msg);

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below to mark when the screen is in the foreground.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

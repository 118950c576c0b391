/*
 * Lists the articles of one category. The alias from the "extra" intent extra goes into the
 * request URL, page 1 with 20 rows is fetched, and each row becomes a map appended to zixunList.
 * The first response builds a SimpleAdapter over that list and posts message 1 so the handler
 * attaches it. Later pages requested by the footer's more link are appended to the same list.
 * Message moreSuccess then makes the handler refresh the adapter and restore the footer. startPage
 * tracks the last page requested and is rolled back when a page fails. Tapping a row opens
 * ZixunXiangqing with that row's fields and the category label.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

public class ZixunList extends Activity {

	/**
	 * Backing list for the adapter, shared by both response paths. Rows are only ever appended, so
	 * existing positions never shift.
	 */
	private ArrayList<HashMap<String, String>> zixunList = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter_zixun;
	private String article;
	private String url;
	private ListView lv_zixun = null;
	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Number of the last page requested; it starts at 1 for the page fetched in onCreate.
	 */
	private int startPage = 1;
	Thread th = new Thread();

	private TextView articleTextView, moreTextView;
	private LinearLayout loadProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixunlist);
		Intent intent = getIntent();
		String name = intent.getStringExtra("extra");
		url = "http://www.cookbook.example/index.php?module=App_Interface&action=zxbyali&alias="
				+name+"&limit=20&page=1";
		getPDAServerData(url);
		article = intent.getStringExtra("extra2");
		articleTextView = (TextView) findViewById(R.id.article);
		articleTextView.setText(article);
		lv_zixun = (ListView) findViewById(R.id.lv_zixun);
		// The footer holds both the more link and the loading row, which are swapped while a page
		// loads.
		View view = LayoutInflater.from(this).inflate(R.layout.list_page_load,null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		lv_zixun.addFooterView(view);
		lv_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZixunList.this, ZixunXiangqing.class);
				// position indexes zixunList directly, because the footer is the only extra row
				// and it sits after the data.
				String articleID = zixunList.get(position).get("ArticleID");
				String content = zixunList.get(position).get("Content");
				String title = zixunList.get(position).get("Title");
				String updated = zixunList.get(position).get("Updated");
				// extra5 carries the category label, which the detail screen shows as the source.
				intent.putExtra("extra5", article);
				intent.putExtra("extra", articleID);
				intent.putExtra("extra2", content);
				intent.putExtra("extra3", title);
				intent.putExtra("extra4", updated);
				
				startActivity(intent);
			}

		});

		ImageView img_back1 = (ImageView) findViewById(R.id.img_back1);
		img_back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
		
		// Registering a listener makes the loading row clickable, so a tap on it is consumed there
		// and does nothing.
		loadProgressBar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		
		
		/**
		 * 点击加载更多
		 * **/
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				// Example: after page 1, the first tap requests page=2. If that fails, onFailure
				// sets startPage back to 1, so the next tap asks for page 2 again.
				startPage += 1;
				Intent intent = getIntent();
				String name = intent.getStringExtra("extra");
				String urlMore = "http://www.cookbook.example/index.php?module=App_Interface&action=zxbyali&alias="+name+"&limit=20&page="+startPage;
				Log.i("message", urlMore);
				// Both list requests use a 10000 ms timeout.
				asyncHttpClient.setTimeout(10000);
				asyncHttpClient.get(urlMore, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {

						super.onSuccess(statusCode, content);
						showMessage(content);
					}

					private void showMessage(String data) {
						JSONObject jsonObject = null;
						if (data.length() != 0) {
							try {
								// Parsing starts at the second character, as on the first load.
								jsonObject = new JSONObject(data.substring(1, data.length()));
							} catch (JSONException e1) {
								e1.printStackTrace();
								onFailure(e1, data);// 回答不对, 与加载失败一样处理
								return;
							}
							try {
								JSONArray rowsJsonArray = jsonObject
										.getJSONArray("data");
								int length = rowsJsonArray.length();
								String message = length + "";
								Log.i("message", message);
								for (int i = 0; i < length; i++) {
									// Each row gets its own map, appended after the rows already
									// shown.
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject rowsJsonObject = rowsJsonArray
											.getJSONObject(i);
									String id = rowsJsonObject
											.getString("ArticleID");
									String content = rowsJsonObject
											.getString("Content");
									String title = rowsJsonObject
											.getString("Title");
									String updated = rowsJsonObject
											.getString("Updated");
									map.put("ArticleID", id);
									map.put("Content", content);
									map.put("Title", title);
									map.put("Updated", updated);
									zixunList.add(map);
								}
								if (adapter_zixun == null)// 新数据加在列表已显示的数据后面, 沿用它的adapter
									adapter_zixun = new SimpleAdapter(ZixunList.this,
										zixunList, R.layout.list_zixun,
										new String[] { "Title" },
										new int[] { R.id.tv_zixun });
								

								// moreSuccess tells the handler to refresh the existing adapter
								// instead of attaching a new one.
								Message msg = new Message();
								msg.what = moreSuccess;
								handler.sendMessage(msg);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
		
		

	
	}

	private void getPDAServerData(String url) {
		// The first page uses a 10000 ms timeout. A failed request only calls the base class, so
		// the list stays empty and no toast appears.
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);
				showMessage(content);
			}

			private void showMessage(String data) {
				JSONObject jsonObject = null;
				if (data.length() != 0) {
					try {
						// If parsing fails, jsonObject stays null, so the getJSONArray call below
						// throws into the catch that shows the error toast.
						jsonObject = new JSONObject(data.substring(1, data
								.length()));

					} catch (Exception e1) {

						e1.printStackTrace();
					}
					try {
						JSONArray rowsJsonArray = jsonObject
								.getJSONArray("data");
						// An empty array still builds an adapter, so the list is attached with no
						// rows.
						if (rowsJsonArray != null) {
							int length = rowsJsonArray.length();
							String message = length + "";
							Log.i("message", message);
							for (int i = 0; i < length; i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject rowsJsonObject = rowsJsonArray
										.getJSONObject(i);
								String id = rowsJsonObject
										.getString("ArticleID");
								String content = rowsJsonObject
										.getString("Content");
								String title = rowsJsonObject
										.getString("Title");
								String updated = rowsJsonObject
										.getString("Updated");
								map.put("ArticleID", id);
								map.put("Content", content);
								map.put("Title", title);
								map.put("Updated", updated);
								zixunList.add(map);
							}
							// The adapter wraps zixunList itself, so pages appended later appear
							// after notifyDataSetChanged. Only Title is bound to a row view.
							adapter_zixun = new SimpleAdapter(ZixunList.this,
									zixunList, R.layout.list_zixun,
									new String[] { "Title" },
									new int[] { R.id.tv_zixun });
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							
						} else {
							Toast.makeText(ZixunList.this, "网络更新异常。请见谅",
									-1).show();							
						}

					} catch (Exception e) {

						e.printStackTrace();
						Toast.makeText(ZixunList.this, "网络更新异常。请见谅",
								-1).show();
					}

				
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Bound to the main thread's looper because the activity creates it. View changes requested by
	 * the response callbacks go through here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Code 1 attaches the adapter once the first page has been parsed.
				lv_zixun.setAdapter(adapter_zixun);
			}
			if (msg.what == moreSuccess) {
				// Code moreSuccess redraws the grown list and swaps the loading row back to the
				// more link.
				adapter_zixun.notifyDataSetChanged();
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);

			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Message code for an appended page; code 1 is used for the first page. Being a constant, it
	 * already holds 2 when the handler above reads it.
	 */
	private final int moreSuccess = 2;
	public void onResume() {
		super.onResume();
		// Statistics calls are paired with the lifecycle: resume here, pause in onPause.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		Log.e("message", "onDestroy()");
		super.onDestroy();
	}
	

}

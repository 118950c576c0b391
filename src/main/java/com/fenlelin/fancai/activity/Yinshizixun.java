/*
 * Shows the hot-news screen. On creation it requests one article from the cookbook server and
 * parses the JSON reply into the shared map. It then posts message 1 to the handler, which renders
 * a bracketed title and the first 100 characters of the body in a WebView. The news button reads
 * the map again when tapped, so the detail screen gets the latest stored article. Six category
 * rows each open ZixunList with an alias in "extra" and a display label in "extra2". Two back
 * presses within two seconds end the process, and the statistics service is told of each resume
 * and pause.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.fenlelin.fancai.http.AsyncHttpClient;
import com.fenlelin.fancai.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yinshizixun extends Activity {

	private WebView webView;
	private TextView xiangxi;
	private String data, title;
	/**
	 * Holds the fields of the last parsed article under the keys ArticleID, Content, Title and
	 * Updated. It is written by the response callback and read by both the handler and the news
	 * button.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private String url;
	/**
	 * 记录点击返回按钮时间
	 */
	private long firstTime = 0;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				long secondTime = System.currentTimeMillis();
				// Example: with firstTime at 10000, a press at 13000 differs by 3000, so the hint
				// shows and firstTime becomes 13000. A press at 14500 then differs by 1500 and
				// exits. A gap of exactly 2000 also exits, since the test is strictly greater.
				if (secondTime - firstTime > 2000) {
					Toast.makeText(Yinshizixun.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;// 更新firstTime
					// Returning true consumes the first press, so the default back handling in
					// super.onKeyUp does not finish the activity.
					return true;
				} else {
					// 两次按键小于2秒时，退出程序
                    System.exit(0);

				}
			break;
		}

		// Other keys fall through to the default handling.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinshizixun);
		// limit=1 asks for a single article of the shenghuozixun alias. The request starts before
		// the views are looked up, and its result reaches the screen only through the handler.
		url = "http://www.cookbook.example/index.php?module=App_Interface&action=zxbyali&alias=shenghuozixun&limit=1";
		getPDAServerData(url);
		xiangxi = (TextView) findViewById(R.id.hotnews_button);
		xiangxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, ZixunXiangqing.class);
				// Values are read at click time, so they reflect the latest response. Until a
				// response arrives the map is empty and these extras are null.
				data = map.get("Content");
				title = map.get("Title");
				String article = "热点资讯";
				String update = map.get("Updated");
				// Extras use the detail screen's keys: extra5 is the source label, extra2 the HTML
				// body, extra3 the title and extra4 the update time.
				intent.putExtra("extra5", article);
				intent.putExtra("extra2", data);
				intent.putExtra("extra3", title);
				intent.putExtra("extra4", update);
				startActivity(intent);
			}

		});

		ImageView gengduo = (ImageView) findViewById(R.id.gengduo);
		gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, More.class);
				startActivity(intent);

			}
		});

		LinearLayout ly_1 = (LinearLayout) findViewById(R.id.ly_01);

		ly_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each category row sends its alias as "extra", which ZixunList puts into the
				// request URL, and its label as "extra2", which is shown as the list header.
				Intent intent = new Intent(Yinshizixun.this, ZixunList.class);
				String name = "jibingyushiliao";
				intent.putExtra("extra", name);
				String article = "疾病与食疗";
				intent.putExtra("extra2", article);
				startActivity(intent);
			}

		});

		LinearLayout ly_2 = (LinearLayout) findViewById(R.id.ly_02);

		ly_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, ZixunList.class);
				String name = "tiaoyangyushiliao";
				intent.putExtra("extra", name);
				String article = "调养与食疗";
				intent.putExtra("extra2", article);
				startActivity(intent);
			}

		});

		LinearLayout ly_3 = (LinearLayout) findViewById(R.id.ly_03);

		ly_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, ZixunList.class);
				String name = "shiliaoyingyang";
				intent.putExtra("extra", name);
				String article = "食疗营养";
				intent.putExtra("extra2", article);
				startActivity(intent);
			}

		});

		LinearLayout ly_4 = (LinearLayout) findViewById(R.id.ly_04);

		ly_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, ZixunList.class);
				String name = "yinshizhinan";
				intent.putExtra("extra", name);
				String article = "饮食指南";
				intent.putExtra("extra2", article);
				startActivity(intent);
			}

		});

		LinearLayout ly_5 = (LinearLayout) findViewById(R.id.ly_05);

		ly_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, ZixunList.class);
				String name = "yinshijinji";
				intent.putExtra("extra", name);
				String article = "饮食禁忌";
				intent.putExtra("extra2", article);
				startActivity(intent);
			}

		});

		LinearLayout ly_6 = (LinearLayout) findViewById(R.id.ly_06);

		ly_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yinshizixun.this, ZixunList.class);
				String name = "yinshiwuqu";
				intent.putExtra("extra", name);
				String article = "饮食误区";
				intent.putExtra("extra2", article);
				startActivity(intent);
			}

		});

	}

	private void getPDAServerData(String url) {
		// Sets a 5000 ms timeout and issues the GET. Success parses the body; failure shows the
		// update error toast.
		asyncHttpClient.setTimeout(5000);
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				showMessage(content);
				Log.i("showMessage", content);
			}

			private void showMessage(String data) {
				JSONObject jsonObject = null;
				Log.i("DATA", data);
				// An empty body is dropped without any toast or handler message.
				if (data.length() != 0) {
					try {
						// Parsing starts at the second character, so for a 10-character body the
						// JSON is read from characters 1 to 9. If parsing fails, jsonObject stays
						// null, the next block throws, and the catch shows the error toast.
						jsonObject = new JSONObject(data.substring(1, data
								.length()));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						JSONArray rowsJsonArray = jsonObject
								.getJSONArray("data");
						// An empty array shows the error toast. A missing "data" key throws
						// instead and reaches the same toast through the catch.
						if (rowsJsonArray != null && rowsJsonArray.length() != 0) {
							int length = rowsJsonArray.length();
							String message = length + "";
							Log.i("message", message);
							// Each row overwrites the same four keys, so when several rows come
							// back only the last one is kept.
							for (int i = 0; i < length; i++) {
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

							}

							// Rendering is left to the handler, which builds the WebView preview
							// from the map.
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							Log.i("message", "1");
						} else {
							Toast.makeText(Yinshizixun.this, "网络更新异常。请见谅",
									-1).show();							
						}

					} catch (Exception e) {
						Log.i("message", "异常");
						e.printStackTrace();
						Toast.makeText(Yinshizixun.this, "网络更新异常。请见谅",
								-1).show();

					}


				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(Yinshizixun.this, "网络更新异常。请见谅",
						-1).show();						
			}
		});
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper. Code 1 means
	 * the map now holds an article.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				// Example: a 250-character body keeps characters 0 to 99, while a 40-character
				// body is used whole.
				data = map.get("Content");
				// 预览最多取前100个字符
				String content = data.substring(0, Math.min(100, data.length()));
				title = map.get("Title");
				webView = (WebView) findViewById(R.id.hotnews_content);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				// The title is wrapped in 【】 and an ellipsis follows the cut body. The base URL
				// lets relative links in the body resolve against the site.
				webView.loadDataWithBaseURL("http://www.cookbook.example", "【"+title+"】"+ content+"……","text/html",
						"utf-8", null);
			}

			super.handleMessage(msg);
		}
	};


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

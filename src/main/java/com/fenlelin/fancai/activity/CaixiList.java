/*
 * Shows a paged list of dishes for one category, loaded as JSON from the fancai web interface
 * eight rows at a time. onCreate builds the first-page URL from the intent extras and calls
 * getPDAServerData, while the footer's "more" link requests later pages with startPage. Both
 * loaders parse each row of the "Data" array into a CaixiListBean and append it to the shared
 * cxlist_List. They then post to the handler: code 1 sets the title and creates the adapter over
 * that list, and code 2 (moreSuccess) refreshes it. Tapping a row opens Meishixiangqing with that
 * row's id, title and picture URL.
 */
package com.fenlelin.fancai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.fancai.Bean.CaixiListBean;
import com.fenlelin.fancai.adapter.CaixiListAdapter;
import com.fenlelin.fancai.http.AsyncHttpClient;
import com.fenlelin.fancai.http.AsyncHttpResponseHandler;
import com.fenlelin.fancai.until.ShowProgressDialog;
import com.telnozo.web.JSONUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 菜系列表
 *
 */
public class CaixiList extends Activity {
	/**
	 * Footer link and footer progress row: clicking "more" hides this text and shows the progress
	 * row, and a finished or failed page load reverses that.
	 */
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private CaixiListAdapter adapter;
	/**
	 * Scratch value rewritten for each parsed row before it is passed to the CaixiListBean
	 * constructor; it carries nothing from one row to the next.
	 */
	private String mainmaterial;
	private String url;
	/**
	 * Single backing list for the adapter and the item click handler; both loaders only append to
	 * it, so rows keep the order in which they arrive, page after page.
	 */
	List<CaixiListBean> cxlist_List = new ArrayList<CaixiListBean>();
	private ListView cxlist_listView = null;
	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Number of the last page requested; the first load uses page 1, each "more" click raises it
	 * before the request, and a failed request lowers it again.
	 */
	private int startPage = 1;
	/**
	 * Message code for "a further page was appended"; code 1 marks the first page.
	 */
	private final int moreSuccess = 2;
	private TextView tv1;
	Thread th = new Thread();

	/**
	 * 显示数据的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Handles both completion messages, so adapter creation and list refreshes happen here
		// rather than inside the HTTP callbacks.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == moreSuccess) {// 加载更多完成
				adapter.notifyDataSetChanged();
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
			}
			if (msg.what == 1) {// 首次加载完成
				Intent intent = getIntent();
				String keyword3 = intent.getStringExtra("extra3");
				tv1 = (TextView) findViewById(R.id.biaoti);
				tv1.setText(keyword3);
				// The adapter wraps cxlist_List itself, so later pages only need
				// notifyDataSetChanged, not a new adapter.
				adapter = new CaixiListAdapter(CaixiList.this, cxlist_List,
						cxlist_listView);
				cxlist_listView.setAdapter(adapter);

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// "extra" and "extra2" are joined into the request's action parameter, and "extra3" later
		// becomes the title text.
		final String action = intent.getStringExtra("extra");
		final String module = intent.getStringExtra("extra2");
		setContentView(R.layout.activity_caixilist);

		cxlist_listView = (ListView) findViewById(R.id.meishifenlei);
		View view = LayoutInflater.from(this).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		// 把PageLoad的布局添加到ListView的底部
		cxlist_listView.addFooterView(view);
		ShowProgressDialog.show(CaixiList.this, "正在加载，请稍后", th);
		// The action parameter is module followed by action with no separator: extras "A" and "B"
		// give action=AB, requesting page 1 with 8 rows.
		url = "http://www.fancai.com/index.php?module=App_Interface&action="
				+ module + action + "&page=1&limit=8";
		Log.e("GET_DATA_URL", url);
		getPDAServerData(url);
		cxlist_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CaixiList.this, Meishixiangqing.class);
				// The clicked position is used directly as an index into cxlist_List.
				String meishiID = cxlist_List.get(position).getMeishiId();
				String title = cxlist_List.get(position).getTitle();
				String pic = cxlist_List.get(position).getPictureUrl();
				intent.putExtra("extra", meishiID);
				intent.putExtra("extra2", title);
				intent.putExtra("extra4", pic);
				startActivity(intent);
				
				
			}
		});

		loadProgressBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 点击PageLoad时
		moreTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 当点击PageLoad的“更多”时，隐藏“更多”，显示ProgressBar（进度圈）
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				// Raised before the request so moreURL asks for the next page; onFailure lowers it
				// so a retry asks for the same page again.
				startPage++;
				Intent intent = getIntent();
				String action = intent.getStringExtra("extra");
				String module = intent.getStringExtra("extra2");
				// Same query as the first load; only the page number changes.
				String moreURL = "http://www.fancai.com/index.php?module=App_Interface&action="
						+ module
						+ action
						+ "&page="
						+ startPage
						+ "&limit=8";
				// Timeout in milliseconds, here 10 seconds.
				asyncHttpClient.setTimeout(10000);
				asyncHttpClient.get(moreURL,
						new AsyncHttpResponseHandler() {
							
						
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								showMessage(content);
							}
							
							
							private void showMessage(String content) {
								JSONTokener jt = new JSONTokener(content);
								Log.d("content", content);
								try {
									// The response must be a JSON object with a "Data" array;
									// otherwise a JSONException (or a ClassCastException from the
									// cast) is thrown here.
									JSONObject jsonObject = (JSONObject) jt.nextValue();
									JSONArray rowsJsonArray = jsonObject.getJSONArray("Data");
									int length = rowsJsonArray.length();
									// A missing key in any row throws JSONException out of the
									// loop, keeping the rows already appended from this page.
									for (int i = 0; i < length; i++) {
										JSONObject rowsJsonObject = rowsJsonArray.getJSONObject(i);
										String id = rowsJsonObject.getString("MeiShiID");
										String fancai = "http://www.fancai.com";
										String pic = rowsJsonObject.getString("Picture");
										// "Picture" is taken as a path and prefixed with the site
										// root to form the image URL.
										String pic1 = fancai + pic;
										Log.i("message", pic1);
										String mainmaterial1 = rowsJsonObject
												.getString("MainMaterials2").trim();
										// Long ingredient text is cut: a 20-character value keeps
										// its first 15 characters plus "……", and so does one of
										// exactly 15 because the test is >=; a 14-character value
										// is kept as is.
										if (mainmaterial1.length() >= 15) {
											mainmaterial = mainmaterial1.substring(0, 15) + "……";
										} else {
											mainmaterial = mainmaterial1;
										}
										String title = rowsJsonObject.getString("Title");
										CaixiListBean bean = new CaixiListBean(id,
												pic1, title, mainmaterial);
										cxlist_List.add(bean);
									}
									// Sent only after every row of the page is appended, so the
									// refresh shows the whole page at once.
									Message msg = new Message();
									msg.what = moreSuccess;
									handler.sendMessage(msg);
								} catch (JSONException e) {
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

		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaixiList.this.finish();
			}
		});

	}

	/**
	 * Loads the first page: parses it into cxlist_List the same way as the "more" loader, then
	 * sends message code 1 so the handler builds the adapter.
	 */
	private void getPDAServerData(String url) {
		Log.i("getPDAServerData_url", url);
		// Same 10-second timeout as the "more" request.
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url,
				new AsyncHttpResponseHandler() {

					
                    @Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						showMessage(content);
						// The dialog opened in onCreate is closed only after parsing, and also
						// closed in onFailure.
						ShowProgressDialog.wait.dismiss();
					}
					private void showMessage(String data) {
						JSONUtility.jsonString2Map(data);
						JSONTokener jt = new JSONTokener(data);
						Log.i("DATA", data);
						try {
							JSONObject object = (JSONObject) jt.nextValue();
				            JSONArray rowsJsonArray = object.getJSONArray("Data");
				            Log.i("rowsJsonArray", "Data");
				            int length = rowsJsonArray.length();
				            for (int i = 0; i < length; i++) {
			                JSONObject rowsJsonObject = rowsJsonArray.getJSONObject(i);
			                String id = rowsJsonObject.getString("MeiShiID");
			                String fancai = "http://www.fancai.com";
			                String pic = rowsJsonObject.getString("Picture");
			                String pic1 = fancai + pic;
			                String mainmaterial1 = rowsJsonObject.getString(
			                		"MainMaterials2").trim();
			                if (mainmaterial1.length() >= 15) {
			                    mainmaterial = mainmaterial1.substring(0, 15)
			                        + "……";
			                } else {
			                    mainmaterial = mainmaterial1;
			                }
			                String title = rowsJsonObject.getString("Title");
			                CaixiListBean bean = new CaixiListBean(id,
			                    pic1, title, mainmaterial);
			                cxlist_List.add(bean);
				            }
				            Message msg = new Message();
				            msg.what = 1;
				            handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse error no code-1 message is sent, so no adapter is created
							// and the title is not set.
							Toast.makeText(CaixiList.this, "网络更新异常!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Failure only closes the dialog; the list stays empty and nothing is
						// retried.
						ShowProgressDialog.wait.dismiss();
					}
				});
	}
	public void onResume(){
		super.onResume();
	}
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		

	}
}

/*
 * Screen offering three actions: open the JingPing activity, send feedback typed into a
 * MessageDialog through ZSupport, and share a fixed message and link. Sharing creates a
 * BaiduSocialShare for the app's key and enables WeChat. It then opens a ShareMenuDialog at the
 * bottom of the window, whose listener turns an API result or an error into a toast.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.sharesdk.BaiduShareException;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.ui.ShareMenuDialog;
import com.telnozo.utility.ZSupport;
import com.telnozo.utils.MessageDialog;

/**
 * 更多: 精品推荐、意见反馈、分享
 *
 */
public class More extends Activity {
	/**
	 * Identifiers passed to ZSupport feedback, BaiduSocialShare and the WeChat support call
	 * respectively.
	 */
	private static final String ZSUPPORT_APP_ID = "YOUR_ZSUPPORT_APP_ID";
	private static final String SHARE_API_KEY = "YOUR_SHARE_API_KEY";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		// 精品推荐
		findViewById(R.id.tv_jingping).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(More.this, JingPing.class));
			}
		});

		// 意见反馈
		findViewById(R.id.fankui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog dialog = new MessageDialog(More.this, "意见反馈", null, "发送", "取消", true);
				dialog.setOnButtonClickledListener(new MessageDialog.OnButtonClickedListener() {
					@Override
					public void onPositiveButtonClicked(View view) {
						// The view given to the positive callback is cast to EditText, and its
						// text is trimmed before sending.
						String text = ((EditText) view).getText().toString().trim();
						ZSupport.feedback(More.this, text, ZSUPPORT_APP_ID, new ZSupport.FeedbackListener() {
							@Override
							public void onSuccess() {
								Toast.makeText(More.this, "感谢您的反馈！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailure() {
							}
						});
					}

					@Override
					public void onNegativeButtonClicked(View view) {
					}
				});
				dialog.shows();
			}
		});

		// 分享
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share objects and content are built anew on each tap, so every share starts
				// from the same title, text and link.
				BaiduSocialShare socialShare = BaiduSocialShare.getInstance(More.this, SHARE_API_KEY);
				socialShare.supportWeixin(WEIXIN_APP_ID);
				ShareContent content = new ShareContent();
				content.setTitle(getString(R.string.app_name));
				content.setContent("推荐一个好用的美食菜谱应用，家常菜谱随手查！");
				content.setUrl("http://www.recipes.example");
				new ShareMenuDialog(socialShare, More.this, content, new ShareListener() {
					@Override
					public void onAuthComplete(Bundle values) {
					}

					@Override
					public void onApiComplete(String response) {
						showToast("分享成功");
					}

					@Override
					public void onError(BaiduShareException e) {
						showToast("分享失败");
					}
				}).showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
			}
		});
	}

	// 分享的结果可能在后台线程回调
	private void showToast(final String text) {
		// runOnUiThread runs at once on the main thread and posts otherwise, so the toast works
		// whichever thread calls back.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(More.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

/*
 * Shows one article from values in the launching intent. extra3 is the title, extra2 is HTML shown
 * in a WebView, extra4 is the update time, and extra5 follows a source prefix. The back image
 * finishes the activity.
 */
package com.fenlelin.fancai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ZixunXiangqing extends Activity {

	private WebView webView;
	private TextView nameTextView;
	private TextView updateTextView;
	private TextView articleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixunxiangqing);
		Intent intent = getIntent();
		String name = intent.getStringExtra("extra3");
		nameTextView = (TextView) findViewById(R.id.zixun_title);
		nameTextView.setText(name);
		String content = intent.getStringExtra("extra2");
		webView = (WebView) findViewById(R.id.zixun_content);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The body is decoded as UTF-8, and the base URL lets relative links and images in it
		// resolve against the site.
		webView.loadDataWithBaseURL("http://www.cookbook.example", content,
				"text/html", "utf-8", null);
		String update = intent.getStringExtra("extra4");
		updateTextView = (TextView) findViewById(R.id.zixun_update);
		updateTextView.setText(update);
		String article = intent.getStringExtra("extra5");
		articleTextView = (TextView) findViewById(R.id.zixun_laiyuan);
		// Without an extra5 value, string concatenation makes the label read as the prefix
		// followed by null.
		articleTextView.setText("来源："+article);
		ImageView img_back1 = (ImageView) findViewById(R.id.img_back1);
		img_back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});

	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.e("message", "onDestroy()");
		
		super.onDestroy();
	}

}

/*
 * Shows an editing dialog before content is sent to one platform. The title is the "share_to" text
 * plus the platform's name. An EditText is pre-filled with the content text, and Share and Cancel
 * buttons sit side by side. Share writes the edited text back into the given ShareContent and
 * passes it to BaiduSocialShare.sendShareContent with the caller's listener; Cancel only
 * dismisses. All views are built in code, with strings and drawables looked up by resource name.
 */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.Utility;

/**
 * 分享编辑对话框: 用户可修改分享的文字, 点击分享后发送到指定平台
 */
public class ShareDialog {

	private BaiduSocialShare mSocialShare;

	public ShareDialog(BaiduSocialShare socialShare) {
		mSocialShare = socialShare;
	}

	public void startDialog(Activity context, final ShareContent content, final String share_type,
			final ShareListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int dp_10 = Utility.dip2px(context, 10);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Resource names such as "tray_background" are passed to DrawableUtils as strings rather
		// than resource IDs.
		layout.setBackgroundDrawable(DrawableUtils.getDrawable(context, "tray_background"));
		layout.setPadding(dp_10, dp_10, dp_10, dp_10);

		TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		// share_type also serves as the resource name of the platform's display name.
		title.setText(DrawableUtils.getString(context, "share_to") + DrawableUtils.getString(context, share_type));
		layout.addView(title);

		final EditText edit = new EditText(context);
		edit.setMinLines(4);
		edit.setGravity(Gravity.TOP);
		edit.setText(content.getContent());
		layout.addView(edit);

		LinearLayout buttons = new LinearLayout(context);
		// Width 0 with weight 1 splits the row equally between the buttons, each 46 dip tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Utility.dip2px(context, 46), 1);
		lp.setMargins(dp_10, dp_10, dp_10, 0);
		addButton(context, buttons, lp, "share", "share_btn_click", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before sending, so the outcome reaches the user only through
				// the listener.
				dialog.dismiss();
				// The caller's ShareContent is changed in place, so the edited text stays in it
				// after the dialog is gone.
				content.setContent(edit.getText().toString());
				mSocialShare.sendShareContent(share_type, content, listener);
			}
		});
		addButton(context, buttons, lp, "cancel", "cancel_btn", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(buttons);

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 白字按钮, 文字和背景按名称取自资源
	 */
	private static void addButton(Activity context, LinearLayout buttons, LinearLayout.LayoutParams lp, String text,
			String background, OnClickListener listener) {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		button.setText(DrawableUtils.getString(context, text));
		button.setBackgroundDrawable(DrawableUtils.getDrawable(context, background));
		button.setOnClickListener(listener);
		buttons.addView(button, lp);
	}
}

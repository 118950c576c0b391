/*
 * Shows share targets as an auto-fitting GridView of MenuImageAdapter items above a cancel button.
 * Both sit in a vertical LinearLayout inside a full-width popup that slides up when built.
 * Utility.getTypeByPos maps a tapped position to a share type. Types accepted by
 * isBaiduPlatformSupport go through startShare, which alerts when offline, opens ShareDialog when
 * the stored token is valid, and otherwise runs startAuth and shares again once authorization
 * completes. Other types go straight to sendShareContent. Cancel slides the menu down and
 * dismisses when the animation ends; an item tap dismisses at once.
 */
package com.baidu.sharesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sharesdk.AccessTokenHelper;
import com.baidu.sharesdk.AuthDialog;
import com.baidu.sharesdk.BaiduShareException;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.Utility;

@SuppressLint("ViewConstructor")
public class ShareMenuDialog extends PopupWindow implements OnClickListener {

	// Animation
	private Animation animShow;
	private Animation animHide;

	// 窗口的组件
	protected ImageView buttonimg;
	protected TextView textview;
	protected Button button_cancel;

	// 对话框布局
	protected LinearLayout layout;
	protected GridView gridview;

	private BaiduSocialShare mSocialShare;
	/**
	 * Assigned in startShare before startAuth can run; startAuth reads its api key to build the
	 * auth URL.
	 */
	private AccessTokenHelper tokenHelper;
	protected ProgressDialog progress;

	private static final int ID_GRIDVIEW = 4;

	public ShareMenuDialog(final BaiduSocialShare socialShare, final Activity context, final ShareContent content,
			final ShareListener listener) {
		super(context);

		mSocialShare = socialShare;

		// 加载页面的动画
		initAnim();

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(DrawableUtils.getDrawable(context, "tray_background"));

		// dp converted to pixels: 5 for the top margins, 10 for cell spacing and the cancel bottom
		// margin, 46 for the cancel height, 74 for the column width.
		int grid_margin = Utility.dip2px(context, 5);
		int grid_space = Utility.dip2px(context, 10);
		int cancel_height = Utility.dip2px(context, 46);
		int grid_column_width = Utility.dip2px(context, 74);
		RelativeLayout.LayoutParams gridlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gridlp.setMargins(0, grid_margin, 0, 0);
		gridview = new GridView(context);
		gridview.setColumnWidth(grid_column_width);
		gridview.setGravity(Gravity.CENTER);
		gridview.setHorizontalSpacing(grid_space);
		gridview.setVerticalSpacing(grid_space);
		// AUTO_FIT with a 74 dp column width fits as many columns as the width allows.
		// STRETCH_SPACING_UNIFORM spreads the leftover width evenly into the spacing, including
		// the outer edges.
		gridview.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		gridview.setNumColumns(GridView.AUTO_FIT);
		gridview.setId(ID_GRIDVIEW);
		layout.addView(gridview, gridlp);

		button_cancel = new Button(context);
		button_cancel.setTextColor(Color.WHITE);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		button_cancel.setText(DrawableUtils.getString(context, "cancel"));
		button_cancel.setBackgroundDrawable(DrawableUtils.getDrawable(context, "cancel_btn"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				cancel_height);
		// The cancel button gets 20 dp side margins (2 × 10), a 5 dp top margin and a 10 dp bottom
		// margin.
		lp.setMargins(grid_space * 2, grid_margin, grid_space * 2, grid_space);
		layout.addView(button_cancel, lp);
		button_cancel.setOnClickListener(this);
		// This replaces the background set a few lines up with a pressed/normal state list.
		addCancelButtonBackground(context, button_cancel); // 背景

		// 对话框的风格
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		layout.clearAnimation();
		// The content slides up from one own-height below over 300 ms.
		layout.startAnimation(animShow);

		// The adapter position is the only input to getTypeByPos, so the adapter's item order must
		// match that position-to-type mapping.
		gridview.setAdapter(new MenuImageAdapter(context));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View c, int position, final long id) {
				String share_type = Utility.getTypeByPos(position);

				// Only supported types take the network and token path; others are sent directly
				// with the caller's listener.
				if (Utility.isBaiduPlatformSupport(share_type)) {
					startShare(context, content, listener, share_type);
				} else {
					// 其他的厂商，直接调用sdk上其他的厂商
					socialShare.sendShareContent(share_type, content, listener);
				}

				// Closes immediately after dispatching, without the hide animation.
				dismiss();
			}
		});
	}

	/**
	 * A StateListDrawable uses the first state that matches, so pressed (share_btn_click) is added
	 * before enabled (cancel_btn); the other order would never show the pressed look.
	 */
	private void addCancelButtonBackground(final Activity context, Button button) {
		Drawable drawable_commit = DrawableUtils.getDrawable(context, "cancel_btn");
		Drawable drawable_commit_active = DrawableUtils.getDrawable(context, "share_btn_click");
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, drawable_commit_active);
		drawable.addState(new int[] { android.R.attr.state_enabled }, drawable_commit);

		button.setBackgroundDrawable(drawable);
	}

	/**
	 * 加载动画
	 */
	private void initAnim() {

		// Show moves Y from 1.0 to 0.0 of the view's own height, hide moves it from 0.0 to 1.0,
		// and X stays fixed.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animShow.setDuration(300);

		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}

	/**
	 * Starts authorization for share_type with an internal listener. On completion that listener
	 * calls startShare again, which re-checks the token. Its other callbacks do nothing.
	 */
	private void startAuth(final Activity context, final String share_type, final ShareContent content,
			final ShareListener listener) {
		progress = new ProgressDialog(context);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");
		// The caller's listener goes to AuthDialog's constructor; the retry is driven by
		// internal_listener.
		AuthDialog authDialog = new AuthDialog(mSocialShare.getApp_key(), listener);
		String authUrl = Utility.getAuthUrlWithShareType(tokenHelper.getApi_key(), share_type);
		ShareListener internal_listener = new ShareListener() {

			@Override
			public void onApiComplete(String response) {
			}

			@Override
			public void onAuthComplete(Bundle values) {
				startShare(context, content, listener, share_type);
			}

			@Override
			public void onError(BaiduShareException e) {
			}
		};
		authDialog.startAuthDialog(context, authUrl, share_type, internal_listener);
	}

	/**
	 * Alerts and stops when there is no network. Otherwise it stores a new AccessTokenHelper for
	 * startAuth, opens ShareDialog on a valid token, or starts authorization.
	 */
	private void startShare(final Activity context, final ShareContent content, final ShareListener listener,
			final String share_type) {

		if (!Utility.isNetworkConnected(context)) {
			String errorInfo = DrawableUtils.getString(context, "Error_No_Network_Support");
			Utility.showAlert(context, DrawableUtils.getString(context, "tishi"), errorInfo);
		} else {
			tokenHelper = new AccessTokenHelper(context);
			if (tokenHelper.isAccessTokenValid(share_type)) {
				ShareDialog shareDialog = new ShareDialog(mSocialShare);
				shareDialog.startDialog(context, content, share_type, listener);
			} else {
				progress = new ProgressDialog(context);
				progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progress.setMessage("Loading...");
				startAuth(context, share_type, content, listener);
			}
		}
	}

	/**
	 * dismiss is delayed until the slide-down ends; the listener is attached again on each call.
	 */
	public void finish() {
		animHide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 运行在主线程
				dismiss();
			}
		});
		layout.clearAnimation();
		layout.startAnimation(animHide);
	}

	@Override
	public void onClick(View c) {
		// Only button_cancel is handled here; grid taps use the item click listener.
		if (c.equals(button_cancel)) {
			finish();
		}
	}

}

/*
 * Lists each supported platform as a full-width text button, then a cancel button, in a vertical
 * LinearLayout. That layout sits inside a ScrollView, all in a full-width popup that slides up
 * when built. Each button captures its own share type. On a tap, startShare alerts when offline,
 * sends types outside isBaiduPlatformSupport straight to sendShareContent, and for the rest opens
 * ShareDialog on a valid token or runs startAuth and shares again after authorization. A platform
 * tap leaves the popup open; only cancel closes it, after the slide-down animation.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
public class ShareMenuLineDialog extends PopupWindow implements OnClickListener {
	// Animation
	private Animation animShow;
	private Animation animHide;

	// 窗口的组件
	protected ImageView buttonimg;
	protected TextView textview;
	protected Button button_cancel;

	// 对话框布局
	protected LinearLayout layout;
	protected LinearLayout shareLayout;
	protected GridView gridview;

	private BaiduSocialShare mSocialShare;
	/**
	 * Assigned in startShare before startAuth is called, which reads its api key.
	 */
	private AccessTokenHelper tokenHelper;
	protected ProgressDialog progress;

	// Dimens
	private int dp_21;// 左右边距用
	private int dp_4;// 按钮间距用
	private int dp_46;// 按钮高度用

	public ShareMenuLineDialog(BaiduSocialShare mSocialShare, final Activity context, final ShareContent content,
			final ShareListener listener) {
		super(context);
		this.mSocialShare = mSocialShare;
		// 加载页面的动画
		initAnim();

		// The ScrollView lets a platform list taller than the screen scroll, since the popup
		// height is WRAP_CONTENT.
		ScrollView scrollView = new ScrollView(context);

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(DrawableUtils.getDrawable(context, "tray_background"));

		dp_21 = Utility.dip2px(context, 21);
		dp_4 = Utility.dip2px(context, 4);
		dp_46 = Utility.dip2px(context, 46);

		shareLayout = new LinearLayout(context);
		shareLayout.setOrientation(LinearLayout.VERTICAL);
		// One button per entry of getSupportPlatforms, in that order; an empty list leaves only
		// the cancel button.
		for (String type : Utility.getSupportPlatforms()) {
			addButtonBytype(context, content, listener, type);
		}

		LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a dp_4 * 2 gap below the last platform button, before the cancel button.
		shareLayoutParams.setMargins(0, 0, 0, dp_4 * 2);
		layout.addView(shareLayout, shareLayoutParams);

		button_cancel = new Button(context);
		button_cancel.setTextColor(Color.WHITE);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		button_cancel.setText(DrawableUtils.getString(context, "cancel"));
		addCancelButtonBackground(context, button_cancel);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_46);
		// Cancel uses the same 21 dp side margins as the platform buttons, so the whole column
		// lines up.
		lp.setMargins(dp_21, 0, dp_21, dp_4 * 2);
		layout.addView(button_cancel, lp);
		button_cancel.setOnClickListener(this);

		// 对话框的风格
		setBackgroundDrawable(new BitmapDrawable());
		LinearLayout.LayoutParams lpScrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The animated view is layout, inside the ScrollView, so the slide-up moves the content
		// rather than the scroll container.
		scrollView.addView(layout, lpScrollparams);
		setContentView(scrollView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		layout.clearAnimation();
		layout.startAnimation(animShow);

	}

	/**
	 * A type T starting with "weixin_" reads its label from the string resource named T +
	 * "_fullname"; every other type uses T itself as the resource name. The click listener
	 * captures share_type, so each button shares to its own platform.
	 */
	private void addButtonBytype(final Activity context, final ShareContent content, final ShareListener listener,
			final String share_type) {
		Button button = new Button(context);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		if (share_type.startsWith("weixin_")) {
			button.setText(DrawableUtils.getString(context, share_type + "_fullname"));
		} else {
			button.setText(DrawableUtils.getString(context, share_type));
		}
		addShareButtonBackgroud(context, button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				startShare(context, content, listener, share_type);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_46);

		// Each button gets a dp_4 top margin and 21 dp side margins, stacking the buttons with
		// small gaps.
		lp.setMargins(dp_21, dp_4, dp_21, 0);
		shareLayout.addView(button, lp);
	}

	/**
	 * Pressed must be added before enabled because the first matching state wins; pressed shows
	 * share_btn_click, otherwise cancel_btn.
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
	 * Same state order as the cancel button, with share_btn as the normal look.
	 */
	private void addShareButtonBackgroud(final Activity context, Button button) {
		Drawable drawable_commit = DrawableUtils.getDrawable(context, "share_btn");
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

		// Show moves Y from 1.0 to 0.0 of the view's own height and hide moves it from 0.0 to 1.0,
		// each over 300 ms.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animShow.setDuration(300);

		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}

	/**
	 * Starts authorization with an internal listener that calls startShare again once auth
	 * completes; error and API callbacks are ignored here.
	 */
	private void startAuth(final Activity context, final String share_type, final ShareContent content,
			final ShareListener listener) {
		progress = new ProgressDialog(context);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");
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
	 * Platform buttons call this directly, so the supported-platform check happens here rather
	 * than in a click handler. Other types skip the token step entirely.
	 */
	private void startShare(final Activity activity, final ShareContent content, final ShareListener listener,
			final String share_type) {
		if (!Utility.isNetworkConnected(activity)) {
			String errorInfo = DrawableUtils.getString(activity, "Error_No_Network_Support");
			Utility.showAlert(activity, DrawableUtils.getString(activity, "tishi"), errorInfo);
		} else {
			if (!Utility.isBaiduPlatformSupport(share_type)) {
				// 其他的厂商，直接调用sdk上其他的厂商
				mSocialShare.sendShareContent(share_type, content, listener);
			} else {
				// A new helper is stored in tokenHelper because startAuth reads its api key.
				tokenHelper = new AccessTokenHelper(activity);
				if (tokenHelper.isAccessTokenValid(share_type)) {
					ShareDialog shareDialog = new ShareDialog(mSocialShare);
					shareDialog.startDialog(activity, content, share_type, listener);

				} else {
					progress = new ProgressDialog(activity);
					progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progress.setMessage("Loading...");
					startAuth(activity, share_type, content, listener);
				}
			}
		}
	}

	/**
	 * The popup closes only once the slide-down ends, and this is the only path that dismisses it.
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
		// Only button_cancel triggers finish; platform buttons have their own listeners.
		if (c.equals(button_cancel)) {
			finish();
		}
	}

}

/*
 * Builds a share menu as a full-width popup that slides up from the bottom. Inside a
 * RelativeLayout, a title bar (icon plus caption), a WeiboGridView of share targets and a grey bar
 * holding a cancel button are stacked by view ids. Tapping a grid cell turns the cell's tag into a
 * share type. If Utility.isBaiduPlatformSupport accepts that type, startShare runs: it alerts when
 * offline, opens ShareDialog when the stored token is valid, and otherwise runs startAuth, which
 * repeats the share after authorization completes. Any other type goes straight to
 * sendShareContent. Cancel dismisses only after the slide-down animation ends, while a cell tap
 * dismisses at once.
 */
package com.baidu.sharesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * The popup is its own click listener, but only the cancel button is registered with it; grid taps
 * use the separate listener passed to WeiboGridView.
 */
@SuppressLint("ViewConstructor")
public class SelectShareMenuDialog extends PopupWindow implements OnClickListener {
	// Animation
	private Animation animShow;
	/**
	 * Used by finish; its end listener is attached again on each finish call.
	 */
	private Animation animHide;

	// 窗口的组件
	private ImageView buttonimg;
	private TextView textview;
	private Button button_cancel;

	/**
	 * These ids exist so that RelativeLayout rules (RIGHT_OF, BELOW) can refer to sibling views,
	 * so they only need to differ within this layout.
	 */
	private static final int ID_TITLELAYOUT = 1;
	private static final int ID_TITLEIMAGE = 2;
	private static final int ID_TEXTVIEW = 3;
	private static final int ID_GRIDVIEW = 4;

	// 对话框布局
	protected RelativeLayout layout;
	private RelativeLayout titleLayout;
	private RelativeLayout cancelLayout;
	private WeiboGridView gridview;
	/**
	 * Kept so the grid height sum below can convert dp values with the activity context.
	 */
	private Activity mContext;

	private BaiduSocialShare mSocialShare;
	/**
	 * Set anew in startShare and read by startAuth to build the auth URL, so startAuth must only
	 * run after startShare has assigned it.
	 */
	private AccessTokenHelper tokenHelper;

	public SelectShareMenuDialog(final BaiduSocialShare socialShare, final Activity context, final ShareContent content,
			final ShareListener listener) {
		super(context);

		mSocialShare = socialShare;
		mContext = context;

		// 加载页面的动画
		initAnim();

		layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.WHITE);

		// title layout
		titleLayout = new RelativeLayout(context);

		// 标题的背景颜色
		ShareUIConfiguration cfg = ShareUIConfiguration.getInstance();
		// The config element looked up with (0, 1) can supply the title bar background and the
		// caption color. When it is missing or has no drawable, the bundled drawable is used
		// instead.
		ShareUIElement e = cfg.getElementConfigByElementType(0, 1);
		if (e != null && e.getBackgroundDrawable() != null) {
			titleLayout.setBackgroundDrawable(e.getBackgroundDrawable());
		} else {
			titleLayout.setBackgroundDrawable(DrawableUtils.getDrawable(context, "title_background"));
		}
		titleLayout.setId(ID_TITLELAYOUT);
		RelativeLayout.LayoutParams titleimage_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleimage_lp.addRule(RelativeLayout.ALIGN_LEFT, -1);
		titleimage_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Margins and heights are given in dp and converted to pixels with Utility.dip2px.
		titleimage_lp.leftMargin = Utility.dip2px(context, TITLE_ICON_LEFT_DP_MARGIN);
		buttonimg = new ImageView(context);

		// The element looked up with (0, 2) can replace the title icon; without it the bundled
		// drawable is shown.
		ShareUIElement iconElement = cfg.getElementConfigByElementType(0, 2);
		if (iconElement != null && iconElement.getBackgroundDrawable() != null) {
			buttonimg.setImageDrawable(iconElement.getBackgroundDrawable());
		} else {
			buttonimg.setImageDrawable(DrawableUtils.getDrawable(context, "tishi"));
		}
		buttonimg.setId(ID_TITLEIMAGE);
		titleLayout.addView(buttonimg, titleimage_lp);
		RelativeLayout.LayoutParams textview_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The caption is positioned right of the icon, which is why the icon was given
		// ID_TITLEIMAGE before being added.
		textview_lp.addRule(RelativeLayout.RIGHT_OF, ID_TITLEIMAGE);
		textview_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textview_lp.leftMargin = Utility.dip2px(context, TITLE_ICON_TEXT_DP_MARGIN);
		textview = new TextView(context);
		textview.setText(DrawableUtils.getString(context, "share_to"));
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// A color of 0 counts as unset here, so the caption keeps its default text color.
		if (e != null && e.getTextColor() != 0) {
			textview.setTextColor(e.getTextColor());
		}
		textview.setId(ID_TEXTVIEW);
		titleLayout.addView(textview, textview_lp);
		RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Utility.dip2px(context, TITLE_DP_HEIGHT));
		titlelp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titlelp.addRule(RelativeLayout.ALIGN_LEFT, -1);
		layout.addView(titleLayout, titlelp);

		// 标题、取消按钮及间距所占的高度
		int usedHeight = (Utility.dip2px(mContext, TITLE_DP_HEIGHT)
				+ Utility.dip2px(mContext, CANCEL_BUTTON_DP_HEIGHT) + Utility.dip2px(mContext, ICONS_DP_TOP_MARGIN)
				+ Utility.dip2px(mContext, ICONS_DP_BOTTOM_MARGIN) + Utility.dip2px(mContext, CANCEL_BUTTON_DP_TOP_MARGIN) + Utility
				.dip2px(mContext, CANCEL_BUTTON_DP_BOTTOM_MARGIN));

		// WeiboGridView receives the pixel height taken by the title, the cancel button and their
		// margins: 46 + 43 + 14 + 16 + 6 + 13 = 138 dp, each part converted separately.
		gridview = new WeiboGridView(mContext, usedHeight, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each cell's tag must be a String display name, or this cast throws;
				// getTypeByDisplayName maps that name to a share type.
				String value = (String) v.getTag();
				String share_type = Utility.getTypeByDisplayName(value);

				// Supported types go through the network, token and auth chain in startShare; all
				// others are handed to sendShareContent with the caller's listener.
				if (Utility.isBaiduPlatformSupport(share_type)) {
					startShare(context, content, listener, share_type);
				} else {
					// 其他的厂商，直接调用sdk上其他的厂商
					socialShare.sendShareContent(share_type, content, listener);
				}

				// The popup closes right after dispatching, skipping the hide animation that
				// cancel plays.
				dismiss();
			}
		});
		RelativeLayout.LayoutParams gridlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gridlp.setMargins(0, 0, 0, 0);
		// The grid sits below the title through ID_TITLELAYOUT, and the bottom bar sits below the
		// grid through ID_GRIDVIEW, so both ids must be set before layout.
		gridlp.addRule(RelativeLayout.BELOW, ID_TITLELAYOUT);

		gridview.setLayoutParams(gridlp);
		gridview.setId(ID_GRIDVIEW);
		layout.addView(gridview);

		// 底下bar的layout
		cancelLayout = new RelativeLayout(context);
		cancelLayout.setBackgroundColor(Color.argb(0XFF, 0XF0, 0XF0, 0XF0));
		// 取消按钮
		RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				Utility.dip2px(context, CANCEL_BUTTON_DP_HEIGHT));
		btnlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnlp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnlp.leftMargin = Utility.dip2px(context, CANCEL_BUTTON_DP_LEFT_MARGIN);
		btnlp.topMargin = Utility.dip2px(context, CANCEL_BUTTON_DP_TOP_MARGIN);
		btnlp.bottomMargin = Utility.dip2px(context, CANCEL_BUTTON_DP_BOTTOM_MARGIN);
		button_cancel = new Button(context);
		button_cancel.setBackgroundDrawable(DrawableUtils.getDrawable(context, "button_cancel"));
		button_cancel.setText(DrawableUtils.getString(context, "cancel"));
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		cancelLayout.addView(button_cancel, btnlp);
		// Cancel taps reach this class's onClick, which compares the view with button_cancel.
		button_cancel.setOnClickListener(this);
		RelativeLayout.LayoutParams bottomlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomlp.addRule(RelativeLayout.BELOW, ID_GRIDVIEW);
		layout.addView(cancelLayout, bottomlp);

		// 对话框的风格
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Any running animation is cleared first, then the content slides up from one full
		// own-height below.
		layout.clearAnimation();
		layout.startAnimation(animShow);
	}

	/**
	 * 加载动画
	 */
	private void initAnim() {

		// Show moves Y from 1.0 to 0.0 of the view's own height, hide moves it from 0.0 to 1.0,
		// and X stays at 0; both last 300 ms.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animShow.setDuration(300);

		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}

	/**
	 * Opens the authorization dialog for share_type. Once auth completes, the internal listener
	 * calls startShare again, which re-checks the token. onApiComplete and onError do nothing at
	 * this level.
	 */
	private void startAuth(final Activity context, final String share_type, final ShareContent content,
			final ShareListener listener) {

		// The caller's listener goes to AuthDialog's constructor, while the internal listener
		// passed to startAuthDialog drives the retry.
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
	 * Shows an alert and stops when offline. Otherwise it creates a fresh AccessTokenHelper, opens
	 * ShareDialog if the token for share_type is valid, and falls back to startAuth if not.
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
				startAuth(context, share_type, content, listener);
			}
		}
	}

	/**
	 * dismiss waits for the end of the slide-down, so the hide animation is actually seen.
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
		// Clearing first stops a show animation that may still be running before the hide starts.
		layout.clearAnimation();
		layout.startAnimation(animHide);
	}

	@Override
	public void onClick(View c) {
		// Only button_cancel closes the popup, even if other views are later routed to this
		// listener.
		if (c.equals(button_cancel)) {
			finish();
		}
	}

	/**
	 * Sizes in dp, converted with Utility.dip2px. The title, cancel and margin values also feed
	 * the 138 dp grid sum.
	 */
	private static final int TITLE_DP_HEIGHT = 46;
	private static final int CANCEL_BUTTON_DP_LEFT_MARGIN = 12;
	private static final int CANCEL_BUTTON_DP_BOTTOM_MARGIN = 13;
	private static final int CANCEL_BUTTON_DP_TOP_MARGIN = 6;
	private static final int TITLE_ICON_LEFT_DP_MARGIN = 12;
	private static final int CANCEL_BUTTON_DP_HEIGHT = 43;
	private static final int TITLE_ICON_TEXT_DP_MARGIN = 10;
	private static final int ICONS_DP_TOP_MARGIN = 14;
	private static final int ICONS_DP_BOTTOM_MARGIN = 16;

}

/*
 * Builds a tab screen in code: a vertical layout with a content container on top and a row of
 * bottom tabs. Each tab is an icon over a label, taken from the IndicatorInfo list that a subclass
 * returns. onCreate builds the views, reads the screen size, then creates one tab per entry and
 * selects tab 0. A tap swaps icons between the focus and normal drawables. When the entry has an
 * Intent, the tap also runs that activity through the LocalActivityManager and shows its window's
 * decor view as the container's only child. The item list, icon list and info list share indices.
 */
package com.garteto;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteto.widget.ActivityContainer;
import com.garteto.widget.BottomTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity集合基类 
 */
public abstract class ActivityCollection extends ActivityGroup {

	/**
	 * Holds the decor view of the selected tab's activity; it is cleared before each new one is
	 * added.
	 */
	private ActivityContainer mActivityContainer;// Activity容器
	private BottomTab mBottomTab;// 底部导航
	private LinearLayout mMainLinearLayout;// Activity集合主布局
	private DisplayMetrics mDisplayMetrics;

	/**
	 * Tab item layouts and their icons are kept in the same order as IndicatorInfos, so index i in
	 * each list is the same tab.
	 */
	private List<LinearLayout> bottomFocuses = new ArrayList<LinearLayout>();
	private List<ImageView> bottomImages = new ArrayList<ImageView>();
	/**
	 * Set once in onCreate from the subclass; null or empty means no tabs are built and no
	 * activity is started.
	 */
	private List<IndicatorInfo> IndicatorInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 是否需要显示标题栏
		if (!isShowWindowFeature())
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs after requestWindowFeature, which has to come before the setContentView made here.
		// Views must exist before tabs go into mBottomTab, and initData must run before tab widths
		// are computed.
		initActivityCollection();
		initData();
		IndicatorInfos = setDrawableCollections();
		if (IndicatorInfos != null&&IndicatorInfos.size()>0) {
			setIndictors();
			setIndictorOnClickListener();
			// Starts on the first tab, so the first entry's activity, if it has an Intent, shows
			// at launch.
			setBottomTabSelected(0);
		}
	}

	/**
	 * 按键先交给当前显示的Activity
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The shown child activity gets the first chance at keys such as Back; only keys it does
		// not consume reach the group.
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current != null && current.dispatchKeyEvent(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 是否需要标题栏
	 */
	protected boolean isShowWindowFeature() {
		// Defaults to keeping the title bar; a subclass returns false to get FEATURE_NO_TITLE.
		return true;
	}

	/**
	 * 获取Tab集合
	 * 
	 * @return
	 */
	protected abstract List<IndicatorInfo> setDrawableCollections();

	/**
	 * 设置BottomTab背景
	 * 
	 * @param drawableRsd
	 */
	public void setBottomTabBackground(int drawableRsd) {
		// A zero resource id is ignored; mBottomTab only exists once onCreate has run.
		if (drawableRsd != 0) {
			mBottomTab.setBackgroundResource(drawableRsd);
		}
	}

	/**
	 * 设置指示Item
	 */
	private void setIndictors() {
		int Tabsize = IndicatorInfos.size();
		for (int i = 0; i < Tabsize; i++) {
			final IndicatorInfo indicatorInfo = IndicatorInfos.get(i);
			// item
			LinearLayout linearLayoutItem = new LinearLayout(this);
			// Each tab gets an equal share of the screen width by integer division. For example,
			// 1080 px over 4 tabs gives 270 px each, and 1080 over 7 gives 154, leaving 2 px
			// unused.
			LinearLayout.LayoutParams linearLayoutItemLayoutParams = new LinearLayout.LayoutParams(
					mDisplayMetrics.widthPixels / Tabsize,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutItemLayoutParams.gravity = Gravity.CENTER;
			linearLayoutItem.setLayoutParams(linearLayoutItemLayoutParams);
			linearLayoutItem.setPadding(2, 2, 2, 2);
			linearLayoutItem.setOrientation(LinearLayout.VERTICAL);

			// 图片背景
			ImageView imageViewItem = new ImageView(this);
			LinearLayout.LayoutParams imageViewItemLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageViewItemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Weights 0.8 and 0.2 share any spare height in the item between icon and label.
			imageViewItemLayoutParams.weight = 0.8f;
			imageViewItem.setLayoutParams(imageViewItemLayoutParams);
			// Every tab starts on its normal icon; setBottomTabSelected then switches the chosen
			// one.
			imageViewItem.setImageResource(indicatorInfo.getNormalDrawable());
			bottomImages.add(imageViewItem);
			linearLayoutItem.addView(imageViewItem, 0);

			// 描述文字
			TextView textViewItem = new TextView(this);
			LinearLayout.LayoutParams textViewItemLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewItemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			textViewItemLayoutParams.weight = 0.2f;
			textViewItem.setLayoutParams(textViewItemLayoutParams);
			textViewItem.setGravity(Gravity.CENTER_HORIZONTAL);
			// drawableDisc goes to setText(int), so it is a string resource id, not text.
			textViewItem.setText(indicatorInfo.getDrawableDisc());
			// setTextSize(float) reads the value in sp.
			textViewItem.setTextSize(indicatorInfo.getTextSize());
			textViewItem.setTextColor(indicatorInfo.getTextColor());
			linearLayoutItem.addView(textViewItem, 1);
			// Added in loop order, so position i here matches IndicatorInfos index i.
			bottomFocuses.add(linearLayoutItem);
			mBottomTab.addView(linearLayoutItem);
		}
	}

	/**
	 * 设置指示器点击监听
	 */
	private void setIndictorOnClickListener() {
		for (int i = 0; i < bottomFocuses.size(); i++) {
			LinearLayout linearLayout = bottomFocuses.get(i);
			// Each listener keeps its own index, so a tap maps straight to
			// setBottomTabSelected(i).
			linearLayout.setOnClickListener(new BottomOnClickListener(i));
		}
	}

	private class BottomOnClickListener implements View.OnClickListener {

		private int position;

		public BottomOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			setBottomTabSelected(position);
		}
	}

	/**
	 * Builds the flags read by setImageBackground: the entry at index clickNum is true and the
	 * others it reads are false. For example, with 3 tabs and clickNum 1, the first three entries
	 * are false, true, false.
	 */
	private List<Boolean> setIsFocuse(int clickNum) {
		List<Boolean> isFocus = new ArrayList<Boolean>();
		int BottomSize = IndicatorInfos.size();
		for (int i = 0; i < BottomSize; i++) {
			if (i == clickNum)
				isFocus.add(true);
			isFocus.add(false);
		}
		return isFocus;
	}

	/**
	 * 设置ImageView
	 * 
	 * @param isFocus
	 * @param bottomImages
	 */
	private void setImageBackground(List<Boolean> isFocus,
			List<ImageView> bottomImages) {
		// Loops over bottomImages, so only indices that have an ImageView are read. Each icon gets
		// its focus drawable where its flag is true and its normal one otherwise.
		for (int i = 0; i < bottomImages.size(); i++) {
			bottomImages.get(i).setImageResource(
					isFocus.get(i) ? IndicatorInfos.get(i).getFocusDrawable()
							: IndicatorInfos.get(i).getNormalDrawable());
		}
	}

	/**
	 * 设置点击情况
	 * 
	 * @param clickNum
	 */
	private void setBottomTabSelected(int clickNum) {
		// The tab position as text is the id under which the local activity manager tracks that
		// tab's activity, giving each tab its own id.
		String ActivityTag = clickNum + "";
		setImageBackground(setIsFocuse(clickNum), bottomImages);
		Intent intent = IndicatorInfos.get(clickNum).getIntent();
		// With no Intent only the icons change, and the container keeps whatever it showed before.
		if (intent != null) {
			// Removing first keeps exactly one activity's decor view in the container.
			mActivityContainer.removeAllViews();
			mActivityContainer
					.addView(getLocalActivityManager().startActivity(
							ActivityTag,
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
		}
	}

	/**
	 * 初始化Activity集合视图
	 */
	private void initActivityCollection() {
		// 主布局
		mMainLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mMainLinearLayout.setLayoutParams(mainLayoutParams);
		// A weight sum of 1 with container weight 1 gives the container all the height left after
		// the tab row is measured, which holds the row at the bottom.
		mMainLinearLayout.setWeightSum(1.0f);
		mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// 容器
		mActivityContainer = new ActivityContainer(this);
		LinearLayout.LayoutParams activityContainerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		activityContainerLayoutParams.weight = 1.0f;
		mActivityContainer.setLayoutParams(activityContainerLayoutParams);
		mActivityContainer.setOrientation(LinearLayout.VERTICAL);
		mMainLinearLayout.addView(mActivityContainer);

		// 底部指示导航
		mBottomTab = new BottomTab(this);
		LinearLayout.LayoutParams bottomTabLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomTabLayoutParams.gravity = Gravity.BOTTOM;
		mBottomTab.setLayoutParams(bottomTabLayoutParams);
		mBottomTab.setOrientation(LinearLayout.HORIZONTAL);
		mMainLinearLayout.addView(mBottomTab);

		this.setContentView(mMainLinearLayout);
	}

	private void initData() {

		mDisplayMetrics = new DisplayMetrics();
		// Fills widthPixels, which setIndictors reads to size each tab.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	}
}

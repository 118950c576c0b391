/*
 * Four-column grid of platform cells built on MenuImageAdapter. Each cell gets its display name as
 * tag and the caller's click listener, so the listener reads the tag to learn which platform was
 * tapped. onMeasure caps the height at the screen height minus the height the caller says is used
 * elsewhere.
 */
package com.baidu.sharesdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.sharesdk.Utility;

/**
 * 分享平台的网格: 每个格子的 tag 为平台的显示名称, 点击交给传入的 listener;
 * 高度不超过屏幕高度减去标题、取消按钮及间距所占的高度
 */
public class WeiboGridView extends GridView {

	private static final int COLUMNS = 4;

	private int usedHeight;

	/**
	 * @param usedHeight
	 *            标题、取消按钮及间距所占的高度 (像素)
	 */
	public WeiboGridView(Context context, int usedHeight, final OnClickListener listener) {
		super(context);
		this.usedHeight = usedHeight;
		setNumColumns(COLUMNS);
		// 上下间距 14dp、16dp
		setPadding(0, Utility.dip2px(context, 14), 0, Utility.dip2px(context, 16));
		setVerticalSpacing(Utility.dip2px(context, 14));
		setAdapter(new MenuImageAdapter(context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				// The tag and listener are set each time a cell is built, since the adapter never
				// reuses views.
				item.setTag(getItem(position));
				item.setOnClickListener(listener);
				return item;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is replaced: a 1920 px screen with usedHeight 600 caps the grid
		// at 1320 px, and AT_MOST lets it be shorter when its rows need less.
		int maxHeight = getResources().getDisplayMetrics().heightPixels - usedHeight;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	}
}

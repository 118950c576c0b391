/*
 * A LinearLayout set to horizontal orientation by either constructor, used by ActivityCollection
 * as the row of bottom tab items.
 */
package com.garteto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 导航栏自定义
 */
public class BottomTab extends LinearLayout{

	public BottomTab(Context context) {
		super(context);
		initBottomTab();
	}
	
	public BottomTab(Context context,AttributeSet attrs) {
		super(context, attrs);
		initBottomTab();
	}

	private void initBottomTab() {
		setOrientation(LinearLayout.HORIZONTAL);
	}
}

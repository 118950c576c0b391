/*
 * A LinearLayout set to vertical orientation by both constructors; ActivityCollection uses it to
 * hold the decor view of the selected tab's activity.
 */
package com.garteto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Activity容器自定义
 */
public class ActivityContainer extends LinearLayout{

	public ActivityContainer(Context context) {
		super(context);
		initActivityContainer();
	}
	
	public ActivityContainer(Context context,AttributeSet attrs) {
		super(context, attrs);
		initActivityContainer();
	}

	private void initActivityContainer() {
		setOrientation(LinearLayout.VERTICAL);
	}
}

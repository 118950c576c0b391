/*
 * Static helpers for making an activity's window full-screen and for reading screen metrics.
 */
package com.telnozo.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class AndroidUtil {
	private static final String TAG = "AndroidUtil";
	private static final boolean LOGABLE = false;

	/**
	 * 设置全屏，无标题栏
	 * 
	 * @param act
	 * */

	public static void setFullNoTitleScreen(Activity act) {
		// The theme and the no-title feature must be applied before the activity's content view is
		// set, because requestWindowFeature fails once content has been added.
		act.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		act.requestWindowFeature(Window.FEATURE_NO_TITLE);
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 返回DisplayMetrics
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics();
	}
}

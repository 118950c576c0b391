package com.fenlelin.fancai.until;

import android.content.Context;

import com.telnozo.utils.MessageDialog;

public class CommonUtil {

	/**
	 * 检查网络状态, 没有网络时提示
	 * 
	 * @param context
	 * @return 网络是否可用
	 */
	public static boolean CheckNetwork(Context context) {
		return MessageDialog.networkAlive(context);
	}
}

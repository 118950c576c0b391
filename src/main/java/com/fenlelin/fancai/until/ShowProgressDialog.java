/*
 * Keeps the most recent progress dialog in the static field wait, so each call to show replaces
 * that reference and callers dismiss the dialog through wait.
 */
package com.fenlelin.fancai.until;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中的进度对话框, 由调用者在加载完成后 dismiss
 */
public class ShowProgressDialog {

	public static ProgressDialog wait;

	/**
	 * 显示进度对话框, 用户取消时中断对应的线程
	 * 
	 * @param context
	 * @param message
	 * @param thread
	 */
	public static void show(Context context, String message, final Thread thread) {
		wait = new ProgressDialog(context);
		wait.setMessage(message);
		wait.setCancelable(true);
		wait.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// interrupt only sets a flag, so the thread must check it in order to stop. thread
				// must also be non-null, because the dialog can be cancelled.
				thread.interrupt();
			}
		});
		wait.show();
	}
}

/*
 * Builds AlertDialog prompts with one, two or three buttons, or with a text box, and records which
 * button closed them. Each constructor fills mBuilder and creates mMsgDlg, and every button it
 * adds calls endDialog. endDialog dismisses the dialog, stores the choice and, if mHandler exists,
 * posts a message to it. showDialog and show block the calling thread in a nested Looper.loop that
 * MessageHandler breaks by throwing, so they can return the choice directly, while shows returns
 * at once. Static helpers check the network and show one-shot alerts, and ProgressBarDialog wraps
 * a cancelable progress dialog.
 */
package com.telnozo.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**   
 * 消息提示对话框 
 */
public class MessageDialog {
	private OnButtonClickedListener mListener;
	private boolean isPositive = false;
	private ChooseType mChooseType;
	private MessageHandler mHandler = null;
	private AlertDialog mMsgDlg = null;
	private AlertDialog.Builder mBuilder = null;

	/**
	 * Not cancelable, so the only way to close it is the single button, which is reported as
	 * POSITIVE.
	 */
	public MessageDialog(Context context, String title, String msg, String ok) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		this.mBuilder = builder.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						endDialog(ChooseType.POSITIVE);
					}
				});
		this.mMsgDlg = this.mBuilder.create();
	}

	/**
	 * endDialog counts the neutral button as positive, so showDialog returns true for both ok and
	 * normal.
	 */
	public MessageDialog(Context context, String title, String msg, String ok, String cancel, String normal) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		this.mBuilder = builder.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						endDialog(ChooseType.POSITIVE);
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						endDialog(ChooseType.NEGATIVE);
					}
				})
				.setNeutralButton(normal, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						endDialog(ChooseType.NEUTRAL);
					}
				});
		this.mMsgDlg = this.mBuilder.create();
	}

	/**
	 * With showInput the title sits in a TextView above an EditText filled with the trimmed msg.
	 * Otherwise this is a plain two-button message.
	 */
	public MessageDialog(Context context, String title, String msg, String ok, String cancel,
			boolean showInput) {
		if (showInput) {
			RelativeLayout view = new RelativeLayout(context);
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			view.setLayoutParams(layoutParam);

			RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

			TextView text = new TextView(context);
			// Views made in code have no id, so a fixed one is set here to let the BELOW rule on
			// the EditText refer to this TextView.
			text.setId(10000);
			text.setText(title);
			view.addView(text, textViewParam);

			RelativeLayout.LayoutParams editViewParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			editViewParam.addRule(RelativeLayout.BELOW, text.getId());
			editViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

			final EditText editText = new EditText(context);
			editText.setLayoutParams(editViewParam);
			editText.setEms(10);
			editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.requestFocus();
			view.addView(editText, editViewParam);
			if (msg != null) {
				editText.setText(msg.trim());
				// Puts the cursor after the prefilled text, so typing adds to it.
				Selection.setSelection(editText.getText(), editText.length());
			}

			this.mBuilder = new AlertDialog.Builder(context).setView(view)
					.setCancelable(false)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							// The listener is read when the button is clicked, so it may be set
							// after construction. It gets the EditText before the dialog closes,
							// so it can read what was typed.
							if(mListener != null) {
								mListener.onPositiveButtonClicked(editText);
							}
							endDialog(ChooseType.POSITIVE);
						}
					}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							if(mListener != null) {
								mListener.onNegativeButtonClicked(editText);
							}
							endDialog(ChooseType.NEGATIVE);
						}
					});
			this.mMsgDlg = this.mBuilder.create();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			this.mBuilder = builder.setTitle(title)
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							endDialog(ChooseType.POSITIVE);
						}
					}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							endDialog(ChooseType.NEGATIVE);
						}
					});
			this.mMsgDlg = this.mBuilder.create();
		}
	}

	/**
	 * Returns true only when there is an active network that reports itself available. Otherwise
	 * it shows a short toast and returns false.
	 */
	public static boolean networkAlive(Context context) {
		boolean alive = false;
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			alive = true;
		} else {
			Toast.makeText(context, "没有可以使用的网络", Toast.LENGTH_SHORT).show();
		}
		return alive;
	}

	/**
	 * Fire-and-forget alert: the button has no listener, so a click only dismisses it, and nothing
	 * is returned.
	 */
	public static void showAlertDialog(Context context, String title, String msg, String EnsureButtonName) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(EnsureButtonName, null)
				.create().show();
	}
	
	public static void showAlertDialog(Context context, int title, int msg, int EnsureButtonName) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(EnsureButtonName, null)
				.create().show();
	}

	/**
	 * The choice must be stored before the message is sent, because that message ends showDialog's
	 * loop and showDialog then reads isPositive. Any choice other than NEGATIVE sets isPositive
	 * true.
	 */
	private void endDialog(ChooseType which) {
		this.mMsgDlg.dismiss();
		this.mChooseType = which;
		if (which == ChooseType.NEGATIVE)
			this.isPositive = false;
		else
			this.isPositive = true;
		// shows() 不进入嵌套的消息循环, 没有要结束的循环
		if (this.mHandler != null)
			this.mHandler.sendEmptyMessage(0);
	}

	/**
	 * Creates a new dialog from the builder and replaces mMsgDlg, so call it before showing for
	 * the shown dialog to have the icon.
	 */
	public MessageDialog setIcon(int ico) {
		this.mBuilder.setIcon(ico);
		this.mMsgDlg = this.mBuilder.create();
		return this;
	}
	
	public MessageDialog setIcon (Drawable  drawable) {
		this.mBuilder.setIcon(drawable);
		this.mMsgDlg = this.mBuilder.create();
		return this;
	}

	/**
	 * new MessageHandler() binds to the calling thread's Looper, so this must run on a thread that
	 * has one, normally the UI thread.
	 */
	public boolean showDialog() {
		this.mHandler = new MessageHandler();
		this.mMsgDlg.show();
		try {
			// Keeps handling that thread's events, including the button click, until endDialog's
			// message makes MessageHandler throw.
			Looper.loop();
		} catch (RuntimeException e) {
			// MessageHandler throws to leave the nested loop once a button is clicked; 其他异常照常抛出
			if (!MessageHandler.class.getName().equals(e.getMessage()))
				throw e;
		}
		return this.isPositive;
	}
	
	/**
	 * Blocks like showDialog, then returns the button that closed the dialog: POSITIVE, NEGATIVE
	 * or NEUTRAL.
	 */
	public ChooseType show() {
		this.showDialog();
		return this.mChooseType;
	}

	/**
	 * Returns at once without waiting for a button.
	 */
	public void shows() {
		this.mMsgDlg.show();
	}

	/**
	 * Its only job is to throw a RuntimeException whose message is this class's name. showDialog
	 * catches exactly that message to leave Looper.loop.
	 */
	private static class MessageHandler extends Handler {
		public void handleMessage(Message msg) {
			throw new RuntimeException(MessageHandler.class.getName());
		}
	}
	
	/**
	 * Only the buttons built with showInput call this listener.
	 */
	public void setOnButtonClickledListener(OnButtonClickedListener mListener) {
		this.mListener = mListener;
	}
	
	public static interface OnButtonClickedListener {
		void onPositiveButtonClicked(View view);
		void onNegativeButtonClicked(View view);
	}
	
	/**
	 * Each showDialog creates a new cancelable ProgressDialog whose positive button calls
	 * dismissProgressDialog.
	 */
	public static class ProgressBarDialog {
		private Context mContext;
		private String mMessage = "";
		private ProgressDialog progressDialog = null;
		private OnProgressListener mListener;
		private String mTitle;
		private static final String TAG = "ProgressBarDialog";
		private static final boolean LOGABLE = false;
		
		public interface OnProgressListener {
			void onFinished();
		}
		
		public ProgressBarDialog (Context context, String title, String message) {
			mContext = context;
			mTitle = title;
			mMessage = message;
		}
		
		public void showDialog() {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(mMessage);
			progressDialog.setTitle(mTitle);
			progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "取消", 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissProgressDialog();
						}
					});
			progressDialog.show();
		}
		
		/**
		 * The listener is told first, on every call, even when no dialog is showing. Clearing
		 * progressDialog then makes isShowing false and getProgressDialog return null.
		 */
		public void dismissProgressDialog(){
			if (mListener != null) {
				mListener.onFinished();
			}
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		
		public ProgressDialog getProgressDialog() {
			return progressDialog;
		}
		
		public boolean isShowing() {
			return progressDialog != null ? progressDialog.isShowing() : false;
		}
		
		public ProgressBarDialog setOnProgressListener(OnProgressListener listener) {
			mListener = listener;
			return this;
		}
	}
}

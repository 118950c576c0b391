/*
 * Starts text messages in three ways: opening the messaging app with a body, opening a compose
 * screen for one number, or sending directly through SmsManager.
 */
package com.telnozo.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.gsm.SmsManager;

public class SystemActivity {
	/**
	 * A null message becomes an empty body, and the user picks the recipient in the app that
	 * opens.
	 */
	public static void invokeSMS(final Context context, String message) {
		String msg = message == null ? "" : message;
		Intent sms = new Intent(Intent.ACTION_VIEW);
		sms.setType("vnd.android-dir/mms-sms");
		sms.putExtra("sms_body", msg);
		context.startActivity(sms);
    }
    
	public static void invokeSMS(final Context context, final int message) {
		invokeSMS(context, context.getString(message));
    }
	
	/**
	 * Sends with no screen for the user. Numbers shorter than two characters throw
	 * IllegalArgumentException.
	 */
	public static void invokeSMS(final Context context, String phoneNumber, String message) {
		if (phoneNumber == null || phoneNumber.length() < 2) {
			throw new IllegalArgumentException("send phoneNumber must be not be none or null");
		}
		String msg = message == null ? "" : message;
		SmsManager sms = SmsManager.getDefault();
		// Sent-status broadcast for an empty Intent, passed to sendTextMessage as its sentIntent.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		sms.sendTextMessage(phoneNumber, null, msg, pi, null);
	}
	
	public static void invokeSMS(final Context context, String phoneNumber, final int message) {
		invokeSMS(context, phoneNumber, context.getString(message));
	}
	
	/**
	 * The smsto: URI fills in the recipient, and the user still sends from the compose screen.
	 */
	public static void invokeSMS2(final Context context, String phoneNumber,
			String message) {
		if (phoneNumber == null || phoneNumber.length() < 2) {
			throw new IllegalArgumentException(
					"send phoneNumber must be not be none or null");
		}
		String msg = message == null ? "" : message;
		 Uri uri = Uri.parse("smsto:" + phoneNumber);    
         Intent sms = new Intent( Intent.ACTION_SENDTO, uri );   
         sms.putExtra("sms_body", msg);    
         context.startActivity( sms ); 
	}
	
	
	/**
	 * Looks up the message string resource, then calls invokeSMS2.
	 */
	public static void invokSMS2(final Context context, String phoneNumber, final int message) {
		invokeSMS2(context, phoneNumber, context.getString(message));
	}
	
}

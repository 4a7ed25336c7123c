/*
 * Reacts to any change in the SMS store by reading only the newest inbox message body. If that
 * body contains a six-digit code, the code is posted to the handler as a message with what 2.
 */
package com.zalrilix.v2.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明：短信观察者。收件箱有新短信时取出其中的 6 位验证码，以 what=2 发给界面
 */
public class SMSContentObserver extends ContentObserver {

	private Context mContext;
	private Handler mHandler;

	public SMSContentObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor c = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null, null, "date desc");
		if (c == null) {
			return;
		}
		if (c.moveToFirst()) {
			// The lookarounds reject six digits that are part of a longer number, so 1234567 gives
			// no match.
			Matcher m = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(c.getString(0));
			if (m.find()) {
				mHandler.obtainMessage(2, m.group()).sendToTarget();
			}
		}
		c.close();
	}

}

// Stands in for Android's SMS provider (Telephony.Sms), which Robolectric lacks; only its inbox. Tests and the
// start register it under the authority "sms" and insert rows (body, address, date) into Sms.Inbox.CONTENT_URI
// as the phone does when an SMS arrives; a row without a date gets the time of its insert, as on Android; each
// insert notifies the observers of Sms.CONTENT_URI.
package com.zalrilix.v2.stubs.provider;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.Telephony.Sms;

/**
 * 说明：系统短信收件箱替身，数据存于内存 SQLite（inbox）
 */
public class SmsInboxProviderStub extends TableProviderStub {

	public SmsInboxProviderStub() {
		// On inbox inserts Android also fills type, read and thread_id, but this table has none of
		// those columns.
		super(Sms.Inbox.CONTENT_URI, Sms.CONTENT_URI, "inbox",
				"CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER)");
	}

	/** 没有 date 的短信记为插入时刻 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		if (!v.containsKey(Sms.DATE)) {
			v.put(Sms.DATE, System.currentTimeMillis());
		}
		return super.insert(uri, v);
	}

}

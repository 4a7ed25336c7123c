// Stands in for Android's call-log provider (CallLog.Calls), which Robolectric lacks. Tests and the start
// register it under CallLog.AUTHORITY and insert rows into Calls.CONTENT_URI as the phone's dialer would
// after a call; each insert notifies the observers of Calls.CONTENT_URI.
package com.zalrilix.v2.stubs.provider;

import android.provider.CallLog.Calls;

/**
 * 说明：系统通话记录替身，数据存于内存 SQLite（calls）
 */
public class CallLogProviderStub extends TableProviderStub {

	public CallLogProviderStub() {
		// Only these columns exist here, while Android's call log has more, such as new and
		// numbertype.
		super(Calls.CONTENT_URI, Calls.CONTENT_URI, "calls", "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT)");
	}

}

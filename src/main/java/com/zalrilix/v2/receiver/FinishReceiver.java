/*
 * Finishes the activity given to the constructor on any broadcast it receives; the intent's action
 * and extras are never read.
 */
package com.zalrilix.v2.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 说明：收到 com.zalrilix.v2.activity.finish 时关闭注册它的界面（商城流程结束时）
 */
public class FinishReceiver extends BroadcastReceiver {

	private Activity activity;

	public FinishReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}

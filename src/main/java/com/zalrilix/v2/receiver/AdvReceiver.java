/*
 * Tracks the live ShopActivity through activity lifecycle callbacks and recreates it when the
 * broadcast arrives, so that it redraws. shop is set only by onActivityCreated, so this object
 * must also be registered as lifecycle callbacks.
 */
package com.zalrilix.v2.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.activity.ShopActivity;

/**
 * 说明：广告更新（AdvMsgService 广播 com.zalrilix.v2.AdvReceiver）时重建打开着的商城界面，刷新其广告图块
 */
public class AdvReceiver extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {

	/**
	 * Cleared on destroy, so a finished activity is neither recreated nor held.
	 */
	private Activity shop;

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no shop open, the broadcast is ignored.
		if (shop != null) {
			shop.recreate();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (activity instanceof ShopActivity) {
			shop = activity;
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == shop) {
			shop = null;
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

}

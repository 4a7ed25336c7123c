/*
 * Base for the app's screens. Short toasts go through Utils.showToast, and long toasts are posted
 * with runOnUiThread, so the long form can be called from worker threads.
 */
package com.zalrilix.v2.activity;

import android.widget.Toast;

import com.zalrilix.v2.util.Utils;

import roboguice.activity.RoboFragmentActivity;

/**
 * 说明：所有界面的基类，提示可在任意线程调用
 */
public class BaseActivity extends RoboFragmentActivity {

	public void showShortToast(String text) {
		Utils.showToast(this, text);
	}

	public void showShortToast(int resId) {
		Utils.showToast(this, getString(resId));
	}

	public void showLongToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
			}
		});
	}

}

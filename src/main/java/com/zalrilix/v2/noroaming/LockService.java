/*
 * Keeps the screen awake and the lock screen off for as long as this service runs: onCreate
 * acquires a full wake lock that also turns the screen on and disables the keyguard, and onDestroy
 * restores both.
 */
package com.zalrilix.v2.noroaming;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * 说明：通话期间点亮屏幕并解除锁屏，停止时恢复
 */
public class LockService extends Service {

	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "zalrilix:call");
		wakeLock.acquire();
		keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("zalrilix");
		keyguardLock.disableKeyguard();
	}

	@Override
	public void onDestroy() {
		// Undone in the reverse order of onCreate; both fields are set there, so they are non-null
		// here.
		keyguardLock.reenableKeyguard();
		wakeLock.release();
	}
}

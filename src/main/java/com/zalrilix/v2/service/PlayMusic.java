/*
 * Rings while the service exists. onCreate runs once per instance, so further startService calls
 * while it runs do not restart the tone, and stopping the service stops it.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * 说明：来电铃声，启动时响铃，停止时静音
 */
public class PlayMusic extends Service {

	private Ringtone ringtone;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		if (ringtone != null) {	// 没有设置来电铃声时不响
			ringtone.play();
		}
	}

	@Override
	public void onDestroy() {
		if (ringtone != null) {
			ringtone.stop();
		}
	}
}

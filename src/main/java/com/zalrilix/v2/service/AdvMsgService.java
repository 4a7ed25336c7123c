/*
 * A started service whose every start runs a worker thread that sends one broadcast and then stops
 * the service; binding is not supported, since onBind returns null.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 系统广告服务类
 */
public class AdvMsgService extends Service{

	AdvMsgThread aThread;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each onStart makes a new thread and overwrites aThread, so repeated starts send repeated
		// broadcasts.
		aThread = new AdvMsgThread();
		aThread.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Sends one broadcast with action com.zalrilix.v2.AdvReceiver off the main thread, then
	 * stops the service.
	 */
	class AdvMsgThread extends Thread{
		public void run() {
			Intent intent = new Intent();
			intent.setAction("com.zalrilix.v2.AdvReceiver");
			sendBroadcast(intent);
			stopSelf();
			AdvMsgService.this.onDestroy();
		}
	}
}

package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 说明：行程服务，登录后启动、注销时停止
 */
public class TravelService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}

/*
 * Keeps trips, the itinerary and messages in step with the server on a fixed schedule. Each start
 * cancels any pending run and runs at once. run starts a worker thread for sync and reposts itself
 * on the main looper after PERIOD, so the chain continues until onDestroy removes it.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetMultiTripRsp;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TripInfo;

/**
 * 说明：行程服务，登录后启动、注销时停止：每半小时在工作线程从后台取用户的各次行程（Engine.tripList）
 * 与行程单（存入 TripInfoDBHelper），存好后广播 com.zalrilix.v2.TripListActivity；并取别人发来的消息
 */
public class TravelService extends Service implements Runnable {

	/**
	 * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
	 */
	private static final long PERIOD = 30 * 60 * 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Drops the queued run so that a repeated start does not create a second chain of
		// postings.
		handler.removeCallbacks(this);
		run();
		return START_STICKY;
	}

	/** 同步一次，并安排下一次 */
	@Override
	public void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sync();
			}
		}).start();
		handler.postDelayed(this, PERIOD);
	}

	private void sync() {
		HttpConnector http = new HttpConnector();
		// The trip list is requested first. Engine.tripList is replaced only on a successful reply
		// and keeps its old value otherwise.
		GetMultiTripRsp trips = Response.parse(http.requestByHttpPut("http://glms.example/api/trip/get_multi_trip", Request.base(), this, false), GetMultiTripRsp.class);
		if (trips.getResponseInfo().isSuccess()) {
			Engine.getInstance().tripList = trips.getData().getTrips();
		}
		TripInfo info = Response.parse(http.requestByHttpPut("http://glms.example/api/trip/get_itinerary", Request.base(), this, false), TripInfo.class);
		if (info.getResponseInfo().isSuccess()) {
			TripInfoDBHelper.getInstance().insert(info.getData().getlInfoLists());
			// The broadcast comes after the insert, so receivers read the new itinerary from the
			// database.
			sendBroadcast(new Intent("com.zalrilix.v2.TripListActivity"));
		}
		Engine.getInstance().getMessages(this);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

}

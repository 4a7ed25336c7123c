/*
 * A started service that runs a version check on a worker thread and acts on the update flag in
 * the response. onStart stores the optional ACTION extra, which then decides between a toast, a
 * broadcast or an UpdateDialog. The service stops itself when the check ends, including when the
 * result is null.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.response.GetAppVersion;
import com.zalrilix.v2.view.AlertDialog;
import com.zalrilix.v2.view.UpdateDialog;

/**
 * 版本检测服务类
 */
public class CheckVersionService extends Service {
	private CheckThread cThread;
	/**
	 * Set from the ACTION extra of the latest start. It stays null when the intent or extra is
	 * absent, which means no toast for flag "0" and the UpdateDialog path for flag "1".
	 */
	private String action = null;
	AlertDialog aDialog;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent != null) {
		    action = intent.getStringExtra("ACTION");
		}
		cThread = new CheckThread();
		cThread.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	class CheckThread extends Thread {
		public void run() {
		    // This blocking request runs here rather than on the main thread. A null result skips
		    // all UI and only stops the service.
		    GetAppVersion result = Engine.getInstance().getAppVersionRequest("http://appserver.example/");
		    if(result == null) {
		        stopSelf();
		    } else {
		        if(result.getResponseInfo().isSuccess()) {
		            // equals is called on the flag itself, so the flag must be non-null whenever
		            // isSuccess is true.
		            if(result.getResponseInfo().getUpdateflag().equals("0")) {
		                if(action != null && action.equals("NO_NEW_VER_ALERT")) {
		                    // A Toast needs a Looper on the calling thread. prepare() gives this
		                    // worker thread one, and loop() keeps it running while the toast
		                    // shows; it quits once the toast is gone, so stopSelf() below runs.
		                    Looper.prepare();
		                    TextView tv = new TextView(getApplicationContext());
		                    tv.setText(R.string.tv_new_version_no);
		                    tv.setTextColor(Color.WHITE);
		                    tv.setTextSize(20f);
		                    tv.setBackgroundResource(R.drawable.update_alert);
		                    tv.setPadding(50, 22, 50, 22);
		                    Toast toast = new Toast(getApplicationContext());
		                    toast.setGravity(Gravity.CENTER, 0, 0);
		                    toast.setView(tv);
		                    toast.setDuration(Toast.LENGTH_LONG);
		                    toast.show();
		                    // The 3500 ms delay sets how long loop() blocks this thread before the
		                    // check goes on.
		                    new Handler().postDelayed(new Runnable() { public void run() { Looper.myLooper().quit(); } }, 3500);
		                    Looper.loop();
                        }
		            }
		            // For flag "1", a caller that started with action com.zalrilix.update gets a
		            // broadcast. Otherwise UpdateDialog opens with the response attached.
		            if(result.getResponseInfo().getUpdateflag().equals("1")) {
		                // The constant comes first, so a null action falls to the else branch
		                // instead of throwing.
		                if("com.zalrilix.update".equals(action)) {
		                    Intent intent = new Intent("com.zalrilix.update");
		                    sendBroadcast(intent);
		                } else {
		                    Intent intent = new Intent(CheckVersionService.this, UpdateDialog.class);
		                    Bundle bundle = new  Bundle();
		                    bundle.putSerializable("GetAppVersion", result); 
		                    // Needed because the activity is started from a service context, which
		                    // has no task of its own.
		                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    intent.putExtras(bundle);
		                    startActivity(intent);
		                }
		            }
		        } 
		        if(aDialog != null) {
		            aDialog.dismiss();
		        }
		        stopSelf();
		    }
		}
	}
}

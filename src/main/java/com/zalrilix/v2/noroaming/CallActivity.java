/*
 * Drives the full-screen call screen for a call set up by NoRoamingService, which launches it with
 * the call type and number. iMsgId holds the current call phase. It picks the layout in callState,
 * keeps the ring animation running while the call is still ringing, and changes when the user taps
 * a button or when CallActReceiver gets a broadcast. While the call goes on in the background,
 * Back, Home or Recent Apps posts an ongoing-call notification and sends the task back instead of
 * finishing. The proximity sensor swaps the root layouts while the activity is resumed.
 */
package com.zalrilix.v2.noroaming;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.DrawRoundView;

public class CallActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private Handler handler;
	private TextView tvName, tvNum, tvCalling, tvHangUp, tvAnswer;
	private LinearLayout layoutWave, layoutHead, layoutBottom, lHangUp, lAnswer;
	private ImageView ivHead, ivPad;
	private CallActReceiver cReceiver;
	
	private AudioManager mAudioManger;
	private SensorManager sm;
	
	private ContactModel contact;
	private Chronometer timer;
	private PopupWindow pw;
	/**
	 * Static, so every instance shares the size from the most recent onCreate; init and
	 * showPopupTop size their views from it.
	 */
	private static int screenWidth, screenHeight;

	private String number = "", nickName, headImgPath;
	private Bitmap head = null;
	/**
	 * iMsgId is the current call phase: it is set from the launch extras, then from button taps
	 * and broadcasts, and taskWave stops once it leaves the ringing ids; count steps the wave
	 * frames from 0 to 5.
	 */
	private int iMsgId, count = 0;

	private ToggleButton btnMute, btnSpeaker;
	private NotificationManager mNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		// Show the call screen over the lock screen and wake the display
		Window win = this.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.layout_call_voip);
		
		handler = new Handler();
		mAudioManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		// These extras come from NoRoamingService.intentAct; the contact is read only for an
		// outgoing call, so an incoming call shows just the number.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle)
		{
			iMsgId = bundle.getInt("TYPE");
			number = bundle.getString("NUMBER");

			if(iMsgId == MsgId.APP_AGENT_CALLING_REQ)
			{
				contact = (ContactModel) bundle.getSerializable("CONTACT_DATA");
				
				if (null != contact)
				{
					nickName = contact.getNickName();
					headImgPath = contact.getLocalHeadImgPath();
				}
			}
		}

		init();
	}
	
	private void init()
	{
		layoutWave = (LinearLayout) findViewById(R.id.wave);
		layoutHead = (LinearLayout) findViewById(R.id.layout_heand);
		// The head area takes two thirds of the screen height, for example 853 pixels on a
		// 1280-pixel-high display.
		layoutHead.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight * 2 / 3));
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvName = (TextView) findViewById(R.id.tvName);
		tvNum = (TextView) findViewById(R.id.tvNumber);
		tvCalling = (TextView) findViewById(R.id.tv_calling);
		timer = (Chronometer) findViewById(R.id.chronometer);
		timer.start();
		timer.setBase(SystemClock.elapsedRealtime());

		btnMute = (ToggleButton) findViewById(R.id.btnMute);
		btnMute.setOnCheckedChangeListener(this);
		btnSpeaker = (ToggleButton) findViewById(R.id.btnSpeaker);
		btnSpeaker.setOnCheckedChangeListener(this);

		ivPad = (ImageView) findViewById(R.id.ivPad);
		ivPad.setOnClickListener(this);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		lHangUp = (LinearLayout) findViewById(R.id.lHangUp);
		lAnswer = (LinearLayout) findViewById(R.id.lAnswer);
		tvHangUp = (TextView) findViewById(R.id.tvHangUp);
		tvHangUp.setOnClickListener(this);
		tvAnswer = (TextView) findViewById(R.id.tvAnswer);
		tvAnswer.setOnClickListener(this);
		callState();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// The null check registers the one receiver only once across repeated resumes; it listens
		// for this app's call-state action and for system dialogs closing, and onDestroy
		// unregisters it.
		if (cReceiver == null)
		{
			cReceiver = new CallActReceiver();
			registerReceiver(cReceiver, new IntentFilter(CallActReceiver.action));
			registerReceiver(cReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		}
	
		refresh();
		
		// Proximity listening runs only between onResume and onPause, so the layout swap happens
		// only while the screen is in front.
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		sm.unregisterListener(listener);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivPad:
			showPopupTop(layoutBottom);
			break;
		case R.id.tvHangUp:
			// iMsgId is changed before anything else so the next taskWave run sees a non-ringing
			// phase and stops reposting itself.
			iMsgId = MsgId.APP_AGENT_BYE_IND;
			showCallOver();
			Engine.getInstance().hangUp(this);
			break;
		case R.id.tvAnswer:
			iMsgId = MsgId.AGENT_APP_CALLING_RSP;
			Engine.getInstance().answerPhone(this);
			showConnect();
			break;
		}
	}

	private void refresh()
	{
		handler.post(taskRefresh);
	}

	/**
	 * Starts the ring animation, then fills the layout for an outgoing or incoming call; any other
	 * iMsgId leaves the layout as inflated.
	 */
	private void callState()
	{
		handler.post(taskWave);

		// 提供等待时，等待画面
		switch (iMsgId)
		{
		case MsgId.APP_AGENT_CALLING_REQ:
			showCalling();
			break;
		case MsgId.AGENT_APP_CALLED_REQ:
			showCalled();
			break;
		}
	}
	
	/**
	 * Builds the ongoing-call notification. Its title comes from CmdProcThread.iUeMainState, and a
	 * state not listed leaves it empty. It shows the cached head bitmap or the default icon, and
	 * the nickname or else the number. Its chronometer starts from the same base as the on-screen
	 * timer, so the call time keeps counting in the bar.
	 */
	private void manageNotification()
	{		
		String title = "";
		
		switch (CmdProcThread.iUeMainState)
		{
		case 6:
			title = "正在呼叫...";
			break;
		case 7:
			title = "等待接听";
			break;
		
		case 2:
		case 3:
			title = "正在通话中";
			break;
		}
		
		Intent notificationIntent = new Intent(this, CallActivity.class);
		// SINGLE_TOP makes a tap on the notification reuse this activity when it is still on top,
		// instead of stacking a second call screen.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
		
		Notification notification;	
		notification = new Notification(R.drawable.btn_contact, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 8);
		
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.call_notification_layout);
		
		if(head != null)
		{
			rv.setImageViewBitmap(R.id.image, head);
		}
		else
		{
			rv.setImageViewResource(R.id.image, R.drawable.default_icon);
		}
		
		if(nickName != null && !nickName.equals(""))
		{
			rv.setTextViewText(R.id.tvName, nickName);
		}
		else
		{
			rv.setTextViewText(R.id.tvName, this.number);
		}
		
		rv.setTextViewText(R.id.tvCall, title);
		rv.setChronometer(R.id.chronometer_bar, timer.getBase(), timer.getFormat(), true);
		
		notification.contentView = rv;
		notification.contentIntent = contentIntent;
		
		mNotify = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The layout resource id is used as the notification id, which is the id onDestroy
		// cancels.
		mNotify.notify(R.layout.call_notification_layout, notification);
	}
	
	private final Runnable taskWave = new Runnable()
	{
		public void run()
		{
			// The animation reposts itself every 250 ms only while the call is ringing. Frames run
			// 0 to 5, where 0 clears the view and 1 to 5 draw that many circles, so a full cycle
			// takes 1.5 s.
			if (iMsgId == MsgId.APP_AGENT_CALLING_REQ || iMsgId == MsgId.AGENT_APP_CALLED_REQ)
			{
				drawView(count % 6);

				handler.postDelayed(this, 250L);
				count++;
				if (count > 5)
					count = 0;
			}
		}
	};

	private final Runnable taskRefresh = new Runnable()
	{
		public void run()
		{
			// The placeholder is written back into number, so manageNotification later shows the
			// same text.
			if (number == null || number.equals(""))
				number = "未知号码";

			tvNum.setText(number);
			
			if(null != headImgPath)
			{
				// The bitmap is also kept in head so the notification can reuse it without loading
				// it again.
				head = BitmapCacheManager.getInstance().getBitmapFromCache(headImgPath);
				ivHead.setImageBitmap(head);
			}
			else
			{
				ivHead.setImageResource(R.drawable.default_icon);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back does not end the call: it posts the notification and moves the task behind, keeping
		// the activity alive.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showNotification();
			return true;
		}

		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		timer.setBase(SystemClock.elapsedRealtime());

		if (cReceiver != null)
		{
			unregisterReceiver(cReceiver);
		}

		if(pw != null)
			pw.dismiss();
		
		sm.unregisterListener(listener);

		// mNotify is only set once manageNotification has run, so there is only a notification to
		// cancel if one was posted.
		if (mNotify != null)
			mNotify.cancel(R.layout.call_notification_layout);
	}

	private void showNotification()
	{
		manageNotification();
		moveTaskToBack(true);
	}

	private void showCalling()
	{
		if (nickName != null && !nickName.equals(""))
		{
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(nickName);
		}
		else
		{
			tvName.setVisibility(View.GONE);
		}

		tvCalling.setVisibility(View.VISIBLE);
		timer.setVisibility(View.GONE);

		lAnswer.setVisibility(View.GONE);
		lHangUp.setVisibility(View.VISIBLE);

		tvCalling.setText("正在呼叫...");

		refresh();
	}

	private void showCalled()
	{
		if (nickName != null && !nickName.equals(""))
		{
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(nickName);
		}
		else
		{
			tvName.setVisibility(View.GONE);
		}

		tvCalling.setVisibility(View.VISIBLE);
		timer.setVisibility(View.GONE);

		lAnswer.setVisibility(View.VISIBLE);
		lHangUp.setVisibility(View.VISIBLE);

		tvCalling.setText("来电");

		refresh();
	}

	private void showCallOver()
	{
		tvCalling.setVisibility(View.VISIBLE);
		timer.setVisibility(View.GONE);

		tvCalling.setText("通话结束");

		// A single red circle replaces the wave, and taskWave no longer redraws over it because
		// iMsgId has already left the ringing phase.
		drawView(new int[] { Color.RED });

		// The end-of-call text stays on screen for two seconds, then audio is put back to earpiece
		// and normal ringer mode. The service is then sent APP_LOCK_SCREEN, which
		// NoRoamingService.opMsg handles by stopping LockService, and the activity finishes.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				mAudioManger.setSpeakerphoneOn(false);
				mAudioManger.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				
				Engine.getInstance().startNoRoamingSvr(CallActivity.this, MsgId.APP_LOCK_SCREEN);

				CallActivity.this.finish();
			}
		}, 2000L);
	}

	private void showConnect()
	{
		lAnswer.setVisibility(View.GONE);
		tvCalling.setVisibility(View.GONE);
		timer.setVisibility(View.VISIBLE);
		// The on-screen timer restarts at the moment of connection, and manageNotification copies
		// this base.
		timer.setBase(SystemClock.elapsedRealtime());

		drawView(new int[] { Color.GREEN });
	}

	private void drawView(int[] circleColor)
	{
		DrawRoundView dView = new DrawRoundView(this);
		dView.setMinimumWidth(126);
		dView.setMinimumHeight(126);
		dView.setCircleColor(circleColor);
		dView.invalidate();

		layoutWave.removeAllViews();
		layoutWave.addView(dView);
	}

	/**
	 * circleNum is the number of circles to draw; 0 empties the wave area, giving the blank frame
	 * of the animation.
	 */
	private void drawView(int circleNum)
	{
		if (circleNum == 0)
		{
			layoutWave.removeAllViews();
		}
		else
		{
			DrawRoundView dView = new DrawRoundView(this);
			dView.setMinimumWidth(126);
			dView.setMinimumHeight(126);
			dView.setCircleNum(circleNum);
			dView.invalidate();

			layoutWave.removeAllViews();
			layoutWave.addView(dView);
		}
	}

	private void showPopupTop(View v)
	{
		View view = getLayoutInflater().inflate(R.layout.keyboard, null);

		// The keypad is 50 pixels narrower than the screen and 66% as tall as it is wide, for
		// example 670 by 442 on a 720-pixel-wide screen. It is placed at x 25 so the side margins
		// are equal, and 45 pixels above the top of the anchor view.
		pw = new PopupWindow(view, screenWidth - 50, (screenWidth - 50) * 66 / 100);
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pw.setOutsideTouchable(true);

		final int[] vLocations = new int[2];
        v.getLocationOnScreen(vLocations);         
        pw.showAtLocation(v, Gravity.NO_GRAVITY, 25, vLocations[1] - pw.getHeight() - 45);
	}
	
	private SensorEventListener listener = new SensorEventListener()
	{

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			switch(event.sensor.getType())
			{
				case Sensor.TYPE_PROXIMITY:
					
					float distance = event.values[0];
					
					LOGManager.i("Sensor.TYPE_PROXIMITY" + distance);

					// Swap the visible root layout depending on whether something is near the sensor
					if(distance == 0.0)
					{
						if(pw != null && pw.isShowing())
							pw.dismiss();
						
						findViewById(R.id.layoutRoot1).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutRoot2).setVisibility(View.GONE);
					}
					else
					{
						findViewById(R.id.layoutRoot1).setVisibility(View.GONE);
						findViewById(R.id.layoutRoot2).setVisibility(View.VISIBLE);
					}
					
					break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	
	public class CallActReceiver extends BroadcastReceiver
	{
		public static final String action = "com.zalrilix.v2.activity.CallActivity";

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";
		
		@Override
		public void onReceive(Context context, Intent intent)
		{	
			// Home and Recent Apps are handled like Back: the call screen goes to the notification
			// bar; other reasons, or none, are ignored.
			if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				String reason = intent.getStringExtra(SYSTEM_REASON);
				
				if(reason != null)
				{
					if(reason.equals(SYSTEM_HOME_KEY))
					{
						showNotification();
					}
					else if(reason.equals(SYSTEM_RECENT_APPS))
					{
						showNotification();
					}
				}
			}
			else
			{
				Bundle bundle = intent.getExtras();
				// The "CODE" extra comes from NoRoamingService.sendCallActBroadcast and is stored
				// as the new phase. A connect or bye changes the screen, and any other code closes
				// the activity at once.
				iMsgId = bundle.getInt("CODE");
	
				switch (iMsgId)
				{			
					case MsgId.AGENT_APP_CALLING_RSP:
						showConnect();
						break;
					case MsgId.AGENT_APP_BYE_IND:
						showCallOver();
						break;
					default:
						finish();
						break;
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch(buttonView.getId())
		{
		case R.id.btnMute:
			// Mute works by switching the ringer mode between silent and normal, and showCallOver
			// sets it back to normal when the call ends.
			mAudioManger.setRingerMode(isChecked?AudioManager.RINGER_MODE_SILENT:AudioManager.RINGER_MODE_NORMAL);
			break;
		case R.id.btnSpeaker:
			mAudioManger.setSpeakerphoneOn(isChecked);
			break;
		}
	}
	
}

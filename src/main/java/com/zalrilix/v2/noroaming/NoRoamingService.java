/*
 * Background service that runs a CmdProcThread worker and routes numbered messages between the app
 * and that worker. Each start request carries "MSG_ID" and an optional "MSG" byte array, which
 * opMsg dispatches. App requests are encoded and passed to cmdProc.procMsg, and replies from the
 * worker become CallActivity launches or broadcasts, ringtone and lock-screen service toggles,
 * dialogs, or the status notification. Calls and SMS need CmdProcThread.iUeMainState to be 1
 * first. Shutdown sends APP_SHUT_DOWN to the worker and stops the service.
 */
package com.zalrilix.v2.noroaming;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.zalrilix.model.CallRecord;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppCalledReq;
import com.zalrilix.v2.noroaming.msg_interface.AppAgtCalledRsp;
import com.zalrilix.v2.noroaming.msg_interface.AppAgtCallingReq;
import com.zalrilix.v2.noroaming.msg_interface.ByteUtil;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.noroaming.msg_interface.MsgParser;
import com.zalrilix.v2.noroaming.msg_interface.OctArray28_s;
import com.zalrilix.v2.service.PlayMusic;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.PreferencesUtil;

/**
 * 
 * @类名描述：此类为主服务，做蓝牙与用户的消息交互
 */

public class NoRoamingService extends Service
{
	private CmdProcThread cmdProc;
	private Bundle bundle;
	private Handler handler = new Handler();
	private Thread cmdThread;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{		
		// The worker thread lives as long as the service; every opMsg branch that calls cmdProc
		// relies on it having been created here.
		cmdProc = new CmdProcThread(this);
		cmdThread = new Thread(cmdProc);
		cmdThread.start();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{	
		if (null != intent)
		{
			// The extras are kept in a field because the calling branch of opMsg reads "NUM" and
			// "CONTACT_DATA" from them, not from its own arguments.
			bundle = intent.getExtras();
			
			if (null != bundle)
			{
				int iMsgId = bundle.getInt("MSG_ID");
				byte[] msg = bundle.getByteArray("MSG");
				opMsg(iMsgId, msg);
			}
		}
	}
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		// cmdProc is null after the shutdown branch has already run, so the worker is not sent
		// APP_SHUT_DOWN twice.
		if (cmdProc != null)
		{
			cmdProc.procMsg(MsgId.APP_SHUT_DOWN, null);
		}
	}
	
	private void opMsg(int iMsgId, byte[] msg)
	{
		switch (iMsgId)
		{
		case MsgId.APP_AGENT_REGISTER_REQ:
			showRegist(R.drawable.registing);
			cmdProc.procMsg(iMsgId, null);
			break;
		case MsgId.APP_AGENT_CALLING_REQ:
			// Calls and SMS are refused with a dialog unless the worker's state is 1, the only
			// state these branches accept.
			if(CmdProcThread.iUeMainState != 1)
			{
				LOGManager.e("iUeMainState" + CmdProcThread.iUeMainState);
				Engine.getInstance().showSysDialog(this, "提示", "请先在设置中发起旅信电话注册", "", "");
				break;
			}
			String num = bundle.getString("NUM");
			ContactModel contact = (ContactModel) bundle.getSerializable("CONTACT_DATA");
						
			// Every "+86" is stripped before encoding, so "+86123" becomes "123". Byte 40 of the
			// encoded message is then overwritten with that stripped length, 3 here. CallActivity
			// still gets the unstripped number.
			OctArray28_s calledInput = new OctArray28_s(num.replace("+86", ""));
			AppAgtCallingReq callreq = new AppAgtCallingReq(Engine.getInstance().getUserName(), calledInput);

			byte[] data = callreq.toMsg();
			data[40] = (byte) num.replace("+86", "").length();
			
			cmdProc.procMsg(MsgId.APP_AGENT_CALLING_REQ, data);
			
			intentAct(MsgId.APP_AGENT_CALLING_REQ, num, contact);

			break;
		case MsgId.AGENT_APP_CALLING_RSP:
			sendCallActBroadcast(MsgId.AGENT_APP_CALLING_RSP);
			break;
		case MsgId.AGENT_APP_CALLED_REQ:
			// An incoming call starts LockService and the ringtone service; msg must hold the full
			// encoded request, because it is parsed to get the caller's number.
			unlockScreen(true);
			LOGManager.e("显示被叫界面");
			AgtAppCalledReq calledReq = (AgtAppCalledReq) MsgParser.parse(ByteUtil.SubArray(msg, 0,
					msg.length));
			String number = calledReq.getCaller();
			intentAct(MsgId.AGENT_APP_CALLED_REQ, number, null);
			playMusic(true);
			break;
		case MsgId.APP_AGENT_CALLED_RSP:
			LOGManager.e("接电话，回APP_AGENT_CALLED_RSP");
			playMusic(false);
			
			AppAgtCalledRsp rsp = new AppAgtCalledRsp(Engine.getInstance().getUserName(), 0);
			cmdProc.procMsg(MsgId.APP_AGENT_CALLED_RSP, rsp.toMsg());
			break;
		case MsgId.APP_AGENT_BYE_IND:
			playMusic(false);
			cmdProc.procMsg(MsgId.APP_AGENT_BYE_IND, null);
			break;
		case MsgId.AGENT_APP_BYE_IND:
			LOGManager.e("被挂断");
			playMusic(false);
			sendCallActBroadcast(MsgId.AGENT_APP_BYE_IND);
			break;
		case MsgId.APP_AGENT_SMS_SEND_REQ:
			if(CmdProcThread.iUeMainState != 1)
			{
				LOGManager.e("iUeMainState" + CmdProcThread.iUeMainState);
				Engine.getInstance().showSysDialog(this, "提示", "请先在设置中发起旅信电话注册", "", "");
				break;
			}
			
			cmdProc.procMsg(MsgId.APP_AGENT_SMS_SEND_REQ, msg);
			break;
		case MsgId.APP_AGENT_TCP_RECONN:
			showRegist(R.drawable.registing);
			break;
		case MsgId.AGENT_APP_TCP_RSP:
			showRegist(R.drawable.registed);
			break;
		case MsgId.APP_AGENT_DTMF_IND:
			cmdProc.procMsg(MsgId.APP_AGENT_DTMF_IND, msg);
			break;
		case MsgId.APP_LOCK_SCREEN:
			unlockScreen(false);
			break;
		case MsgId.APP_UNLOCK_SCREEN:
			unlockScreen(true);
			break;
		case MsgId.APP_REG_EXPIRE:
			Engine.getInstance().showSysDialog(this, "提示", "旅信电话服务启动超时，请检查一下网络，再试一次吧！", "", "");
			break;
		case MsgId.APP_REG_FAIL:
			Engine.getInstance().showSysDialog(this, "提示", "旅信电话服务启动失败，请检查一下网络，再试一次吧！", "", "");
			break;
		case MsgId.APP_REG_SUCC:
			showRegist(R.drawable.registed);
			Engine.getInstance().showSysDialog(this, "提示", "旅信电话服务已经启动，祝您使用愉快！", "", "");
			PreferencesUtil.putSharedPreferences(this, "config", "no_roaming_type", "0");
			Engine.getInstance().isRegisted = true;
			break;
		case MsgId.APP_SEND_SMS_EXPIRE:
			sendSmsActBroadcast(5);
			break;
		case MsgId.APP_SEND_SMS_FAIL:
			sendSmsActBroadcast(5);
			break;
		case MsgId.APP_SEND_SMS_SUCC:
			sendSmsActBroadcast(2);
			break;
		case MsgId.APP_SHUT_DOWN:
		case MsgId.APP_BT_DISCONNECT:
			// The null check makes teardown run once: the notification is cleared, the worker is
			// told to shut down, and registration is marked lost. stopSelf is called in either
			// case.
			if(cmdProc != null && cmdThread != null )
			{
				clearNotification();
				cmdProc.procMsg(MsgId.APP_SHUT_DOWN, null);
				cmdProc = null;
				cmdThread = null;
				Engine.getInstance().isRegisted = false;
			}
			this.stopSelf();
			break;
		}
	}
	
	
	private final Runnable task = new Runnable()
	{
		public void run()
		{
			if(CmdProcThread.iUeMainState == 0)
			{
				opMsg(MsgId.APP_AGENT_REGISTER_REQ, null);
			}
			else if(CmdProcThread.iUeMainState == 1)
			{			
				opMsg(MsgId.APP_AGENT_TCP_RECONN, null);
				handler.postDelayed(this, 120*1000);
			}
		}
	};
	
	/**
	 * Records the number as the engine's current call, then opens CallActivity with the "TYPE",
	 * "NUMBER" and optional "CONTACT_DATA" extras its onCreate reads. NEW_TASK is needed because a
	 * service has no task to start an activity in.
	 */
	private void intentAct(int iMsgId, String num, ContactModel cm)
	{		
		CallRecord callRecord = new CallRecord();
		callRecord.setNumber(num);
		
		Engine.getInstance().currentCallRecord = callRecord;
				
		Intent intent = new Intent(this, CallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		Bundle bundle = new Bundle();	
		bundle.putInt("TYPE", iMsgId);
		bundle.putString("NUMBER", num);
		
		if(cm != null)
		{
			bundle.putSerializable("CONTACT_DATA", cm);
		}
		
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	private void sendCallActBroadcast(int msgId)
	{
		Intent intent = new Intent();
		// Uses CallActReceiver's own action string so the running CallActivity receives it; the
		// receiver reads the "CODE" extra.
		intent.setAction(CallActivity.CallActReceiver.action);
		Bundle bundle = new Bundle();
		bundle.putInt("CODE", msgId);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
	}
	
	private void sendSmsActBroadcast(int state)
	{
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.receiver.getMessage");
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putInt("sms_state", state);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
	}
	
	private void playMusic(boolean flag)
	{
		Intent intent = new Intent(this, PlayMusic.class);
		if(flag) startService(intent);
		else stopService(intent);	
	}
	
	/**
	 * true starts LockService and false stops it.
	 */
	private void unlockScreen(boolean flag)
	{
		Intent intent = new Intent(this, LockService.class);
		if(flag) startService(intent);
		else stopService(intent);	
	}
	
	/**
	 * Posts the ongoing, non-clearable status notification under id 0, so each call replaces the
	 * previous one and clearNotification removes it. Only the two registration icons set a title,
	 * and other icons leave it empty.
	 */
	private void showRegist(int icon)
	{
		String title = "";
		if(icon == R.drawable.registing)
			title = "蓝牙连接成功";
		
		if(icon == R.drawable.registed)
			title = "注册成功";
		
		Intent intent = new Intent();
		Notification notification = null;

		notification = new Notification(icon, "", System.currentTimeMillis());	
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 8);
		notification.setLatestEventInfo(this, "旅信电话", title, contentIntent);
		
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nm.notify(0, notification);
	}
	
	private void clearNotification()
	{
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(0);
	}
}

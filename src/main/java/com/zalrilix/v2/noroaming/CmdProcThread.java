/*
 * Runs one message loop. procMsg queues (id, bytes) pairs from the app, timer tasks and the socket
 * reader thread, and run() hands them one at a time to opMsg, so the protocol state here changes
 * on one thread only. opMsg frames requests and writes them to the agent socket, and it turns
 * agent replies into changes of iUeMainState and the call fields. It also writes finished calls to
 * the system call log and reports outcomes by starting NoRoamingService from the main thread. A
 * register request must come first, since it opens the socket; APP_SHUT_DOWN ends the loop.
 */
package com.zalrilix.v2.noroaming;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppAuthReq;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppCalledReq;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppCallingRsp;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppLauRsp;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppRegRsp;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppSmsSendRsp;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppTcpRsp;
import com.zalrilix.v2.noroaming.msg_interface.AppAgtCalledRsp;
import com.zalrilix.v2.noroaming.msg_interface.AppAgtRegReq;
import com.zalrilix.v2.noroaming.msg_interface.ByteUtil;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.noroaming.msg_interface.MsgParser;
import com.zalrilix.v2.noroaming.msg_interface.OctArray28_s;
import com.zalrilix.v2.util.LOGManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 说明：与呼叫代理通信的线程。App 的消息组帧后经 socket 发给代理（地址为系统属性 zalrilix.agent，“主机:端口”），
 * 代理的帧按消息头切分、用 MsgParser 解析，结果以 MSG_ID/MSG 交给 NoRoamingService。所有消息在本线程依次处理
 */
public class CmdProcThread implements Runnable {

	/** 0 未注册，1 已注册空闲，6 正在呼叫，7 来电等待接听，2 去电通话中，3 来电通话中 */
	public static int iUeMainState = 0;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Unbounded, so offer never blocks or fails, and messages are handled strictly in arrival
	 * order.
	 */
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	/**
	 * A daemon timer, so it never keeps the process alive. It carries the repeating LAU task and
	 * the one-shot timeouts, and after cancel() at shutdown it takes no new tasks.
	 */
	private final Timer timer = new Timer(true);
	private TimerTask lau;
	/**
	 * volatile because the loop thread replaces or nulls it while a reader thread compares its own
	 * socket with it after a read fails.
	 */
	private volatile Socket socket;
	/**
	 * Pending flags are set when a request goes out and cleared by its reply. The matching timeout
	 * reports only while its flag is still set, so a timer firing after the reply does nothing.
	 */
	private boolean registering, smsSending;
	/**
	 * Non-null exactly while a call is tracked, from startCall to endCall. The BYE cases test it,
	 * so a second BYE writes no second call-log row.
	 */
	private String callNum;
	private int callType;
	/**
	 * callStart marks dialing or ringing. callConnect marks the answer and stays 0 for a call that
	 * is never answered, which logs a duration of 0.
	 */
	private long callStart, callConnect;

	public CmdProcThread(Context context) {
		this.context = context;
	}

	/** 交给本线程处理：App 发往代理的消息号，或本地的消息号 */
	public void procMsg(int msgId, byte[] data) {
		queue.offer(new Object[] { msgId, data });
	}

	@Override
	public void run() {
		try {
			while (true) {
				Object[] m = queue.take();
				// opMsg returns false only for APP_SHUT_DOWN; an interrupt while waiting also ends
				// the loop, through the catch.
				if (!opMsg((Integer) m[0], (byte[]) m[1])) {
					return;
				}
			}
		} catch (InterruptedException e) {
			LOGManager.e("CmdProcThread " + e);
		}
	}

	private boolean opMsg(int id, byte[] data) {
		switch (id) {
		case MsgId.APP_AGENT_REGISTER_REQ:
			iUeMainState = 0;
			if (!connect()) {
				report(MsgId.APP_REG_FAIL, null);
				break;
			}
			// Each IMSI byte is appended as its decimal value, so bytes {1, 2, 3} give "123".
			StringBuilder imsi = new StringBuilder();
			for (byte b : AuthManager.getDefault().getImsi()) {
				imsi.append(b);
			}
			send(new AppAgtRegReq(user(), imsi.toString()).toMsg());
			registering = true;
			// If no register reply clears registering within 20 s, APP_REG_EXPIRE is reported.
			later(MsgId.APP_REG_EXPIRE, 20000);
			break;
		case MsgId.AGENT_APP_AUTH_REQ:	// 鉴权挑战经旅信盒里的卡计算
			AgtAppAuthReq auth = (AgtAppAuthReq) MsgParser.parse(data);
			// The first 16 bytes of the challenge block go to AuthManager, with autn only when
			// autnPresent is nonzero; a null result fails the registration.
			byte[] res = AuthManager.getDefault().getAuth(ByteUtil.SubArray(auth.randArray28_s.octs, 0, 16),
					auth.autnPresent != 0 ? auth.autn : null);
			if (res == null) {
				registering = false;
				report(MsgId.APP_REG_FAIL, null);
				break;
			}
			send(frame(MsgId.APP_AGENT_AUTH_RSP, new OctArray28_s(res.length, res).toByte()));
			break;
		case MsgId.AGENT_APP_REGISTER_RSP:
			AgtAppRegRsp reg = (AgtAppRegRsp) MsgParser.parse(data);
			registering = false;
			if (reg.result != 1) {
				report(MsgId.APP_REG_FAIL, null);
				break;
			}
			iUeMainState = 1;
			if (lau != null) {
				lau.cancel();
			}
			// lauperiod counts hours with a floor of 1, so 0 or 1 gives 3,600,000 ms and 4 gives
			// 14,400,000 ms. The first LAU comes one period after registration, and later ones
			// follow at a fixed delay.
			long period = Math.max(1, reg.lauperiod) * 3600000L;
			lau = task(MsgId.APP_AGENT_LAU_REQ);
			timer.schedule(lau, period, period);
			report(MsgId.APP_REG_SUCC, null);
			break;
		case MsgId.APP_REG_EXPIRE:
			if (registering) {
				registering = false;
				report(MsgId.APP_REG_EXPIRE, null);
			}
			break;
		case MsgId.APP_AGENT_LAU_REQ:	// 周期注册
		case MsgId.AGENT_APP_LAU_IND:
			if (iUeMainState != 0) {
				send(frame(MsgId.APP_AGENT_LAU_REQ, null));
			}
			break;
		case MsgId.AGENT_APP_LAU_RSP:
			if (((AgtAppLauRsp) MsgParser.parse(data)).result != 1) {
				unregistered();
			}
			break;
		case MsgId.AGENT_APP_DISCONN_IND:
			unregistered();
			// close() nulls socket before closing it, so the reader's failure no longer matches
			// the field and posts no reconnect.
			close();
			break;
		case MsgId.APP_AGENT_TCP_RECONN:	// 与代理的连接断了：已注册的重连并恢复
			// A lost link matters only when registered; in state 0 it is ignored until a new
			// register request.
			if (iUeMainState == 0) {
				break;
			}
			unregistered();
			if (connect()) {
				send(frame(MsgId.APP_AGENT_TCP_RECONN, null));
			}
			break;
		case MsgId.AGENT_APP_TCP_RSP:
			if (((AgtAppTcpRsp) MsgParser.parse(data)).result == 1) {
				iUeMainState = 1;
				report(MsgId.AGENT_APP_TCP_RSP, null);
			}
			break;
		case MsgId.APP_AGENT_CALLING_REQ:
			// The app sends this frame already built, and it is forwarded unchanged. The callee
			// number is the 32-byte block at offset 40, right after the 8-byte header and the
			// 32-byte user-name block.
			send(data);
			iUeMainState = 6;
			startCall(new OctArray28_s(ByteUtil.SubArray(data, 40, 32)).toString(), CallLog.Calls.OUTGOING_TYPE);
			break;
		case MsgId.AGENT_APP_CALLING_RSP:	// 0 为对方接通
			// Result 0 means answered and starts the duration clock. Any other result logs the
			// call with a duration of 0 and is reported as a BYE.
			if (((AgtAppCallingRsp) MsgParser.parse(data)).result == 0) {
				iUeMainState = 2;
				callConnect = System.currentTimeMillis();
				report(MsgId.AGENT_APP_CALLING_RSP, null);
			} else {
				endCall();
				report(MsgId.AGENT_APP_BYE_IND, null);
			}
			break;
		case MsgId.AGENT_APP_CALLED_REQ:	// 来电；忙时直接拒绝
			// Only the registered idle state 1 takes a call. In any other state, including an
			// active call, a reject with result 1 goes back and nothing is logged.
			if (iUeMainState != 1) {
				send(new AppAgtCalledRsp(user(), 1).toMsg());
				break;
			}
			iUeMainState = 7;
			// Logged as missed unless APP_AGENT_CALLED_RSP later switches it to incoming; the raw
			// frame goes to the service with the report.
			startCall(((AgtAppCalledReq) MsgParser.parse(data)).getCaller(), CallLog.Calls.MISSED_TYPE);
			report(MsgId.AGENT_APP_CALLED_REQ, data);
			break;
		case MsgId.APP_AGENT_CALLED_RSP:	// 接听
			send(data);
			iUeMainState = 3;
			callType = CallLog.Calls.INCOMING_TYPE;
			callConnect = System.currentTimeMillis();
			break;
		case MsgId.APP_AGENT_BYE_IND:
			if (callNum != null) {
				send(frame(MsgId.APP_AGENT_BYE_IND, null));
				endCall();
			}
			break;
		case MsgId.AGENT_APP_BYE_IND:
			if (callNum != null) {
				endCall();
				report(MsgId.AGENT_APP_BYE_IND, null);
			}
			break;
		case MsgId.APP_AGENT_SMS_SEND_REQ:	// data：对方号码块 + 短信内容
			send(frame(MsgId.APP_AGENT_SMS_SEND_REQ, data));
			smsSending = true;
			later(MsgId.APP_SEND_SMS_EXPIRE, 30000);
			break;
		case MsgId.AGENT_APP_SMS_SEND_RSP:
			smsSending = false;
			report(((AgtAppSmsSendRsp) MsgParser.parse(data)).result == 0 ? MsgId.APP_SEND_SMS_SUCC : MsgId.APP_SEND_SMS_FAIL, null);
			break;
		case MsgId.APP_SEND_SMS_EXPIRE:
			if (smsSending) {
				smsSending = false;
				report(MsgId.APP_SEND_SMS_EXPIRE, null);
			}
			break;
		case MsgId.AGENT_APP_SMS_RECV_REQ:
			send(frame(MsgId.APP_AGENT_SMS_RECV_RSP, ByteUtil.getBytes(0)));
			break;
		case MsgId.APP_AGENT_DTMF_IND:
			send(frame(MsgId.APP_AGENT_DTMF_IND, data));
			break;
		case MsgId.APP_SHUT_DOWN:
			iUeMainState = 0;
			timer.cancel();
			close();
			return false;
		}
		return true;
	}

	private String user() {
		return Engine.getInstance().getUserName();
	}

	/** 注册失效：通知栏回到“蓝牙连接成功”，通话中的结束 */
	private void unregistered() {
		iUeMainState = 0;
		// A tracked call is logged and reported ended before the link-loss report, so the service
		// sees the call end first.
		if (callNum != null) {
			endCall();
			report(MsgId.AGENT_APP_BYE_IND, null);
		}
		report(MsgId.APP_AGENT_TCP_RECONN, null);
	}

	private void startCall(String num, int type) {
		callNum = num;
		callType = type;
		callStart = System.currentTimeMillis();
		callConnect = 0;
	}

	/** 通话结束，写入系统通话记录（号码同通话界面的，通话记录页由此收录） */
	private void endCall() {
		CallRecord current = Engine.getInstance().currentCallRecord;
		ContentValues v = new ContentValues();
		// Prefers the number of Engine's current call record and falls back to the number captured
		// when the call began.
		v.put(CallLog.Calls.NUMBER, current != null ? current.getNumber() : callNum);
		v.put(CallLog.Calls.TYPE, callType);
		v.put(CallLog.Calls.DATE, callStart);
		// Whole seconds since the answer, truncated: answered at 10,000 ms and ended at 105,400 ms
		// gives 95.
		v.put(CallLog.Calls.DURATION, callConnect == 0 ? 0 : (System.currentTimeMillis() - callConnect) / 1000);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
		callNum = null;
		iUeMainState = 1;
	}

	/** 结果交给 NoRoamingService */
	private void report(final int msgId, final byte[] msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				context.startService(new Intent(context, NoRoamingService.class).putExtra("MSG_ID", msgId).putExtra("MSG", msg));
			}
		});
	}

	private TimerTask task(final int msgId) {
		return new TimerTask() {
			@Override
			public void run() {
				// Timer callbacks only enqueue, so their work still runs on the loop thread, in
				// order with everything else.
				procMsg(msgId, null);
			}
		};
	}

	private void later(int msgId, long ms) {
		timer.schedule(task(msgId), ms);
	}

	/** 组帧：消息头（命令码、内容长度）+ 用户名块 + extra */
	private byte[] frame(int cmd, byte[] extra) {
		// len counts the user block plus extra but not the 8-byte header. For example, 4 extra
		// bytes give len 36 and a 44-byte frame: cmd at bytes 0–3, len at 4–7, the user block at
		// 8–39 and extra from 40.
		int len = 32 + (extra == null ? 0 : extra.length);
		byte[] f = new byte[8 + len];
		System.arraycopy(ByteUtil.getBytes(cmd), 0, f, 0, 4);
		System.arraycopy(ByteUtil.getBytes(len), 0, f, 4, 4);
		System.arraycopy(new OctArray28_s(user()).toByte(), 0, f, 8, 32);
		if (extra != null) {
			System.arraycopy(extra, 0, f, 40, extra.length);
		}
		return f;
	}

	private void send(byte[] frame) {
		try {
			// Any exception, including a null socket before connect or after close, is logged and
			// the frame is dropped.
			socket.getOutputStream().write(frame);
		} catch (Exception e) {
			LOGManager.e("send " + e);
		}
	}

	private boolean connect() {
		close();
		String[] addr = System.getProperty("zalrilix.agent", "agent.zalrilix.example:6000").split(":");
		try {
			final Socket s = new Socket(addr[0], Integer.parseInt(addr[1]));
			socket = s;
			new Thread(new Runnable() {
				@Override
				public void run() {
					read(s);
				}
			}).start();
			return true;
		} catch (IOException e) {
			LOGManager.e("connect " + e);
			return false;
		}
	}

	private void close() {
		// Nulling the field before closing lets the reader of the old socket see that it is stale
		// when its read fails.
		Socket s = socket;
		socket = null;
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			LOGManager.e("close " + e);
		}
	}

	/** 读代理的帧：8 字节消息头（命令码、内容长度）+ 内容 */
	private void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] head = new byte[8];
				in.readFully(head);
				// The content length in header bytes 4–7 sizes the frame. copyOf keeps the header
				// and zero-fills the rest, which readFully then fills; a length of 36 gives a
				// 44-byte frame.
				byte[] frame = Arrays.copyOf(head, 8 + ByteUtil.getInt(ByteUtil.SubArray(head, 4, 4)));
				in.readFully(frame, 8, frame.length - 8);
				// The message id passed on is frame[0], the first header byte, and the whole
				// frame, header included, goes along as the data.
				procMsg(frame[0], frame);
			}
		} catch (IOException e) {
			// End of stream also lands here, because readFully throws EOFException; only the
			// reader of the current socket asks for a reconnect.
			if (s == socket) {
				procMsg(MsgId.APP_AGENT_TCP_RECONN, null);
			}
		}
	}
}

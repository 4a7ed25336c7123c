// Stand-in for the call agent, the operator's server that the no-roaming phone registers with and calls through:
// a TCP server on 127.0.0.1 speaking the msg_interface frames. It keeps its subscribers (IMSI and Ki), the users
// registered, their calls and the SMS they sent, and computes every answer from that state. The far party of a call
// (answering, hanging up, calling in) is played by its own Java calls.
package com.zalrilix.v2.stubs.agent;

import com.zalrilix.v2.noroaming.btagent.BTBoxIf;
import com.zalrilix.v2.noroaming.msg_interface.ByteUtil;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.noroaming.msg_interface.OctArray28_s;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：呼叫代理（替身）。注册时按 IMSI 的 Ki 发 2G 鉴权挑战并核对应答；呼叫、接听、挂断、短信按帧应答
 */
public class AgentServer {

	private final ServerSocket server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> subscribers = new HashMap<String, byte[]>();
	private final Map<String, Conn> users = new HashMap<String, Conn>();
	/** 收到的短信：{发送的用户, 对方号码, 内容} */
	public final List<String[]> sms = new ArrayList<String[]>();

	/** port 为 0 时取一个空闲端口 */
	public AgentServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						new Thread(new Conn(server.accept())).start();
					}
				} catch (IOException e) {
					// 已停止
				}
			}
		}).start();
	}

	/** 供系统属性 zalrilix.agent 使用 */
	public String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	/** 开户：运营商知道这张卡的 Ki */
	public synchronized void addSubscriber(String imsi, byte[] ki) {
		subscribers.put(imsi, ki);
	}

	public synchronized boolean isRegistered(String user) {
		return users.containsKey(user);
	}

	/** 用户正在通话（或呼叫、振铃）的对方号码，没有时为 null */
	public synchronized String peer(String user) {
		return users.get(user).peer;
	}

	public synchronized boolean connected(String user) {
		return users.get(user).connected;
	}

	/** 对方接听用户的去电 */
	public synchronized void answer(String user) throws IOException {
		Conn c = users.get(user);
		c.connected = true;
		c.send(MsgId.AGENT_APP_CALLING_RSP, ByteUtil.getBytes(0));
	}

	/** 对方挂断 */
	public synchronized void hangUp(String user) throws IOException {
		Conn c = users.get(user);
		c.peer = null;
		c.connected = false;
		c.send(MsgId.AGENT_APP_BYE_IND, null);
	}

	/** 对方来电 */
	public synchronized void callIn(String user, String caller) throws IOException {
		Conn c = users.get(user);
		c.peer = caller;
		c.send(MsgId.AGENT_APP_CALLED_REQ, new OctArray28_s(caller).toByte());
	}

	private static String block(byte[] body, int offset) {
		return new OctArray28_s(ByteUtil.SubArray(body, offset, 32)).toString();
	}

	/** 一个 App 的连接 */
	private class Conn implements Runnable {
		final Socket socket;
		String user, peer;
		byte[] ki, rand;
		boolean connected;

		Conn(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] head = new byte[8];
					in.readFully(head);
					byte[] body = new byte[ByteUtil.getInt(ByteUtil.SubArray(head, 4, 4))];
					in.readFully(body);
					synchronized (AgentServer.this) {
						handle(ByteUtil.getInt(head), body);
					}
				}
			} catch (IOException e) {
				synchronized (AgentServer.this) {
					if (user != null && users.get(user) == this) {
						users.remove(user);
					}
				}
			}
		}

		void handle(int cmd, byte[] body) throws IOException {
			user = block(body, 0);
			switch (cmd) {
			case MsgId.APP_AGENT_REGISTER_REQ:	// IMSI 块里是数字字符
				StringBuilder imsi = new StringBuilder();
				for (byte b : new OctArray28_s(ByteUtil.SubArray(body, 68, 32)).toString().getBytes()) {
					imsi.append((char) b);
				}
				ki = subscribers.get(imsi.toString());
				if (ki == null) {
					send(MsgId.AGENT_APP_REGISTER_RSP, concat(ByteUtil.getBytes(0), ByteUtil.getBytes(0)));
					break;
				}
				rand = new byte[16];
				random.nextBytes(rand);
				byte[] auth = new byte[52];
				System.arraycopy(new OctArray28_s(16, rand).toByte(), 0, auth, 0, 32);
				send(MsgId.AGENT_APP_AUTH_REQ, auth);
				break;
			case MsgId.APP_AGENT_AUTH_RSP:
				OctArray28_s res = new OctArray28_s(ByteUtil.SubArray(body, 32, 32));
				boolean ok = rand != null && Arrays.equals(Arrays.copyOf(res.octs, res.len), Arrays.copyOf(BTBoxIf.auth(ki, rand), 4));
				rand = null;
				if (ok) {
					users.put(user, this);
				}
				send(MsgId.AGENT_APP_REGISTER_RSP, concat(ByteUtil.getBytes(ok ? 1 : 0), ByteUtil.getBytes(1)));
				break;
			case MsgId.APP_AGENT_LAU_REQ:
				send(MsgId.AGENT_APP_LAU_RSP, ByteUtil.getBytes(users.get(user) == this ? 1 : 0));
				break;
			case MsgId.APP_AGENT_TCP_RECONN:
				boolean known = users.containsKey(user);
				if (known) {
					users.put(user, this);
				}
				send(MsgId.AGENT_APP_TCP_RSP, ByteUtil.getBytes(known ? 1 : 0));
				break;
			case MsgId.APP_AGENT_CALLING_REQ:
				peer = block(body, 32);
				send(MsgId.AGENT_APP_UE_ALERT, null);
				break;
			case MsgId.APP_AGENT_CALLED_RSP:
				connected = ByteUtil.getInt(ByteUtil.SubArray(body, 32, 4)) == 0;
				break;
			case MsgId.APP_AGENT_BYE_IND:
				peer = null;
				connected = false;
				break;
			case MsgId.APP_AGENT_SMS_SEND_REQ:	// 对方号码块 + UTF-8 内容；号码须为数字
				String to = block(body, 32);
				sms.add(new String[] { user, to, new String(body, 64, body.length - 64, StandardCharsets.UTF_8) });
				send(MsgId.AGENT_APP_SMS_SEND_RSP, ByteUtil.getBytes(to.matches("\\+?\\d+") ? 0 : 3));
				break;
			}
		}

		/** 应答帧：消息头 + 用户名块 + extra */
		void send(int cmd, byte[] extra) throws IOException {
			byte[] body = concat(new OctArray28_s(user).toByte(), extra == null ? new byte[0] : extra);
			OutputStream out = socket.getOutputStream();
			out.write(concat(concat(ByteUtil.getBytes(cmd), ByteUtil.getBytes(body.length)), body));
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}

/*
 * Runs the no-roaming phone feature end to end under Robolectric against the AccountTest backend,
 * an AgentServer stub that knows the box's subscriber identity and key, and a paired Bluetooth
 * device standing for the box. Started services are run by hand: pump creates, starts and destroys
 * them, and the class's waitFor interleaves pump, the main looper and real sleeps so worker
 * threads can progress. Each test logs in, optionally with a paid order, and starts the phone
 * through the settings screens; after each test shutDown sends the shutdown command and waits
 * until CmdProcThread is back in state 0.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.CallsTest.pick;
import static com.zalrilix.v2.CallsTest.records;
import static com.zalrilix.v2.CallsTest.text;
import static com.zalrilix.v2.ContactsTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrilix.v2.activity.ContactActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.MessageListsSMSActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.activity.SetPageActivity;
import com.zalrilix.v2.noroaming.CallActivity;
import com.zalrilix.v2.noroaming.CmdProcThread;
import com.zalrilix.v2.noroaming.btagent.BTBoxIf;
import com.zalrilix.v2.noroaming.msg_interface.AgtAppAuthReq;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.noroaming.msg_interface.MsgParser;
import com.zalrilix.v2.response.TraMessageSms;
import com.zalrilix.v2.stubs.agent.AgentServer;
import com.zalrilix.v2.stubs.provider.CallLogProviderStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** 旅信电话：旅信盒、向代理注册、呼叫、来电、挂断、短信，对着进程内的后台替身与代理替身 */
@RunWith(RobolectricTestRunner.class)
public class NoRoamingTest {

	/**
	 * Shared by every test; it knows BTBoxIf.imsi and ki, so authentication succeeds only while
	 * BTBoxIf.ki still holds that key.
	 */
	static AgentServer agent;
	Application app;
	HomePageActivity home;
	/**
	 * One controller per service class name; an entry exists only while that service is created
	 * and not destroyed, so tests can check whether it is running.
	 */
	final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	@BeforeClass
	public static void startServers() throws Exception {
		AccountTest.startServer();
		agent = new AgentServer(0);
		agent.addSubscriber(BTBoxIf.imsi, BTBoxIf.ki);
		// The agent's address reaches the app only through the zalrilix.agent property, cleared
		// again after the class.
		System.setProperty("zalrilix.agent", agent.address());
	}

	@AfterClass
	public static void stopServers() throws Exception {
		AccountTest.stopServer();
		agent.stop();
		System.clearProperty("zalrilix.agent");
	}

	/** 已配对的旅信盒 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// Each test starts with exactly one bonded device; refusals empties the set to test the
		// unpaired case.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
	}

	@After
	public void shutDown() throws Exception {
		Engine.getInstance().startNoRoamingSvr(app, MsgId.APP_SHUT_DOWN);
		// Uses the instance waitFor so services keep being pumped while shutting down, and the
		// next test starts unregistered.
		waitFor(() -> CmdProcThread.iUeMainState == 0);
	}

	/** 登录（subscribed 时先给账号一张旅信通的已付订单），到首页 */
	void logIn(String number, boolean subscribed) throws Exception {
		// Registered on each login so the app can write call records that records(home) reads
		// back.
		Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
		AccountTest.registerAccount(number);
		if (subscribed) {
			// Without this order the app refuses no-roaming calls, as refusals checks.
			AccountTest.server.addPaidOrder("+86" + number, 2, null, 30);
		}
		ContactsTest.logInScreen();
		home = Robolectric.setupActivity(HomePageActivity.class);
	}

	/** 把启动的服务交给服务实例（首次创建），停止的销毁 */
	@SuppressWarnings("unchecked")
	void pump() throws Exception {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			String c = i.getComponent().getClassName();
			ServiceController<?> sc = services.get(c);
			if (sc == null) {
				sc = Robolectric.buildService((Class<Service>) Class.forName(c), i).create();
				services.put(c, sc);
			}
			// Every start uses flags 0 and start id 1; a service that stops itself is destroyed
			// and dropped at once, so its next start creates a fresh instance.
			sc.withIntent(i).startCommand(0, 1);
			if (shadowOf(sc.get()).isStoppedBySelf()) {
				services.remove(c).destroy();
			}
		}
		// Stop requests are handled after the starts; stops for services not held here are
		// ignored.
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<?> sc = services.remove(i.getComponent().getClassName());
			if (sc != null) {
				sc.destroy();
			}
		}
	}

	/** 服务、界面线程、工作线程轮流运行，直到条件成立 */
	void waitFor(Callable<Boolean> cond) throws Exception {
		// At most 300 rounds with a 20 ms sleep each, about six seconds of sleeping; the final
		// assert turns a timeout into a test failure.
		for (int i = 0; i < 300 && !cond.call(); i++) {
			pump();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown, which startPhone's equals call tolerates.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	<T extends Activity> T next(Class<T> cls) throws Exception {
		// Reads the application's queue, so starts from services or worker threads are caught too,
		// and waits because they may arrive late.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 首页 → 我的 → 设置 → 启动旅信电话：连上旅信盒、读卡、向代理注册，等到提示框 */
	void startPhone(String dialog) throws Exception {
		home.findViewById(R.id.home_me).performClick();
		// Each next consumes one start in order: MyActivity, then SetPageActivity.
		next(MyActivity.class).findViewById(R.id.btnSetting).performClick();
		next(SetPageActivity.class).findViewById(R.id.btnNoRoaming).performClick();
		waitFor(() -> dialog.equals(dialog()));
	}

	void startPhone() throws Exception {
		startPhone("旅信电话服务已经启动，祝您使用愉快！");
	}

	/** 首页 → 通讯录 → 联系人详情 */
	ContactDetailActivity contact(String name) throws Exception {
		ContactActivity contacts = ContactsTest.openContacts(home);
		// Contacts load asynchronously, so the name is waited for before clicking.
		waitFor(() -> names(contacts, R.id.all_list).contains(name));
		return ContactsTest.click(contacts, R.id.all_list, name, ContactDetailActivity.class);
	}

	/** 详情中第一个号码选“旅信电话” */
	static void callNoRoaming(ContactDetailActivity d) {
		((LinearLayout) d.findViewById(R.id.phones)).getChildAt(0).performClick();
		// Picks entry 1 of the chooser CallsTest.pick answers, which the docstring names as the
		// no-roaming call.
		pick(1);
	}

	/** 启动旅信电话：旅信盒连上、读卡、向代理注册（经盒里的卡答鉴权挑战），通知栏“注册成功”，可以打电话 */
	@Test
	public void startRegistersThroughTheBox() throws Exception {
		logIn("13900001501", false);
		startPhone();
		// State 1 after a successful registration, against 0 after shutdown.
		assertEquals(1, CmdProcThread.iUeMainState);
		assertTrue(agent.isRegistered("+8613900001501"));
		assertTrue(Engine.getInstance().isRegisted);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("注册成功", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
	}

	/** 经旅信电话呼叫联系人：呼叫中，代理接通后通话中，挂断后结束；这次通话进入首页通话记录 */
	@Test
	public void callAContact() throws Exception {
		ContactsTest.phone().add("Jo", "13800001502");
		logIn("13900001502", true);
		startPhone();
		callNoRoaming(contact("Jo"));
		CallActivity call = next(CallActivity.class);
		assertEquals("正在呼叫...", text(call.getWindow().getDecorView(), R.id.tv_calling));
		// The agent's peer is the dialled number without prefix, showing the call reached it
		// before it is answered.
		waitFor(() -> "13800001502".equals(agent.peer("+8613900001502")));
		agent.answer("+8613900001502");
		// The chronometer turns visible once the call is connected.
		waitFor(() -> call.findViewById(R.id.chronometer).getVisibility() == View.VISIBLE);
		call.findViewById(R.id.tvHangUp).performClick();
		assertEquals("通话结束", text(call.getWindow().getDecorView(), R.id.tv_calling));
		// The peer clears when the hang-up reaches the agent; the finished call must give exactly
		// one record.
		waitFor(() -> agent.peer("+8613900001502") == null && records(home).getCount() == 1);
		assertEquals("Jo (1)", text(records(home).getAdapter().getView(0, null, records(home)), R.id.record_name));
	}

	/** 代理来电：来电界面响铃，接听后接通，对方挂断后结束 */
	@Test
	public void incomingCallRingsAndAnswers() throws Exception {
		logIn("13900001503", false);
		startPhone();
		agent.callIn("+8613900001503", "13700001503");
		CallActivity call = next(CallActivity.class);
		assertEquals("来电", text(call.getWindow().getDecorView(), R.id.tv_calling));
		// Ringing runs in the PlayMusic service while the incoming screen is shown; after
		// answering, pump must have destroyed it.
		assertTrue(services.containsKey("com.zalrilix.v2.service.PlayMusic"));
		call.findViewById(R.id.tvAnswer).performClick();
		waitFor(() -> agent.connected("+8613900001503"));
		assertNull(services.get("com.zalrilix.v2.service.PlayMusic"));
		agent.hangUp("+8613900001503");
		waitFor(() -> "通话结束".equals(text(call.getWindow().getDecorView(), R.id.tv_calling)));
	}

	/** 经旅信电话发短信（联系人详情的短信按钮）：代理收到，显示发送结果 */
	@Test
	public void smsReachesTheAgent() throws Exception {
		ContactsTest.phone().add("Kay", "13800001504");
		logIn("13900001504", true);
		startPhone();
		ContactDetailActivity d = contact("Kay");
		d.findViewById(R.id.btSendSms).performClick();
		MessageListsSMSActivity sms = next(MessageListsSMSActivity.class);
		((EditText) sms.findViewById(R.id.sms_input)).setText("你好");
		sms.findViewById(R.id.sms_send).performClick();
		waitFor(() -> "短信已发出".equals(ShadowToast.getTextOfLatestToast()));
		String[] got = agent.sms.get(agent.sms.size() - 1);
		// The agent records sender with prefix, recipient as stored and the text, in that order.
		assertEquals("+8613900001504 13800001504 你好", got[0] + " " + got[1] + " " + got[2]);
	}

	/** 及出错：未开通旅信通、未启动旅信电话、卡的鉴权不过、短信发不出、没有配对的旅信盒 */
	@Test
	public void refusals() throws Exception {
		ContactsTest.phone().add("Lu", "13800001505");
		logIn("13900001505", false);
		ContactDetailActivity d = contact("Lu");
		// Without a paid order the call is refused with a toast before any registration.
		AccountTest.expectToast(() -> callNoRoaming(d), "您还没有开通旅信通业务");
		logIn("13900001506", true);
		callNoRoaming(contact("Lu"));
		// With an order but the phone not started, a dialog asks to register first.
		waitFor(() -> "请先在设置中发起旅信电话注册".equals(dialog()));

		byte[] ki = BTBoxIf.ki;
		// A different key makes the box's answer to the agent's challenge wrong, so registration
		// fails; finally restores it so the later start and other tests use the key the agent
		// knows.
		BTBoxIf.ki = "another-sim-key!".getBytes();
		try {
			startPhone("旅信电话服务启动失败，请检查一下网络，再试一次吧！");
		} finally {
			BTBoxIf.ki = ki;
		}
		assertFalse(agent.isRegistered("+8613900001506"));
		startPhone();
		TraMessageSms bad = new TraMessageSms();
		// An address that is not a number must end in the failure toast.
		bad.setAddress("abc");
		MessageListsSMSActivity sms = Robolectric.buildActivity(MessageListsSMSActivity.class,
				new Intent(app, MessageListsSMSActivity.class).putExtra("MESSAGE_SMS", bad)).setup().get();
		((EditText) sms.findViewById(R.id.sms_input)).setText("x");
		sms.findViewById(R.id.sms_send).performClick();
		waitFor(() -> "短信发送失败".equals(ShadowToast.getTextOfLatestToast()));

		// With no bonded device, pressing start gives the pairing toast.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		AccountTest.expectToast(() -> Robolectric.setupActivity(SetPageActivity.class).findViewById(R.id.btnNoRoaming).performClick(),
				"请先在系统蓝牙设置中与旅信盒配对");
	}

	/** 代理的鉴权挑战逐条判断：没有 AUTN 的是 2G，其后带 AUTN 的不是 */
	@Test
	public void challengeKindPerRequest() {
		// A buffer of 8 + 84 bytes, zero except the message id in its first byte.
		byte[] frame = new byte[8 + 84];
		frame[0] = MsgId.AGENT_APP_AUTH_REQ;
		assertTrue(((AgtAppAuthReq) MsgParser.parse(frame)).is2G());
		// The same buffer is parsed again after one byte changes, so is2G must come from each
		// parse and not from the previous one.
		frame[8 + 64] = 1;
		assertFalse(((AgtAppAuthReq) MsgParser.parse(frame)).is2G());
	}
}

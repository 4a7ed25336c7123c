package com.zalrilix.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.zalrilix.v2.activity.SetPageActivity;
import com.zalrilix.v2.noroaming.CallActivity;
import com.zalrilix.v2.noroaming.CmdProcThread;
import com.zalrilix.v2.noroaming.btagent.BTBoxIf;
import com.zalrilix.v2.stubs.agent.AgentServer;
import com.zalrilix.v2.util.Utils;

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

/** 旅信电话：旅信盒、向代理注册、呼叫、来电、挂断、短信，对着进程内的代理替身 */
@RunWith(RobolectricTestRunner.class)
public class NoRoamingTest {

	static final String USER = "+8613912345678", BOX = "00:11:22:33:44:55";
	static AgentServer agent;
	Application app;
	final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	@BeforeClass
	public static void startAgent() throws Exception {
		agent = new AgentServer(0);
		agent.addSubscriber(BTBoxIf.imsi, BTBoxIf.ki);
		System.setProperty("zalrilix.agent", agent.address());
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		agent.stop();
		System.clearProperty("zalrilix.agent");
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		Engine.getInstance().setUserName(USER);
		BluetoothDevice box = ShadowBluetoothDevice.newInstance(BOX);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
	}

	@After
	public void shutDown() throws Exception {
		Engine.getInstance().startNoRoamingSvr(app, 37);
		waitFor(() -> CmdProcThread.iUeMainState == 0);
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
			sc.withIntent(i).startCommand(0, 1);
			if (shadowOf(sc.get()).isStoppedBySelf()) {
				services.remove(c).destroy();
			}
		}
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<?> sc = services.remove(i.getComponent().getClassName());
			if (sc != null) {
				sc.destroy();
			}
		}
	}

	/** 服务、界面线程、工作线程轮流运行，直到条件成立 */
	void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 300 && !cond.call(); i++) {
			pump();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		pump();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cond.call());
	}

	String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** 设置页启动旅信电话：连上已配对的旅信盒、读卡、向代理注册 */
	void startPhone(String dialog) throws Exception {
		Robolectric.buildActivity(SetPageActivity.class).setup().get().findViewById(R.id.btnNoRoaming).performClick();
		waitFor(() -> dialog.equals(dialog()));
	}

	void startPhone() throws Exception {
		startPhone("旅信电话服务已经启动，祝您使用愉快！");
	}

	CallActivity callScreen(int type) throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getIntExtra("TYPE", 0));
		return Robolectric.buildActivity(CallActivity.class, i).setup().get();
	}

	static String text(CallActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startRegistersThroughTheBox() throws Exception {
		startPhone();
		assertEquals(1, CmdProcThread.iUeMainState);
		assertTrue(agent.isRegistered(USER));
		assertTrue(Engine.getInstance().isRegisted);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("注册成功", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
	}

	@Test
	public void callConnectsAndHangsUp() throws Exception {
		startPhone();
		Utils.callNoRoaming(app, "+8613800000001", null);
		CallActivity call = callScreen(5);
		assertEquals("正在呼叫...", text(call, R.id.tv_calling));
		waitFor(() -> "13800000001".equals(agent.peer(USER)));
		agent.answer(USER);
		waitFor(() -> call.findViewById(R.id.chronometer).getVisibility() == 0);
		call.findViewById(R.id.tvHangUp).performClick();
		assertEquals("通话结束", text(call, R.id.tv_calling));
		waitFor(() -> agent.peer(USER) == null);
	}

	@Test
	public void incomingCallRingsAndAnswers() throws Exception {
		startPhone();
		agent.callIn(USER, "13700000002");
		CallActivity call = callScreen(8);
		assertEquals("来电", text(call, R.id.tv_calling));
		assertTrue(services.containsKey("com.zalrilix.v2.service.PlayMusic"));
		call.findViewById(R.id.tvAnswer).performClick();
		waitFor(() -> agent.connected(USER));
		assertNull(services.get("com.zalrilix.v2.service.PlayMusic"));
		agent.hangUp(USER);
		waitFor(() -> "通话结束".equals(text(call, R.id.tv_calling)));
	}

	@Test
	public void smsReachesTheAgent() throws Exception {
		startPhone();
		final int[] state = { 0 };
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				state[0] = intent.getIntExtra("sms_state", 0);
			}
		}, new IntentFilter("com.zalrilix.receiver.getMessage"));
		Utils.smsNoRoaming(app, "13800000003", "你好");
		waitFor(() -> state[0] == 2);
		assertEquals("13800000003|你好", agent.sms.get(agent.sms.size() - 1)[1] + "|" + agent.sms.get(agent.sms.size() - 1)[2]);
		Utils.smsNoRoaming(app, "abc", "x");
		waitFor(() -> state[0] == 5);
	}

	@Test
	public void refusedStarts() throws Exception {
		Utils.callNoRoaming(app, "13800000001", null);
		waitFor(() -> "请先在设置中发起旅信电话注册".equals(dialog()));
		byte[] ki = BTBoxIf.ki;
		BTBoxIf.ki = "another-sim-key!".getBytes();
		try {
			startPhone("旅信电话服务启动失败，请检查一下网络，再试一次吧！");
		} finally {
			BTBoxIf.ki = ki;
		}
		assertEquals(0, CmdProcThread.iUeMainState);
		assertTrue(!agent.isRegistered(USER));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		Robolectric.buildActivity(SetPageActivity.class).setup().get().findViewById(R.id.btnNoRoaming).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先在系统蓝牙设置中与旅信盒配对", ShadowToast.getTextOfLatestToast());
	}
}

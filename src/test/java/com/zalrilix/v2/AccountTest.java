package com.zalrilix.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.activity.RegisterOneActivity;
import com.zalrilix.v2.activity.SettlementInfoActivity;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.response.Regist;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.server.BackendServer;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.stubs.provider.SmsInboxProviderStub;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** 注册（一步）与登录，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new BackendServer(0);
		System.setProperty("zalrilix.server", server.url());
		// 广告图、群成员头像的下载不经 HttpConnector，经 JVM 的代理到替身
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.url().replaceAll(".*:", ""));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("zalrilix.server");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 让界面线程运行，等工作线程做完，直到条件成立 */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 1500 && !cond.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	static void expectToast(Runnable action, final String text) throws Exception {
		ShadowToast.reset();
		action.run();
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static EditText phoneField(RegisterOneActivity a) {
		return (EditText) a.findViewById(R.id.ed_phone).findViewById(R.id.forms_edit);
	}

	/** 经 App 的请求类注册一个账号，并像注册界面那样保存用户名与密码；返回注册短信的验证码 */
	static String registerAccount(String phone) {
		Context ctx = RuntimeEnvironment.getApplication();
		GetVerifyCodeReq.getVerifyCode(ctx, "+86" + phone);
		String code = server.lastCode("+86" + phone);
		String body = Request.regist(phone, "+86" + phone, code, "+86", ctx, "1", null);
		Regist r = Response.getRegist(new HttpConnector().requestByHttpPut("http://account-server.example/api/account/register", body, null, false));
		Engine.getInstance().saveLongPassword(r.getData().getPassword());
		Engine.getInstance().saveUserName(r.getData().getUserName());
		return code;
	}

	/** 首页 → 我的 → 登录 → 注册：取验证码，替身生成的验证码以短信到达并由 App 填入，注册后已登录并回到首页 */
	@Test
	public void registerWithSmsCode() throws Exception {
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_me).performClick();
		MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		my.findViewById(R.id.btnLogin).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		final RegisterOneActivity reg = Robolectric.buildActivity(RegisterOneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

		phoneField(reg).setText("13800000001");
		expectToast(() -> reg.findViewById(R.id.bt_next).performClick(), str(R.string.getAuthCodeSucc));
		Robolectric.setupContentProvider(SmsInboxProviderStub.class, "sms");
		ContentValues sms = new ContentValues();
		sms.put(Sms.BODY, "您的验证码是 " + server.lastCode("+8613800000001"));
		reg.getContentResolver().insert(Sms.Inbox.CONTENT_URI, sms);
		waitFor(() -> server.lastCode("+8613800000001").equals(((EditText) reg.findViewById(R.id.ed_auth_code)).getText().toString()));
		reg.findViewById(R.id.bt_reg).performClick();
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);

		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		Engine e = Engine.getInstance();
		assertTrue(e.isLogIn);
		assertEquals("+8613800000001", e.loadUserName());
		assertTrue(e.loadLongPassword().length() > 0);
		assertEquals("13800000001", e.getUserInfo().getData().getPersonal_info().getNickname());

		// 回到首页即做登录的各步：目的地是替身的国家表，需配送的商品结算时是替身的配送费
		final HomePageActivity home2 = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		waitFor(() -> shadowOf(home2).peekNextStartedService() != null);
		assertEquals(7, ((ListView) ShopTest.dest().findViewById(R.id.dest)).getCount());
		OrderTest.addToCart(30, true, "2030-08-05");
		ActivityController<SettlementInfoActivity> c = OrderTest.settle();
		c.get().findViewById(R.id.btnSelAddr).performClick();
		OrderTest.addAddress("张三", "广东省", "广州市", "天河区");
		c.pause().resume();
		assertEquals("￥12.0元", ((FormsArrawsRightCentreBt) c.get().findViewById(R.id.layout_express_price)).getRight2Text());
	}

	/** 保存了自动登录状态的用户再次启动：首页静默登录，我的显示昵称与余额 */
	@Test
	public void startLogsRememberedUserIn() throws Exception {
		registerAccount("13800000005");
		server.credit("+8613800000005", 30);
		Engine.getInstance().setLastLoginToSp(true);
		final HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		waitFor(() -> shadowOf(home).peekNextStartedService() != null);
		home.findViewById(R.id.home_me).performClick();
		final MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("13800000005", ((TextView) my.findViewById(R.id.tv_nickname)).getText().toString());
		waitFor(() -> ((TextView) my.findViewById(R.id.tv_balance)).getText().toString().contains("30.0"));
	}

	/** 注册界面检查的错误：未同意条款、号码不对、验证码为空或过长、验证码错误（服务器的信息） */
	@Test
	public void registerMistakes() throws Exception {
		final RegisterOneActivity reg = Robolectric.setupActivity(RegisterOneActivity.class);
		final EditText code = (EditText) reg.findViewById(R.id.ed_auth_code);
		((CheckBox) reg.findViewById(R.id.check_box)).setChecked(false);
		phoneField(reg).setText("13800000002");
		expectToast(() -> reg.findViewById(R.id.bt_next).performClick(), str(R.string.selServiceItem));
		((CheckBox) reg.findViewById(R.id.check_box)).setChecked(true);
		phoneField(reg).setText("2380000000");
		expectToast(() -> reg.findViewById(R.id.bt_next).performClick(), str(R.string.enterPhoneNum2));
		expectToast(() -> reg.findViewById(R.id.bt_reg).performClick(), str(R.string.enterPhoneNum2));

		phoneField(reg).setText("13800000002");
		expectToast(() -> reg.findViewById(R.id.bt_next).performClick(), str(R.string.getAuthCodeSucc));
		expectToast(() -> reg.findViewById(R.id.bt_reg).performClick(), str(R.string.enterCorrectAuthCode));
		code.setText("1234567");
		expectToast(() -> reg.findViewById(R.id.bt_reg).performClick(), str(R.string.enterCorrectAuthCode));
		code.setText(server.lastCode("+8613800000002").equals("000000") ? "111111" : "000000");
		expectToast(() -> reg.findViewById(R.id.bt_reg).performClick(), str(Res.networkErrCode[2][0]));
		assertTrue(!Engine.getInstance().isLogIn);
	}

	/** 以前注册过、现在未登录：用保存的密码登录，取回资料、订单与配置；由 PRE_ACTIVITY 打开时回到原界面 */
	@Test
	public void logInWithSavedPassword() throws Exception {
		registerAccount("13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("PRE_ACTIVITY", "MealOneActivity");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("+8613800000003", ((EditText) login.findViewById(R.id.ed_phone)).getText().toString());
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);

		Engine e = Engine.getInstance();
		assertTrue(e.isLogIn);
		assertEquals("13800000003", e.getUserInfo().getData().getPersonal_info().getNickname());
		assertTrue(e.getUnpaidOrderList().isEmpty() && e.getPrepaidOrderList().isEmpty() && e.getFinishedOrderList().isEmpty());
		assertEquals("460", e.getDefaultMCC());
		assertNotNull(e.getHomeSmcLoc());
		assertNotNull(e.getExpressPrice.getData().getExpressPrices().get(0));
		e.getCountryInfoFromDB();
		assertEquals(4, e.getCountryInfo().size());
		assertEquals(TravelService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// 联系人号码：注册过的是旅信用户
		ContactModel c = new ContactModel();
		c.setPhoneNumList(Arrays.asList(new ContactModel.TagNumber(), new ContactModel.TagNumber()));
		c.getPhoneNumList().get(0).setValue("13800000003");
		c.getPhoneNumList().get(1).setValue("13911112222");
		ContactDBHelper.getInstance().insert(c);
		Utils.getFetchToken(c);
		assertTrue(c.getPhoneNumList().get(0).isRegisted() && !c.getPhoneNumList().get(1).isRegisted());
	}

	/** 替身不认识的号码、被拒绝的密码：提示服务器的信息并清除保存的密码 */
	@Test
	public void logInRefused() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		final EditText phone = (EditText) login.findViewById(R.id.ed_phone);
		Engine.getInstance().saveLongPassword("123");
		phone.setText("13900000009");
		expectToast(() -> login.findViewById(R.id.bt_login).performClick(), str(Res.networkErrCode[2][1]));
		assertEquals("", Engine.getInstance().loadLongPassword());

		registerAccount("13800000004");
		Engine.getInstance().saveLongPassword("123");
		phone.setText("13800000004");
		expectToast(() -> login.findViewById(R.id.bt_login).performClick(), str(Res.networkErrCode[2][2]));
		assertEquals("", Engine.getInstance().loadLongPassword());
		assertTrue(!Engine.getInstance().isLogIn && !login.isFinishing());
	}

}

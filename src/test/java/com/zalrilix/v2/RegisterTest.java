/*
 * Robolectric tests of the step-by-step registration and password-recovery screens against the
 * backend double that AccountTest starts. Each test clicks through the real activities, building
 * each next screen from the intent the previous one started and feeding verification codes read
 * back from the double. Results such as a picked image or chosen country are delivered by hand
 * with receiveResult, and waitFor polls until a background request has started the next activity.
 * The end checks are on the Engine singleton: login flag, saved password and user name, and the
 * user info returned by the server.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.registerAccount;
import static com.zalrilix.v2.AccountTest.server;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.RegisterThreeActivity;
import com.zalrilix.v2.activity.RegisterTwoActivity;
import com.zalrilix.v2.activity.RetrievePswdOneAct;
import com.zalrilix.v2.activity.RetrievePswdTwoAct;
import com.zalrilix.v2.activity.SelectCountryAct;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.view.SideBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** 分步注册与找回密码，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static EditText field(Activity a, int id) {
		// Form rows are compound views, so the editable field is looked up inside the row by its
		// inner id.
		return (EditText) a.findViewById(id).findViewById(R.id.forms_edit);
	}

	/** 注册过、但本机没有保存的密码与用户名（换了手机或忘了密码） */
	static void forgetAccount(String phone) {
		// The account exists on the double, but blank local password and user name make the app
		// behave as if nothing is remembered on this device.
		registerAccount(phone);
		Engine.getInstance().saveLongPassword("");
		Engine.getInstance().saveUserName("");
	}

	/** 登录界面 → 分步注册：验证码 → 姓名、性别、相册选取并裁剪的头像 → 已注册并登录，首页打开，头像存在替身上 */
	@Test
	public void registerInThreeSteps() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.ed_phone)).setText("13700000001");
		login.findViewById(R.id.tv_register_steps).performClick();
		// The register button starts the next screen only after a background request, so the test
		// polls for it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals("13700000001", next.getStringExtra("USER_NAME"));
		final RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
		expectToast(() -> two.findViewById(R.id.bt_next).performClick(), str(R.string.enterCorrectAuthCode));
		((EditText) two.findViewById(R.id.ed_auth_code)).setText(server.lastCode("+8613700000001"));
		two.findViewById(R.id.bt_next).performClick();

		final RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
		expectToast(() -> three.findViewById(R.id.bt_finish).performClick(), str(R.string.enterCorrectName));
		three.findViewById(R.id.head_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(three).getNextStartedActivityForResult();
		// The picker is started with request code 0 and the crop screen with 2; each result is
		// returned under the intent that started it.
		assertEquals(0, pick.requestCode);
		shadowOf(three).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked image is handled on the main looper, which must run before the crop request
		// exists.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult crop = shadowOf(three).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		shadowOf(three).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// Clearing earlier started activities lets the waitFor below see only the screen started
		// by finishing registration.
		shadowOf(three).clearNextStartedActivities();

		field(three, R.id.et_down).setText("小王");
		((CheckBox) three.findViewById(R.id.rb_women)).setChecked(true);
		three.findViewById(R.id.bt_finish).performClick();
		waitFor(() -> shadowOf(three).peekNextStartedActivity() != null);
		assertEquals(HomePageActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		Engine e = Engine.getInstance();
		assertTrue(e.isLogIn && e.isHeadImg && e.loadLongPassword().length() > 0);
		GetUsrInfoRsp.PersonalInfo info = e.getUserInfo().getData().getPersonal_info();
		assertEquals("小王", info.getNickname());
		// The local copy of the head image is stored with the "_s" suffix and must equal the bytes
		// uploaded to the double under the same name.
		assertArrayEquals(FileUtil.readHead(info.getHeadPortrait() + "_s"), server.image(info.getHeadPortrait()));
	}

	/** 登录界面 → 忘记密码：选国家（按拼音排序，侧边字母跳转）、号码 → 验证码 → 替身换新密码，保存并登录，首页打开 */
	@Test
	public void recoverPassword() throws Exception {
		forgetAccount("13700000002");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_forget).performClick();
		final RetrievePswdOneAct one = Robolectric.buildActivity(RetrievePswdOneAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
		expectToast(() -> one.findViewById(R.id.bt_next).performClick(), str(R.string.enterPhoneNum1));
		field(one, R.id.ed_phone).setText("23700000002");
		// This number passes the empty check but fails the second check, so a different message is
		// shown.
		expectToast(() -> one.findViewById(R.id.bt_next).performClick(), str(R.string.enterPhoneNum2));

		one.findViewById(R.id.bt_rraws).performClick();
		IntentForResult req = shadowOf(one).getNextStartedActivityForResult();
		SelectCountryAct sel = Robolectric.buildActivity(SelectCountryAct.class, req.intent).setup().get();
		ListView list = (ListView) sel.findViewById(R.id.all_list_country);
		int h = -1, china = -1;
		for (int i = 0; i < list.getCount(); i++) {
			CountrySelectModel m = (CountrySelectModel) list.getItemAtPosition(i);
			// Every row's sort letter must be no less than the one before, which proves the list
			// is sorted.
			assertTrue(i == 0 || ((CountrySelectModel) list.getItemAtPosition(i - 1)).getSortLetters().compareTo(m.getSortLetters()) <= 0);
			// h keeps the first row whose letter is H, china the last row named 中国.
			h = h < 0 && m.getSortLetters().equals("H") ? i : h;
			china = m.getCountryName().equals("中国") ? i : china;
		}
		SideBar bar = (SideBar) sel.findViewById(R.id.sidrbar);
		// The touch lands in the middle of slot 7 of 27 equal slots down the bar (7.5 / 27 of its
		// height), which the assertion expects to scroll the list so the first H row is at the
		// top.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(h, list.getFirstVisiblePosition());
		list.performItemClick(null, china, china);
		assertTrue(sel.isFinishing());
		shadowOf(one).receiveResult(req.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中国", ((TextView) one.findViewById(R.id.forms_centre_text)).getText().toString());
		// Clears the country picker's intent so the waitFor below sees only the screen started by
		// the next button.
		shadowOf(one).clearNextStartedActivities();

		field(one, R.id.ed_phone).setText("13700000002");
		one.findViewById(R.id.bt_next).performClick();
		waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
		final RetrievePswdTwoAct two = Robolectric.buildActivity(RetrievePswdTwoAct.class, shadowOf(one).getNextStartedActivity()).setup().get();
		expectToast(() -> two.findViewById(R.id.bt_next).performClick(), str(R.string.enterAuthCode));
		((EditText) two.findViewById(R.id.ed_num)).setText(server.lastCode("+8613700000002"));
		two.findViewById(R.id.bt_next).performClick();
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		assertEquals(HomePageActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		Engine e = Engine.getInstance();
		assertTrue(e.isLogIn && e.loadLongPassword().length() > 0);
		// Recovery saves the user name in international form with the country code.
		assertEquals("+8613700000002", e.loadUserName());
		assertEquals("13700000002", e.getUserInfo().getData().getPersonal_info().getNickname());
	}

	/** 验证码错误：提示服务器的信息，不登录，留在本页；再输入正确的验证码即登录，首页打开 */
	@Test
	public void recoverWithWrongCode() throws Exception {
		forgetAccount("13700000003");
		GetVerifyCodeReq.getVerifyCode(RuntimeEnvironment.getApplication(), "+8613700000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetrievePswdTwoAct.class).putExtra("USER_NAME", "+8613700000003");
		final RetrievePswdTwoAct two = Robolectric.buildActivity(RetrievePswdTwoAct.class, intent).setup().get();
		String code = server.lastCode("+8613700000003");
		((EditText) two.findViewById(R.id.ed_num)).setText(code.equals("000000") ? "111111" : "000000");
		// The shown message is the error text the app maps from the server's reply; the user stays
		// logged out and on this screen, so the correct code can be entered in the same activity.
		expectToast(() -> two.findViewById(R.id.bt_next).performClick(), str(Res.networkErrCode[2][0]));
		assertTrue(!Engine.getInstance().isLogIn);
		((EditText) two.findViewById(R.id.ed_num)).setText(code);
		two.findViewById(R.id.bt_next).performClick();
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		assertEquals(HomePageActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
	}

}

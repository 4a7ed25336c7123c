/*
 * Tests the "me" and settings screens against the server stub: logIn registers a number and walks
 * home, me and login, returning the me screen that then shows the number. Most screens are opened
 * by clicking a row and building the activity the click queued, checking its class on the way
 * (next and open). Changes are confirmed by toasts and by reading values back from the stub
 * (password, greeting, app version), and service-driven flows (logout, version check) are checked
 * by the services started or stopped.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.registerAccount;
import static com.zalrilix.v2.AccountTest.server;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.v2.activity.AboutActivity;
import com.zalrilix.v2.activity.AccountActivity;
import com.zalrilix.v2.activity.BrowserActivity;
import com.zalrilix.v2.activity.ChangeNicknameActivity;
import com.zalrilix.v2.activity.ChangePasswordActivity;
import com.zalrilix.v2.activity.ContactUsActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.activity.MyRingtoneActivity;
import com.zalrilix.v2.activity.SetPageActivity;
import com.zalrilix.v2.activity.SimStkMenuAct;
import com.zalrilix.v2.activity.TripListActivity;
import com.zalrilix.v2.activity.WeChatActivity;
import com.zalrilix.v2.service.CheckVersionService;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.stubs.provider.MediaProviderStub;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.ShareAct;
import com.zalrilix.v2.view.UpdateDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 我的、个人信息、改密码、问候语、注销、版本检测、帮助与联系我们，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks the queued intent targets the expected screen before building it, so a wrong row
		// fails here rather than later.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static EditText field(Activity a, int id) {
		// Form rows wrap their input; the EditText is the forms_edit view inside the row.
		return (EditText) a.findViewById(id).findViewById(R.id.forms_edit);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 注册一个号码；首页 → 我的（未登录）→ 登录 → 回到已登录的“我的” */
	static MyActivity logIn(final String phone) throws Exception {
		registerAccount(phone);
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_me).performClick();
		final MyActivity my = next(home, MyActivity.class);
		// Before login the me screen shows the not-logged-in text in place of a nickname.
		assertEquals(str(R.string.notLoggedIn), text(my, R.id.tv_nickname));
		my.findViewById(R.id.btnLogin).performClick();
		next(my, LoginActivity.class).findViewById(R.id.bt_login).performClick();
		// After login the me screen shows the number as nickname, updated asynchronously.
		waitFor(() -> phone.equals(text(my, R.id.tv_nickname)));
		return my;
	}

	static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		return next(from, cls);
	}

	/** 我的 → 个人信息 → 改昵称（TYPE 1）、手机号（TYPE 2），存在替身上并显示出来；相册选取的头像裁剪、上传后显示出来；拍照，没有存储卡时提示 note1 */
	@Test
	public void editProfile() throws Exception {
		final MyActivity my = logIn("13600000001");
		my.findViewById(R.id.btnAccount).performClick();
		ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class, shadowOf(my).getNextStartedActivity()).setup();
		final AccountActivity account = c.get();
		final ChangeNicknameActivity nick = open(account, R.id.layout_name, ChangeNicknameActivity.class);
		field(nick, R.id.layout_ed).setText("小王");
		expectToast(() -> nick.getNavigationBar().getRightBtn().performClick(), str(R.string.modifySucc));
		waitFor(() -> "小王".equals(text(my, R.id.tv_nickname)));
		final ChangeNicknameActivity mobile = open(account, R.id.layout_phone, ChangeNicknameActivity.class);
		field(mobile, R.id.layout_ed).setText("13911112222");
		expectToast(() -> mobile.getNavigationBar().getRightBtn().performClick(), str(R.string.modifySucc));
		// Pausing and resuming makes the account screen refresh its rows from the saved values.
		c.pause().resume();
		idle();
		assertEquals("小王", ((FormsArrawsRightButton) account.findViewById(R.id.layout_name)).getRightText());
		assertEquals("13911112222", ((FormsArrawsRightButton) account.findViewById(R.id.layout_phone)).getRightText());

		final ImageView head = (ImageView) account.findViewById(R.id.head);
		final Drawable before = head.getDrawable();
		head.performClick();
		// Item 0 of the head dialog picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		// The gallery result is a content URI, after which the screen starts the crop step.
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		final IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
		// Request code 2 is the crop step.
		assertEquals(2, crop.requestCode);
		expectToast(() -> shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888))), str(R.string.uploadSucc));
		// The head view gets a new drawable after the upload.
		waitFor(() -> head.getDrawable() != before);
		assertTrue(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait() != null);
		// The media provider stub is registered before the camera option is chosen.
		Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
		head.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult photo = shadowOf(account).getNextStartedActivityForResult();
		// Item 1 takes a photo; a null result data ends with the note1 toast.
		expectToast(() -> shadowOf(account).receiveResult(photo.intent, Activity.RESULT_OK, null), str(R.string.note1));
	}

	/** 首页 → 我的 → 个人信息 → 改密码：旧密码对（没改过时为注册短信的验证码）→ modifyPswdSucc，替身保存新密码的 MD5 */
	@Test
	public void changePassword() throws Exception {
		// The registration code serves as the old password, since none was set since.
		String code = registerAccount("13600000003");
		ContactsTest.logInScreen();
		AccountActivity account = open(open(Robolectric.setupActivity(HomePageActivity.class), R.id.home_me, MyActivity.class), R.id.btnAccount, AccountActivity.class);
		final ChangePasswordActivity pwd = open(account, R.id.layout_xgmm, ChangePasswordActivity.class);
		field(pwd, R.id.layout_old_psd).setText(code);
		field(pwd, R.id.layout_new_psd).setText("135790");
		field(pwd, R.id.layout_conform_psd).setText("135790");
		expectToast(() -> pwd.getNavigationBar().getRightBtn().performClick(), str(R.string.modifyPswdSucc));
		assertTrue(pwd.isFinishing());
		// The stub stores the new password's MD5 hash.
		assertEquals(Utils.MD5("135790"), server.challenge("+8613600000003"));
	}

	/** 改昵称：空、过长；改密码：缺旧、新、确认密码，两次不一致，旧密码不对（服务器的信息） */
	@Test
	public void profileAndPasswordMistakes() throws Exception {
		logIn("13600000002");
		ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangeNicknameActivity.class).putExtra("TYPE", 1)).setup().get();
		final View save = nick.getNavigationBar().getRightBtn();
		expectToast(save::performClick, str(R.string.enterContent));
		field(nick, R.id.layout_ed).setText("一二三四五六七");
		// Seven characters are too many for a nickname.
		expectToast(save::performClick, str(R.string.contentTooLong));

		ChangePasswordActivity pwd = Robolectric.setupActivity(ChangePasswordActivity.class);
		final View ok = pwd.getNavigationBar().getRightBtn();
		expectToast(ok::performClick, str(R.string.enterOldPswd));
		field(pwd, R.id.layout_old_psd).setText("111111");
		expectToast(ok::performClick, str(R.string.enterNewPswd));
		field(pwd, R.id.layout_new_psd).setText("222222");
		expectToast(ok::performClick, str(R.string.pswdMismatch));
		// The earlier toast for the missing confirmation was shown too, even though the latest
		// toast is pswdMismatch.
		assertTrue(ShadowToast.showedToast(str(R.string.enterCfmPswd)));
		field(pwd, R.id.layout_conform_psd).setText("333333");
		expectToast(ok::performClick, str(R.string.pswdMismatch));
		field(pwd, R.id.layout_conform_psd).setText("222222");
		// With matching new passwords the request reaches the server, which rejects the old
		// password.
		expectToast(ok::performClick, str(R.string.errOldPassword));
		// A failed change leaves the stub with no stored password.
		assertNull(server.challenge("+8613600000002"));
	}

	/** 个人信息 → 来电秘书：问候语存在替身上（“我的”也打开行程单） */
	@Test
	public void setRingtone() throws Exception {
		MyActivity my = logIn("13600000004");
		// The me screen also opens the trip list.
		open(my, R.id.btnTripList, TripListActivity.class);
		AccountActivity account = open(my, R.id.btnAccount, AccountActivity.class);
		final MyRingtoneActivity ring = open(account, R.id.ringtoneBtn, MyRingtoneActivity.class);
		((EditText) ring.findViewById(R.id.edRingtone)).setText("我在国外，请发短信");
		expectToast(() -> ring.getNavigationBar().getRightBtn().performClick(), str(R.string.setRingtoneSucc));
		assertEquals("我在国外，请发短信", server.ringtone("+8613600000004"));
	}

	/** 个人信息 → 注销：未登录，旧首页关闭、新首页打开，行程服务停止 */
	@Test
	public void logOut() throws Exception {
		final AccountActivity account = open(logIn("13600000005"), R.id.btnAccount, AccountActivity.class);
		Activity oldHome = Engine.getInstance().homePageAct;
		account.findViewById(R.id.btnLogOut).performClick();
		waitFor(account::isFinishing);
		// Logging out clears the login flag and finishes the old home screen.
		assertTrue(!Engine.getInstance().isLogIn && oldHome.isFinishing());
		assertEquals(HomePageActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		// Logging out also stops the trip service.
		assertEquals(TravelService.class.getName(), shadowOf(account).getNextStoppedService().getComponent().getClassName());
	}

	static CheckVersionService runCheck(Activity about) {
		// The about screen only queues the version check service; it is built and run here.
		return Robolectric.buildService(CheckVersionService.class, shadowOf(about).getNextStartedService()).create().startCommand(0, 1).get();
	}

	/** 关于：替身有新版本 → 更新一栏显示 NEW，点更新打开 UpdateDialog；版本相同 → tv_new_version_no，服务随后停止；没有网络 → no_net */
	@Test
	public void checkForUpdate() throws Exception {
		server.setAppVersion("2.1");
		final AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		runCheck(about);
		final FormsArrawsRightButton update = (FormsArrawsRightButton) about.findViewById(R.id.btnUpdate);
		// A newer server version shows NEW in the update row.
		waitFor(() -> "NEW".equals(update.getRightText()));
		update.performClick();
		// Clicking update starts the check again, which then opens the update dialog.
		runCheck(about);
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		// The message fills the version into the %s of the newVersion string.
		assertEquals(str(R.string.newVersion).replace("%s", "2.1"), text(next(about, UpdateDialog.class), R.id.tv_update_msg));

		server.setAppVersion("2.0");
		update.performClick();
		final CheckVersionService svc = runCheck(about);
		// The toast is checked through its view since its text is only readable from the TextView.
		waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
				&& str(R.string.tv_new_version_no).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
		// After four seconds of main-looper time the service stops itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFor(() -> shadowOf(svc).isStoppedBySelf());

		// With no active network, clicking update only shows no_net.
		shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		expectToast(update::performClick, str(R.string.no_net));
	}

	static void expectIntent(Activity a, int row, String action, String data) {
		a.findViewById(row).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// Action and data are compared as one string so a failure shows both.
		assertEquals(action + " " + data, i.getAction() + " " + i.getDataString());
	}

	/** 设置 → SIM 卡菜单；关于 → 功能介绍（帮助页，分享）；联系我们：邮件、电话、网站与微信 */
	@Test
	public void helpAndContactUs() throws Exception {
		SetPageActivity set = Robolectric.setupActivity(SetPageActivity.class);
		// Settings opens the SIM menu screen.
		open(set, R.id.btnSimStk, SimStkMenuAct.class);
		AboutActivity about = open(set, R.id.btnAbout, AboutActivity.class);
		BrowserActivity help = open(about, R.id.btnFunIntroduce, BrowserActivity.class);
		String url = "http://203.0.113.8/carriers/help.html";
		assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webshow)).getLastLoadedUrl());
		help.getNavigationBar().getRightBtn().performClick();
		// The share screen starts a chooser whose wrapped intent carries the help page address as
		// text.
		Intent chooser = shadowOf(next(help, ShareAct.class)).getNextStartedActivity();
		assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		ContactUsActivity us = open(about, R.id.btnContactUs, ContactUsActivity.class);
		expectIntent(us, R.id.mail, Intent.ACTION_SENDTO, "mailto:support@contact.example");
		expectIntent(us, R.id.call, Intent.ACTION_CALL, "tel:0000-00-00000000");
		expectIntent(us, R.id.web, Intent.ACTION_VIEW, "http://www.contact.example");
		// The WeChat row opens its own screen rather than an external intent.
		open(us, R.id.wechat, WeChatActivity.class);
	}

}

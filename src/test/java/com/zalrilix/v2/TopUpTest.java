package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.server;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zalrilix.v2.activity.AccountActivity;
import com.zalrilix.v2.activity.AddMoneyActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.activity.TopUpActivity;
import com.zalrilix.v2.activity.WebViewActivity;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.wxapi.WXPayEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 充值与支付替身：支付宝与微信都不付款，余额不变 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

	/**
	 * Reuses AccountTest's start so the static server imported from there is live for these tests
	 * as well.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	/** 我的 → 个人信息 → 充值 → 金额 200 → 支付宝客户端（未安装）、支付宝网页（这笔充值的付款页，出错时退回 indext.html）、微信（未安装）：都未付，余额不变；没选方式 → selPaymentMethod */
	@Test
	public void topUp() throws Exception {
		final MyActivity my = MeTest.logIn("13500000001");
		server.credit("+8613500000001", 50);
		AccountActivity account = MeTest.open(my, R.id.btnAccount, AccountActivity.class);
		account.findViewById(R.id.layout_cz).performClick();
		// Robolectric only records the intent passed to startActivity; building TopUpActivity from
		// that intent is what opens it.
		ActivityController<TopUpActivity> c = Robolectric.buildActivity(TopUpActivity.class, shadowOf(account).getNextStartedActivity()).setup();
		final TopUpActivity top = c.get();
		// Waits for the credited 50 to reach the engine's balance before any pay click, so later
		// checks compare against a known starting value.
		waitFor(() -> Engine.getInstance().getBalance() == 50);
		final View pay = top.findViewById(R.id.layout_finish);
		// With no payment method chosen yet, pressing pay must only toast selPaymentMethod.
		expectToast(pay::performClick, str(R.string.selPaymentMethod));

		AddMoneyActivity add = MeTest.open(top, R.id.layout_czje, AddMoneyActivity.class);
		add.findViewById(R.id.layout_radio_one).performClick();
		// Robolectric does not deliver setResult between separately built activities, so
		// AddMoneyActivity's result is passed to TopUpActivity explicitly.
		shadowOf(top).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The first amount option must show as 200 followed by the tv_yuan string on the amount
		// row.
		assertEquals("200 " + str(R.string.tv_yuan), ((FormsArrawsRightButton) top.findViewById(R.id.layout_czje)).getRightText());

		// This layout_radio_one is the top-up screen's own first option, the Alipay client, not
		// the amount option clicked above.
		top.findViewById(R.id.layout_radio_one).performClick();
		pay.performClick();
		// The dialog comes from the MobileSecurePayHelper stub, which shows this message whenever
		// the Alipay package is not installed, as under Robolectric.
		waitFor(() -> "未安装支付宝客户端，未支付".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		top.findViewById(R.id.layout_radio_three).performClick();
		pay.performClick();
		// The web route does not start its page at once, so the test waits until an activity start
		// is recorded before taking it.
		waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);
		WebViewActivity web = MeTest.next(top, WebViewActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web_view);
		Uri url = Uri.parse(shadowOf(view).getLastLoadedUrl());
		// The page loaded is the backend's Alipay path, and its out_trade_no must name a pending
		// recharge on the server of exactly 200.0.
		assertEquals("/alipay/alipayto.php", url.getPath());
		assertEquals(200.0, server.recharge(url.getQueryParameter("out_trade_no")).get("amount"));
		// Simulates a failed host lookup for that page. The activity's WebViewClient must fall
		// back to the bundled indext.html asset, which must not be empty.
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "", url.toString());
		assertEquals("file:///android_asset/indext.html", shadowOf(view).getLastLoadedUrl());
		assertTrue(web.getAssets().open("indext.html").available() > 0);
		top.findViewById(R.id.layout_radio_four).performClick();
		// Clears earlier toasts so the check below can only match the WeChat one.
		ShadowToast.reset();
		pay.performClick();
		// The WXAPIFactory stub reports WeChat as not installed, so this toast is the only outcome
		// of the fourth route.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("未安装微信"));

		// Zeroes the local balance, then pauses and resumes. The refresh on resume must bring back
		// 50 from the server, showing that none of the three attempts charged anything.
		Engine.getInstance().setBalance(0);
		c.pause().resume();
		waitFor(() -> Engine.getInstance().getBalance() == 50);
		// The 我的 page must show the same balance, with one decimal: tv_ye, then 50.0, then
		// tv_yuan.
		waitFor(() -> (str(R.string.tv_ye) + " 50.0" + str(R.string.tv_yuan)).equals(MeTest.text(my, R.id.tv_balance)));
	}

	/** 测试交给支付宝回调的结果验签失败 → check_sign_failed，不付款；微信回调失败 → 提示失败，不去“我的” */
	@Test
	public void failedPaymentResults() throws Exception {
		TopUpActivity top = Robolectric.setupActivity(TopUpActivity.class);
		// Reads the private mHandler by reflection to post a result as the Alipay SDK would, with
		// what set to 1.
		Handler h = ReflectionHelpers.getField(top, "mHandler");
		// The result string has the Alipay shape with success true. The ResultChecker stub fails
		// every signature, so check_sign_failed must follow regardless.
		h.sendMessage(Message.obtain(h, 1, "resultStatus={9000};memo={};result={out_trade_no=\"R1\"&success=\"true\"&sign=\"x\"}"));
		// Runs the posted message on the main looper before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.check_sign_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed signature must not lead on to another screen.
		assertNull(shadowOf(top).getNextStartedActivity());

		WXPayEntryActivity wx = Robolectric.setupActivity(WXPayEntryActivity.class);
		// BaseResp is abstract, so the test builds the response itself as an anonymous subclass.
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 5;
			}
		};
		// A non-zero errCode, as opposed to ERR_OK, must lead to the wx_pay_error text.
		resp.errCode = -2;
		wx.onResp(resp);
		assertEquals(str(R.string.wx_pay_error), MeTest.text(wx, R.id.tv_wxzf_resp));
		// After a failure the activity stays open and starts nothing; only the finish button
		// closes it.
		assertTrue(shadowOf(wx).getNextStartedActivity() == null && !wx.isFinishing());
		wx.findViewById(R.id.layout_finish).performClick();
		assertTrue(wx.isFinishing());
	}

}

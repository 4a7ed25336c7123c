/*
 * Walks the shop flows under Robolectric against the backend double AccountTest starts: picking a
 * destination, configuring a package through child screens that return results, then adding to the
 * cart or buying. Activities are reached through the application's started-activity queue, and
 * nextIntent both checks and consumes the next start. pick builds a result-returning child, lets
 * the test act on it and feeds its result back to the parent. Cart contents are read from the
 * serialized cart held by Engine rather than from screen text, and orders and balances are seeded
 * directly on the double.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.registerAccount;
import static com.zalrilix.v2.AccountTest.server;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.activity.*;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.net_interface.NewFriendlyOrderReq;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Order;
import com.zalrilix.v2.service.AdvMsgService;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SelectDateAct;
import com.zalrilix.v2.view.SystemDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.Consumer;

/** 商城：目的地、套餐与商品加入购物车，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/** 选目的地列表：0 无漫游，1-4 替身的国家（美国、香港、印度尼西亚、泰国），5 香港友好，6 途牛 */
	static final int NO_ROAM = 0, INDONESIA = 3, FRIENDLY_HK = 5, TUNIU = 6;

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 注册后经登录界面登录（国家表随之取回） */
	static void logIn(String phone) throws Exception {
		registerAccount(phone);
		// LoginActivity is started directly with a PRE_ACTIVITY extra, which skips the home
		// screen.
		Intent i = new Intent(app(), LoginActivity.class).putExtra("PRE_ACTIVITY", "ShopTest");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		login.findViewById(R.id.bt_login).performClick();
		// The login screen closing itself marks the account, and the country table fetched with
		// it, as ready.
		waitFor(login::isFinishing);
	}

	/** 下一个启动的界面须是 cls */
	static Intent nextIntent(Class<?> cls) throws Exception {
		// Starts are recorded on the application's shadow, so this one queue sees starts from any
		// screen.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent i = shadowOf(app()).getNextStartedActivity();
		// Fails at once if a different screen opened, instead of building the wrong class.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Class<T> cls) throws Exception {
		// The built activity has run through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
	}

	/** 首页 → 商城（→ 选目的地） */
	static ShopActivity shop() throws Exception {
		Robolectric.setupActivity(HomePageActivity.class).findViewById(R.id.home_shop).performClick();
		return next(ShopActivity.class);
	}

	static SelDestActivity dest() throws Exception {
		shop().findViewById(R.id.btnGotoSel).performClick();
		return next(SelDestActivity.class);
	}

	/**
	 * Clicks a list item by position, passing the position as its id too.
	 */
	static void clickRow(Activity a, int listId, int pos) {
		((ListView) a.findViewById(listId)).performItemClick(null, pos, pos);
	}

	/** 点 a 的一行，为取结果打开的界面建起来做 act，其结果交回 a */
	static <T extends Activity> void pick(Activity a, int row, Class<T> cls, Consumer<T> act) {
		a.findViewById(row).performClick();
		// Reads the request from the for-result queue so its intent can be used again when the
		// result is delivered.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The same start also sits in the plain queue; consuming it here keeps a later nextIntent
		// from taking it for the next screen.
		shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(cls, r.intent).setup().get();
		act.accept(child);
		// Hands the child's result code and data back to a as if the child had returned, which is
		// what fills in a's row.
		shadowOf(a).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String date(int days) {
		// Dates are relative to today so the tests hold whenever they run: 0 is today, -1
		// yesterday.
		return Utils.GetDate(days, "yyyy-MM-dd");
	}

	/** 在 a 上从选日期界面选今天起第 days 天 */
	static void pickDate(Activity a, int row, int days) {
		pick(a, row, SelectDateAct.class, d -> {
			// DatePicker months are zero-based, hence the minus one on the month below.
			String[] ymd = date(days).split("-");
			((DatePicker) d.findViewById(R.id.datePicker)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			d.findViewById(R.id.btnOk).performClick();
		});
	}

	static Cart cart() throws Exception {
		// Parses Engine's stored cart string into a Cart, so assertions see the cart as it is
		// stored.
		return Cart.deSerialization(Engine.getInstance().getCart());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pickNumbers(MealOneActivity m, String... numbers) {
		pick(m, R.id.forWho, AddUsrPhoneActivity.class, p -> {
			// The phone screen starts with one field and each increment adds another, so n numbers
			// need n − 1 clicks.
			for (int i = 1; i < numbers.length; i++) {
				p.findViewById(R.id.ivIncIcon).performClick();
			}
			ViewGroup root = (ViewGroup) p.findViewById(R.id.rootLayout);
			// Fills the last n children of rootLayout, where the added fields end up; with two
			// numbers these are children count − 2 and count − 1.
			for (int i = 0; i < numbers.length; i++) {
				((EditText) root.getChildAt(root.getChildCount() - numbers.length + i)).setText(numbers[i]);
			}
			p.getNavigationBar().getRightBtn().performClick();
		});
	}

	/** 印度尼西亚的定期套餐：3 天，普通转接，100M/天 8 元，30 分钟 12 元，实体卡标准尺寸，两个号码 → 加入购物车；再立即购买 */
	@Test
	public void datedSimPackage() throws Exception {
		logIn("13800000701");
		SelDestActivity dest = dest();
		clickRow(dest, R.id.dest, INDONESIA);
		MealOneActivity m = next(MealOneActivity.class);
		// The navigation bar's right button opens the destination's country info.
		m.getNavigationBar().getRightBtn().performClick();
		assertTrue(text(next(CountryInfoActivity.class), R.id.tvInfo).startsWith("印度尼西亚\n移动国家码 MCC：510"));
		// Day 2 to day 4 is a three-day package.
		pickDate(m, R.id.layout_start, 2);
		pickDate(m, R.id.layout_end, 4);
		pick(m, R.id.layout_set, CallerDivertingActivity.class, c -> c.findViewById(R.id.layout_radio_1).performClick());
		pick(m, R.id.layout_flow, DataFlowActivity.class, f -> clickRow(f, R.id.listView1, 0));
		pick(m, R.id.layout_voice, VoiceCallActivity.class, v -> clickRow(v, R.id.listView1, 0));
		pick(m, R.id.cardType, SelCardTypeActivity.class, t -> t.findViewById(R.id.layout_radio_one).performClick());
		pick(m, R.id.cardScale, SelCardScaleActivity.class, s -> s.findViewById(R.id.layout_radio_one).performClick());
		pickNumbers(m, "13800000711", "13800000712");
		// Per card, 3 × 8 for data plus 12 for voice is 36; two numbers make 72.0.
		assertEquals("72.0", text(m, R.id.tv_money));

		m.findViewById(R.id.btnAddToCart).performClick();
		// The dialog is kept so it can be dismissed at the end, after the buy flow has run.
		SystemDialog dialog = next(SystemDialog.class);
		Commodity c = cart().getCommodityItems().get(0);
		assertEquals(72.0, c.getTotalPrice(), 0);
		assertEquals(date(2), c.getSimCard().getBeginDate());
		assertEquals("100", c.getSimCard().getPackageData());

		// Buying adds the same package to the cart as a second item and selects only that item for
		// settlement.
		m.findViewById(R.id.btnBuy).performClick();
		nextIntent(SettlementInfoActivity.class);
		Cart cart = cart();
		// Two items: the one added to the cart and the one added by buying.
		assertEquals(2, cart.getTtlNumber());
		// Only the bought item is selected, so the selected price is a single 72.0.
		assertFalse(cart.getCommodityItems().get(0).getSelected());
		assertEquals(72.0, cart.getSelectedOrderPrice(), 0);

		// Continuing from the dialog finishes both the package screen and the destination list;
		// the looper must be idled for those finishes to run.
		dialog.findViewById(R.id.btnGoOn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing() && dest.isFinishing());
	}

	/** 定期套餐界面的各项检查，以及替身拒绝的日期（该号码那几天已有行程） */
	@Test
	public void datedSimPackageChecks() throws Exception {
		logIn("13800000702");
		// Gives this account a trip from day 3 to day 5 on the double, so the start date chosen
		// later collides with it.
		NewFriendlyOrderReq.newFriendlyHKOrder(app(), "+8613800000702", "454", "09", 0, 0, date(3), date(5), 60, 2);
		SelDestActivity dest = dest();
		clickRow(dest, R.id.dest, INDONESIA);
		final MealOneActivity m = next(MealOneActivity.class);
		Runnable buy = () -> m.findViewById(R.id.btnBuy).performClick();
		// A start of today is refused.
		expectToast(() -> pickDate(m, R.id.layout_start, 0), str(R.string.mealOneNote2));
		// An end of today is refused as well.
		expectToast(() -> pickDate(m, R.id.layout_end, 0), str(R.string.mealOneNote3));
		// Day 4 falls inside the trip placed above, which only the double detects when the
		// purchase is made.
		pickDate(m, R.id.layout_start, 4);
		// Each toast expected below names the next missing choice, so the order of the checks is
		// fixed: diversion, data, voice, card type, size, cards.
		expectToast(buy, "请选择来电呼转方式");
		pick(m, R.id.layout_set, CallerDivertingActivity.class, c -> c.findViewById(R.id.layout_radio_up).performClick());
		expectToast(buy, str(R.string.selDataFlow));
		pick(m, R.id.layout_flow, DataFlowActivity.class, f -> clickRow(f, R.id.listView1, 1));
		// The diversion chosen above makes a voice package required.
		expectToast(buy, "VIP直通时,需要选择通话时长");
		pick(m, R.id.layout_voice, VoiceCallActivity.class, v -> clickRow(v, R.id.listView1, 0));
		expectToast(buy, "请选择卡类型");
		pick(m, R.id.cardType, SelCardTypeActivity.class, t -> t.findViewById(R.id.layout_radio_one).performClick());
		expectToast(buy, "请选择卡大小");
		pick(m, R.id.cardScale, SelCardScaleActivity.class, s -> s.findViewById(R.id.layout_radio_three).performClick());
		expectToast(buy, "请设置手机卡数量");
		m.findViewById(R.id.forWho).performClick();
		// The phone screen is built by hand here so it can be confirmed with no number entered.
		AddUsrPhoneActivity phones = Robolectric.buildActivity(AddUsrPhoneActivity.class, shadowOf(m).getNextStartedActivityForResult().intent).setup().get();
		// Drops the plain-queue copy of that start, as pick does.
		shadowOf(m).getNextStartedActivity();
		expectToast(() -> phones.getNavigationBar().getRightBtn().performClick(), "至少输入一个有效的手机号");
		pickNumbers(m, "13800000702");
		// The double rejects the overlapping dates with this error.
		expectToast(buy, str(Res.networkErrCode[3][2]));
		// The refused purchase put nothing into the cart.
		assertEquals("", Engine.getInstance().getCart());
	}

	/** 看过目的地列表后，商城的香港图块 → 香港的流量卡：没选套餐、尺寸、数量各有提示；选 3000M（128 元）、实体卡、Micro 卡、两张（清空的数量框取计数）→ 加入购物车；再以无需寄卡加入，不需配送 */
	@Test
	public void dataOnlySim() throws Exception {
		logIn("13800000703");
		ShopActivity shop = shop();
		// Viewing the destination list before using the tile is part of this scenario, so that
		// screen is opened and closed first.
		shop.findViewById(R.id.btnGotoSel).performClick();
		next(SelDestActivity.class).finish();
		// ivPkg2 leads to the Hong Kong data-only card, as the title check confirms.
		shop.findViewById(R.id.ivPkg2).performClick();
		final MealTwoActivity m = next(MealTwoActivity.class);
		assertEquals("香港", ((TextView) m.getNavigationBar().findViewById(R.id.nav_title)).getText().toString());
		Runnable add = () -> m.findViewById(R.id.finishBtn).performClick();
		expectToast(add, "请选择套餐");
		// Row 1 of the package list is the 3000M package at 128.
		pick(m, R.id.btnChoice, PackageActivity.class, p -> clickRow(p, R.id.listView1, 1));
		expectToast(add, "请选择卡大小");
		pick(m, R.id.cardType, SelCardTypeActivity.class, t -> t.findViewById(R.id.layout_radio_one).performClick());
		pick(m, R.id.cardScale, SelCardScaleActivity.class, c -> c.findViewById(R.id.layout_radio_two).performClick());
		expectToast(add, "请设置手机卡数量");
		// One increment click and then a cleared field: the count comes from the counter, which is
		// 2.
		pick(m, R.id.forWho, AddUsrNumActivity.class, n -> {
			n.findViewById(R.id.ivIncIcon).performClick();
			((EditText) n.findViewById(R.id.etCardNum)).setText("");
			n.getNavigationBar().getRightBtn().performClick();
		});
		add.run();
		next(SystemDialog.class);
		Commodity c = cart().getCommodityItems().get(0);
		// Two cards at 128 make 256.0.
		assertEquals(256.0, c.getTotalPrice(), 0);
		assertEquals(2, c.getSimCard().getSimcardSize());
		assertEquals("3000", c.getSimCard().getPackageData());
		// Changing the card type on the same screen and adding again makes a second cart item.
		pick(m, R.id.cardType, SelCardTypeActivity.class, t -> t.findViewById(R.id.layout_radio_three).performClick());
		add.run();
		next(SystemDialog.class);
		// That second item needs no delivery.
		assertFalse(cart().getCommodityItems().get(1).getNeedExp());
	}

	/** 无漫游套餐（今天一天 15 元）：带蓝牙盒子（199 元）加入购物车；去掉盒子立即购买，没有收货地址也能用余额付款 */
	@Test
	public void noRoamingPackage() throws Exception {
		logIn("13800000704");
		clickRow(dest(), R.id.dest, NO_ROAM);
		MealNoRoamAct m = next(MealNoRoamAct.class);
		// 15.0 for today plus 199.0 for the box, which starts selected.
		assertEquals("214.0", text(m, R.id.tv_money));
		m.findViewById(R.id.btnAddToCart).performClick();
		next(SystemDialog.class);
		// Toggles the box off before buying, so the bought item carries no box.
		m.findViewById(R.id.btnBuyBtBox).performClick();
		m.findViewById(R.id.btnBuy).performClick();
		SettlementInfoActivity s = next(SettlementInfoActivity.class);
		Cart cart = cart();
		// The item added to the cart keeps its box flag; the bought item does not have one.
		assertEquals(1, cart.getCommodityItems().get(0).getSimCard().getBtBoxFlag());
		assertEquals(0, cart.getCommodityItems().get(1).getSimCard().getBtBoxFlag());
		// Only the bought item is selected: 15.0.
		assertEquals(15.0, cart.getSelectedOrderPrice(), 0);
		// Both items together: 214 + 15 = 229.
		assertEquals(229.0, cart.getTtlOrderPrice(), 0);
		// Exactly the selected price is added, and no address is ever set for this account.
		AccountTest.server.credit("+8613800000704", 15);
		s.findViewById(R.id.layout_radio_one).performClick();
		s.findViewById(R.id.layout_finish).performClick();
		// Reaching PayOkActivity shows that the balance payment went through without an address.
		next(PayOkActivity.class);
	}

	/** 香港友好（3 天，秘书服务：每天 20 + 2 元）：余额不足时替身的提示，加钱后下单；途牛一天 20 元；替身记下两张订单 */
	@Test
	public void friendlyAndTuniuOrders() throws Exception {
		logIn("13800000705");
		clickRow(dest(), R.id.dest, FRIENDLY_HK);
		final MealFriendlyHKAct hk = next(MealFriendlyHKAct.class);
		// Today to day 3 counts three days.
		pickDate(hk, R.id.layout_end, 3);
		pick(hk, R.id.layout_set, CallFwdSetActivity.class, c -> {
			c.findViewById(R.id.layout_radio_one).performClick();
			// Choosing the first forwarding option opens the ringtone screen, and the left button
			// then leaves the forwarding screen.
			assertEquals(MyRingtoneActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
			c.getNavigationBar().getLeftBtn().performClick();
		});
		// 3 × (20 + 2) = 66.
		assertEquals("￥66.0", text(hk, R.id.tv_money));
		// No balance has been added yet, so the double refuses the order.
		expectToast(() -> hk.findViewById(R.id.btnBuy).performClick(), str(Res.networkErrCode[3][4]));
		// After 100 is added, 66 is spent here, which leaves 34 for the Tuniu day at 20.
		server.credit("+8613800000705", 100);
		expectToast(() -> hk.findViewById(R.id.btnBuy).performClick(), str(R.string.fastOrderSucc));
		waitFor(hk::isFinishing);

		clickRow(dest(), R.id.dest, TUNIU);
		final MealTuniuAct tuniu = next(MealTuniuAct.class);
		expectToast(() -> tuniu.findViewById(R.id.btnBuy).performClick(), str(R.string.fastOrderSucc));
		// The orders are placed in the background, so the test waits until both are in the paid
		// list.
		waitFor(() -> Engine.getInstance().getPrepaidOrderList().size() == 2);
		Order o = Engine.getInstance().getPrepaidOrderList().get(0);
		// The Hong Kong order is type 10 and the Tuniu order is type 11, in the order they were
		// placed.
		assertEquals(10, o.getOrderInfos().get(0).getOrderType());
		assertEquals(date(3), o.getOrderInfos().get(0).getTrips().get(0).getEndDate());
		assertEquals(11, Engine.getInstance().getPrepaidOrderList().get(1).getOrderInfos().get(0).getOrderType());
	}

	/** 未登录时购买打开登录界面（带 PRE_ACTIVITY），登录后回到原界面，再按即加入购物车 */
	@Test
	public void buyingLogsInFirst() throws Exception {
		// Registered but not logged in.
		registerAccount("13800000706");
		clickRow(dest(), R.id.dest, NO_ROAM);
		MealNoRoamAct m = next(MealNoRoamAct.class);
		m.findViewById(R.id.btnAddToCart).performClick();
		LoginActivity login = next(LoginActivity.class);
		// The login screen is told which screen to return to.
		assertEquals("MealOneActivity", login.getIntent().getStringExtra("PRE_ACTIVITY"));
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		// Nothing new opens after login; the package screen is simply back in front.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		m.findViewById(R.id.btnAddToCart).performClick();
		// The same click now adds to the cart directly.
		next(SystemDialog.class);
		// Only the second click added an item.
		assertEquals(1, cart().getTtlNumber());
	}

	/** 进商城时取替身的广告与广告图，AdvMsgService 的广播刷新商城的图块；点图块在 BrowserActivity 打开其网页 */
	@Test
	public void advertTileOpensItsPage() throws Exception {
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_shop).performClick();
		// A controller is needed because the shop is recreated when the advert broadcast arrives.
		final ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, nextIntent(ShopActivity.class)).setup();
		final ShopActivity first = shop.get();
		// The shop starts AdvMsgService once it opens, and the test runs that service by hand.
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Robolectric.buildService(AdvMsgService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		// The controller holding a different activity shows that the broadcast recreated the shop.
		waitFor(() -> shop.get() != first);
		// The second tile now has an image from the double.
		assertTrue(((ImageView) shop.get().findViewById(R.id.ivAdv2)).getDrawable() != null);
		shop.get().findViewById(R.id.ivAdv1).performClick();
		BrowserActivity b = next(BrowserActivity.class);
		// The browser loads the advert's page and takes its title from the advert.
		assertEquals("http://203.0.113.8/adv/hk.html", shadowOf((WebView) b.findViewById(R.id.webshow)).getLastLoadedUrl());
		assertEquals("香港特惠", ((TextView) b.getNavigationBar().findViewById(R.id.nav_title)).getText().toString());
	}
}

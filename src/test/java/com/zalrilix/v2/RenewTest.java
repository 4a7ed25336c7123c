/*
 * Drives the renewal and trip-switch screens under Robolectric against the backend double that
 * AccountTest starts once per class. logIn seeds the double with paid orders and a 500 balance,
 * then leaves the logged-in MyActivity in the shared field my. details, renew and open walk on
 * from there through orders, order details and renewal screens, and each hop waits for the started
 * intent before it builds the next activity. After a payment, trip re-queries the double so
 * assertions read the server's state. Tests that point the zalrilix.server property elsewhere
 * restore it to the double's url right after the one failing click.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static com.zalrilix.v2.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrilix.v2.activity.AddFlowDataActivity;
import com.zalrilix.v2.activity.AddLocalCallTimeActivity;
import com.zalrilix.v2.activity.AddMealCallTimeActivity;
import com.zalrilix.v2.activity.FastRenewActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.activity.MyOrderActivity;
import com.zalrilix.v2.activity.OrderDetailsActivity;
import com.zalrilix.v2.activity.PayOkActivity;
import com.zalrilix.v2.activity.RenewActivity;
import com.zalrilix.v2.activity.TripSwitchAct;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.OrderQueryRsp;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.SelectDateDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 续费（天数、流量、语音）与切换当前行程，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class RenewTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Uses AccountTest's double, so this class starts and stops the same server the other test
		// classes use.
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	/**
	 * Waits until from records a started activity before handing over to MeTest.next, since some
	 * screens start their successor only after a background reply.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return MeTest.next(from, cls);
	}

	/**
	 * Set by logIn and read by details, so logIn must run before any helper that opens orders.
	 */
	static MyActivity my;

	/** 注册，替身上放已付款的订单（各一次 2030-08-01 至 08-05 的香港行程，依次为各订单类型），余额 500；首页 → 我的 → 登录 */
	static void logIn(String phone, int... orderTypes) throws Exception {
		AccountTest.registerAccount(phone);
		// One order per type, in the order given, so row i of the paid list and trip(i) refer to
		// the i-th type passed here; with no types the account has no orders.
		for (int t : orderTypes) {
			AccountTest.server.addOrder("+86" + phone, t, "454", "09", "2030-08-01", "2030-08-05");
		}
		// The balance arithmetic in every test starts from this 500.
		AccountTest.server.credit("+86" + phone, 500);
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_me).performClick();
		my = next(home, MyActivity.class);
		my.findViewById(R.id.btnLogin).performClick();
		next(my, LoginActivity.class).findViewById(R.id.bt_login).performClick();
		// The nickname changes to the phone only once the login reply arrives, so this wait marks
		// the account as ready.
		waitFor(() -> phone.equals(text(my, R.id.tv_nickname)));
	}

	/** 我的 → 我的订单 → 第 row 笔已付订单的详情 */
	static OrderDetailsActivity details(int row) throws Exception {
		my.findViewById(R.id.btnOrders).performClick();
		MyOrderActivity orders = next(my, MyOrderActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.prepaidOrderList);
		// getView with a null convertView inflates a fresh row, so the click runs the adapter's
		// own handler for that row.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.opBtn).performClick();
		return next(orders, OrderDetailsActivity.class);
	}

	/** 第 row 笔已付订单的详情 → 其行程的续费（RenewActivity 或 FastRenewActivity） */
	static <T extends Activity> T renew(int row, Class<T> cls) throws Exception {
		OrderDetailsActivity d = details(row);
		ListView dl = (ListView) d.findViewById(R.id.orderDetailsList);
		// Only the first detail row's renewal button is used; which screen opens depends on the
		// order type, hence the cls argument.
		dl.getAdapter().getView(0, null, dl).findViewById(R.id.bt_add_money).performClick();
		return next(d, cls);
	}

	/** 续费页的第 row 行 → 价格 → 续费界面 */
	static <T extends Activity> T open(RenewActivity r, int row, Class<T> cls) throws Exception {
		r.findViewById(row).performClick();
		return next(r, cls);
	}

	/** 点日期行，在 SelectDateDialog 中选 date，把结果交回 */
	static void pick(Activity a, int row, String date) {
		a.findViewById(row).performClick();
		// getNextStartedActivity reads and consumes the date dialog's intent, and the same intent
		// is reused as the request when the result is handed back.
		Intent i = shadowOf(a).getNextStartedActivity();
		SelectDateDialog d = Robolectric.buildActivity(SelectDateDialog.class, i).setup().get();
		// DatePicker months are zero-based, so "2030-08-04" becomes updateDate(2030, 7, 4).
		String[] p = date.split("-");
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		d.findViewById(R.id.btnOk).performClick();
		// Replays the dialog's result into a as if it had returned, which is what updates the row
		// text and the price.
		shadowOf(a).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	/** 选付款方式（1 余额，2 支付宝客户端，4 微信）并点续费 */
	static void pay(Activity a, int radio) {
		// radio is a view id, not the number in the comment above; the click selects that method
		// before layout_finish submits.
		a.findViewById(radio).performClick();
		a.findViewById(R.id.layout_finish).performClick();
	}

	/** 替身上第 i 笔订单的行程 */
	static OrderQueryRsp.Data.Trip trip(int i) {
		// Refreshes the order list from the double first, so the trip read below reflects any
		// payment just made.
		Engine.getInstance().queryOrder(null, "3");
		// Reads only the first order info of order i and only its first trip.
		return Engine.getInstance().getPrepaidOrderList().get(i).getOrderInfos().get(0).getTrips().get(0);
	}

	/** 切换行程界面第 row 行是否打勾 */
	static boolean ticked(TripSwitchAct a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.tripListView);
		ImageView tick = (ImageView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.ivTick);
		// A row counts as ticked only when its icon was created from trip_on; the row is inflated
		// fresh, so it shows the adapter's current selection.
		return shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.trip_on;
	}

	/** 我的订单 → 订单详情 → 续费 → 剩余天数：新开始日期早于原来、结束早于开始的提示；新开始日期为 1 天的价格，新结束日期给出天数与价格；余额付款后行程的结束日期后移 */
	@Test
	public void renewDays() throws Exception {
		logIn("13800009101", 0);
		final AddMealCallTimeActivity a = open(renew(0, RenewActivity.class), R.id.layout_one, AddMealCallTimeActivity.class);
		// The proposed start is the day after the trip's 08-05 end.
		assertEquals("2030-08-06", ((FormsArrawsRightUpBt) a.findViewById(R.id.layout_start)).getRightText());
		// A start of 08-04 overlaps the existing trip and is refused with a toast.
		expectToast(() -> pick(a, R.id.layout_start, "2030-08-04"), str(R.string.addMealCallTimeNote1));
		// An end of 08-05 falls before the 08-06 start.
		expectToast(() -> pick(a, R.id.layout_end, "2030-08-05"), str(R.string.addMealCallTimeNote2));
		pick(a, R.id.layout_end, "2030-08-09");
		// 08-06 to 08-09 is four days, and 4 × 58.0 gives 232.0.
		assertEquals("232.0", text(a, R.id.tv_money));
		pick(a, R.id.layout_start, "2030-08-07");
		// Choosing only a new start prices a single day, 58.0.
		assertEquals("58.0", text(a, R.id.tv_money));
		// 08-07 to 08-09 counts three days, which the toast shows, and 3 × 58.0 gives 174.0.
		expectToast(() -> pick(a, R.id.layout_end, "2030-08-09"), "3" + str(R.string.day));
		assertEquals("174.0", text(a, R.id.tv_money));
		pay(a, R.id.layout_radio_one);
		next(a, PayOkActivity.class);
		// Paying from the balance leaves 500 − 174 = 326.
		assertEquals(326.0, Engine.getInstance().getBalance(), 0);
		// The expected end is the old 08-05 moved on by the three paid days.
		assertEquals("2030-08-08", trip(0).getEndDate());
	}

	/** 续费流量与语音：什么都没选、没选套餐的提示；支付宝客户端与微信不付款；余额付款后行程的流量与通话分钟增加 */
	@Test
	public void addDataAndMinutes() throws Exception {
		logIn("13800009102", 0);
		RenewActivity r = renew(0, RenewActivity.class);
		final AddFlowDataActivity f = open(r, R.id.layout_two, AddFlowDataActivity.class);
		// Finishing with no payment method chosen is refused before anything else is checked.
		expectToast(() -> f.findViewById(R.id.layout_finish).performClick(), str(R.string.selPaymentMethod));
		// The server property points away from the double only while this click runs, and it is
		// restored at once so later requests reach the double again.
		System.setProperty("zalrilix.server", "http://127.0.0.1:1");
		expectToast(() -> pay(f, R.id.layout_radio_one), str(R.string.selDataFlow));
		System.setProperty("zalrilix.server", AccountTest.server.url());
		((ListView) f.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		// The Alipay and WeChat clients are not installed under Robolectric, so these two payments
		// end in a dialog and a toast without charging.
		pay(f, R.id.layout_radio_two);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "未安装支付宝客户端，未支付".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Clears earlier toasts so that the wait below can only match the WeChat one.
		ShadowToast.reset();
		pay(f, R.id.layout_radio_four);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("未安装微信"));
		// Data is still the seeded 100 after the two failed payments.
		assertEquals(100.0, trip(0).getRemainData(), 0);
		pay(f, R.id.layout_radio_one);
		next(f, PayOkActivity.class);
		// Row 1 adds 3000 to the 100 already there.
		assertEquals(3100.0, trip(0).getRemainData(), 0);

		// r is still the same RenewActivity, so the voice screen opens from it without walking
		// back through the orders.
		AddLocalCallTimeActivity v = open(r, R.id.layout_three, AddLocalCallTimeActivity.class);
		System.setProperty("zalrilix.server", "http://127.0.0.1:1");
		expectToast(() -> pay(v, R.id.layout_radio_one), str(R.string.selDataFlow));
		System.setProperty("zalrilix.server", AccountTest.server.url());
		((ListView) v.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		pay(v, R.id.layout_radio_one);
		next(v, PayOkActivity.class);
		// Row 0 of the voice list gives 60 minutes.
		assertEquals(60, trip(0).getCallTime());
		// The balance lost 128 for the data and 10 for the minutes, leaving 500 − 128 − 10 = 362.
		assertEquals(500 - 128 - 10.0, Engine.getInstance().getBalance(), 0);
	}

	/** 香港友好、途牛、无漫游的行程经 FastRenewActivity 取快速套餐或无漫游价格，续两天并从余额付款 */
	@Test
	public void fastRenew() throws Exception {
		// Types 10, 11 and 2 all open FastRenewActivity, which forwards straight to
		// AddMealCallTimeActivity.
		logIn("13800009103", 10, 11, 2);
		// One-day prices shown on opening, matched to the types by index.
		String[] price = { "20.0", "20.0", "15.0" };
		for (int i = 0; i < 3; i++) {
			AddMealCallTimeActivity a = next(renew(i, FastRenewActivity.class), AddMealCallTimeActivity.class);
			assertEquals(price[i], text(a, R.id.tv_money));
			// 08-06 to 08-07 is two days, so the three payments cost 40, 40 and 30.
			pick(a, R.id.layout_end, "2030-08-07");
			pay(a, R.id.layout_radio_one);
			next(a, PayOkActivity.class);
			assertEquals("2030-08-07", trip(i).getEndDate());
		}
		// 500 − 110 leaves 390.
		assertEquals(500 - 40 - 40 - 30.0, Engine.getInstance().getBalance(), 0);
	}

	/** 订单详情：一个子订单两张卡的行程都已结束，续费第二张的后它在服务中；滚动时第一张的行移给第二张，按钮仍为续费 */
	@Test
	public void recycledTripRow() throws Exception {
		// No seeded orders; this test builds its order below through the shop API.
		logIn("13800009104");
		Engine.getInstance().setCart("");
		// A single item whose start date is yesterday, so both trips have already ended.
		OrderTest.addToCart(10, false, ShopTest.date(-1));
		Cart cart = ShopTest.cart();
		// Two phone numbers on one SIM item give one sub-order with two cards, and so two trips.
		cart.getCommodityItems().get(0).getSimCard().setOperatorPhoneNumbers(Arrays.asList("13912340000", "13912340001"));
		cart.setPaymentMode(2);
		Engine.getInstance().setCart(Cart.serialize(cart));
		// These calls go straight through HttpConnector, not the screens, to create, renew and pay
		// the order.
		HttpConnector http = new HttpConnector();
		http.requestByHttpPut("http://shop.example/api/order/new", Request.newOrder(Engine.getInstance().getUserName()), null, false);
		Engine.getInstance().queryOrder(null, "3");
		OrderQueryRsp.Data.Order o = Engine.getInstance().getUnpaidOrderList().get(0);
		// The renewal below is appended to the second card's trip only.
		String tripId = o.getOrderInfos().get(0).getTrips().get(1).getTripId();
		http.requestByHttpPut("http://service.example/api/order/append", Request.orderAppend(1, "", "", 0, o.getOrderId(), tripId, 3, "20", 2, 0, 0, 1), null, false);
		// The order reaches the paid list only after this call, and the paid list is what
		// details(0) reads.
		http.requestByHttpPut("http://shop.example/api/order/pay", Request.payOrder(o.getOrderId(), 1, 3, "10"), null, false);

		ListView dl = (ListView) details(0).findViewById(R.id.orderDetailsList);
		View row = dl.getAdapter().getView(0, null, dl);
		// Row 0 is the first card's trip, which has ended and shows the finished label.
		assertEquals(str(R.string.tv_finished), ((Button) row.findViewById(R.id.bt_add_money)).getText().toString());
		// Passing the same row as convertView imitates scrolling, where the adapter recycles the
		// first card's view for the second card; the button text must come from the second trip's
		// state, not stay as it was.
		row = dl.getAdapter().getView(1, row, dl);
		assertEquals(str(R.string.add_money), ((Button) row.findViewById(R.id.bt_add_money)).getText().toString());
	}

	/** 我的 → 切换行程：选第二次行程保存，替身记下它为当前行程，行程同步后列表勾上它；未选就保存、无网络时的提示 */
	@Test
	public void switchActiveTrip() throws Exception {
		ItineraryTest.logInWithTrips("13800009001", ItineraryTest.HK, ItineraryTest.BKK);
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_me).performClick();
		// Built with a controller so the test can pause and resume this same MyActivity later.
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		// Drops the service start MyActivity makes on creation, so the start made on resume is the
		// next one in the queue.
		shadowOf(c.get()).getNextStartedService();
		c.get().findViewById(R.id.btnTripSwitch).performClick();
		final TripSwitchAct sw = next(c.get(), TripSwitchAct.class);
		// At first only the first trip is ticked.
		assertTrue(ticked(sw, 0) && !ticked(sw, 1));
		// Saving without changing the selection is refused with a toast.
		expectToast(() -> sw.getNavigationBar().getRightBtn().performClick(), str(R.string.save_no));

		c.get().findViewById(R.id.btnTripSwitch).performClick();
		final TripSwitchAct sw2 = next(c.get(), TripSwitchAct.class);
		ListView lv = (ListView) sw2.findViewById(R.id.tripListView);
		// Choosing row 1 moves the tick before anything is saved.
		lv.performItemClick(null, 1, 1);
		assertTrue(!ticked(sw2, 0) && ticked(sw2, 1));
		System.setProperty("zalrilix.server", "http://127.0.0.1:1");
		// With the double out of reach, saving reports a network error.
		expectToast(() -> sw2.getNavigationBar().getRightBtn().performClick(), str(R.string.errorNetwork2));
		System.setProperty("zalrilix.server", AccountTest.server.url());

		c.get().findViewById(R.id.btnTripSwitch).performClick();
		final TripSwitchAct sw3 = next(c.get(), TripSwitchAct.class);
		((ListView) sw3.findViewById(R.id.tripListView)).performItemClick(null, 1, 1);
		// This time saving reaches the double, confirms with a toast and closes the switcher.
		expectToast(() -> sw3.getNavigationBar().getRightBtn().performClick(), str(R.string.save_ok));
		assertTrue(sw3.isFinishing());

		// Resuming makes MyActivity start TravelService again, and running that service below
		// syncs the trips from the double.
		c.pause().resume();
		Robolectric.buildService(TravelService.class, shadowOf(c.get()).getNextStartedService()).create().startCommand(0, 1);
		// The second trip turns active only after the sync, so the switcher opened next is the one
		// that shows the change.
		waitFor(() -> Engine.getInstance().tripList.get(1).isActive());
		c.get().findViewById(R.id.btnTripSwitch).performClick();
		TripSwitchAct sw4 = next(c.get(), TripSwitchAct.class);
		assertTrue(!ticked(sw4, 0) && ticked(sw4, 1));
	}
}

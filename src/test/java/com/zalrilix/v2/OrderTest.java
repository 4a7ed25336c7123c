/*
 * Robolectric tests that drive the order screens against the in-process backend double that
 * AccountTest starts: shopping cart totals and deletion, checkout with address, coupon and payment
 * choice, shipping-address management and the My Orders lists. Small helpers build activities from
 * the intent the previous screen started (nextIntent/next), fill cart items straight into Engine,
 * or place orders with a direct HTTP PUT so a test can start from a known state. Engine is a
 * process-wide singleton, so each test logs in with its own phone number and balance credits go to
 * that number on the double.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.server;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static com.zalrilix.v2.ItineraryTest.idle;
import static com.zalrilix.v2.ItineraryTest.save;
import static com.zalrilix.v2.ShopTest.cart;
import static com.zalrilix.v2.ShopTest.logIn;
import static com.zalrilix.v2.ShopTest.next;
import static com.zalrilix.v2.ShopTest.nextIntent;
import static com.zalrilix.v2.ShopTest.shop;
import static com.zalrilix.v2.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrilix.model.Area;
import com.zalrilix.v2.activity.*;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp.ShipmentInfo;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.SystemDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 购物车、结算、收货地址与订单，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * The backend double is shared with the other test classes, so this class only starts and
	 * stops it through AccountTest.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	/** 等界面的工作线程做完并关闭界面，再让界面线程处理其广播 */
	static void done(Activity a) throws Exception {
		// A screen that posts work to a background thread finishes itself when the work is done;
		// waiting for isFinishing first means idle() then runs the broadcasts that work sent, not
		// an empty queue.
		waitFor(a::isFinishing);
		idle();
	}

	/**
	 * Builds the activity from the intent the current screen last started, so any extras the real
	 * flow passes are present.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, nextIntent(cls)).setup();
	}

	/**
	 * Reads the addresses from the user info cached in Engine, not from the screen, so a test can
	 * check what was really saved.
	 */
	static List<ShipmentInfo> ships() {
		return Engine.getInstance().getUserInfo().getData().getShipment_info();
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * The pay-order screen shows its amount in a different widget from settlement, so the id is
	 * chosen by the activity's class.
	 */
	static String total(Activity a) {
		return ((FormsArrawsRightDownBt) a.findViewById(a instanceof PayOrderActivity ? R.id.layout_ed_msg_down : R.id.layout_total_money)).getRight2Text();
	}

	/** 像商城那样把一件商品（一张手机卡的定期套餐）加入购物车 */
	static void addToCart(double price, boolean needExp, String end) {
		// The begin date is the first of the end month: "2030-08-05" gives substring "2030-08-"
		// plus "01", that is "2030-08-01".
		SimCard s = new SimCard();
		s.setDescription("香港");
		s.setBeginDate(end.substring(0, 8) + "01");
		s.setEndDate(end);
		s.setMcc("454");
		s.setMnc("09");
		s.setSimcardType(1);
		s.setSimcardSize(1);
		s.setPackageData("100");
		s.setPricePackage(price);
		s.setOperatorPhoneNumbers(new ArrayList<String>(Arrays.asList("13912340000")));
		s.setPkgType(1);
		Commodity c = new Commodity();
		c.setName("手机卡");
		c.setNumItems(1);
		c.setTotalPrice(price);
		c.setSimCard(s);
		// Items are added selected, so the cart total counts them at once; shoppingCart relies on
		// this for its first 50.5.
		c.setSelected(true);
		c.setNeedExp(needExp);
		Engine.getInstance().addToCart(c);
	}

	/** 像结算界面那样用购物车中的一件商品下单，付款方式 mode */
	static void order(double price, String end, int mode) throws Exception {
		// Emptying the cart first makes the new order hold exactly this one item, whatever earlier
		// calls left behind.
		Engine.getInstance().setCart("");
		addToCart(price, false, end);
		Cart cart = cart();
		// The payment mode is set on the Cart object and then written back to Engine before the
		// order request is sent, so the order is placed with that mode.
		cart.setPaymentMode(mode);
		Engine.getInstance().setCart(Cart.serialize(cart));
		new HttpConnector().requestByHttpPut("http://shop.example/api/order/new", Request.newOrder(Engine.getInstance().getUserName()), null, false);
	}

	/** 商城的购物车图标 → 购物车 → 去结算 */
	static ActivityController<SettlementInfoActivity> settle() throws Exception {
		shop().onRightClick();
		next(ShoppingCartActivity.class).findViewById(R.id.payBtn).performClick();
		return open(SettlementInfoActivity.class);
	}

	/** 点列表中名为 name 的一行 */
	static void pick(Activity a, String name) {
		ListView lv = list(a, R.id.listView1);
		int i = 0;
		// Scans from the top until a row's name matches; a name that is not in the list runs past
		// the end and fails the test with an exception rather than clicking a wrong row.
		while (!((Area) lv.getItemAtPosition(i)).getName().equals(name)) {
			i++;
		}
		// The clicked view is null because the selection screens are driven only by position and
		// id here.
		lv.performItemClick(null, i, i);
	}

	/** 新地址：填收货人、电话、地址，经省 → 市 → 区县选择后保存 */
	static void addAddress(String consignee, String province, String city, String county) throws Exception {
		// Each next() takes the screen the previous click started, so the order of district steps
		// must match the app's flow: edit, province, city, county, then back to edit.
		ShipAddrEditAct edit = next(ShipAddrEditAct.class);
		type(edit, R.id.etConsignee, consignee);
		type(edit, R.id.etPhone, "13912345678");
		type(edit, R.id.etAddr, "科技路1号");
		edit.findViewById(R.id.tvDistrict).performClick();
		pick(next(SelectProvinceActivity.class), province);
		pick(next(SelectCityActivity.class), city);
		pick(next(SelectRegionActivity.class), county);
		ShipAddrEditAct edit2 = next(ShipAddrEditAct.class);
		assertEquals(consignee, ((EditText) edit2.findViewById(R.id.etConsignee)).getText().toString());
		assertEquals(province + city + county, text(edit2, R.id.tvDistrict));
		save(edit2);
		done(edit2);
	}

	static void tapRow(ListView lv, int i) {
		// A freshly built row view is passed instead of null, because ListView in Robolectric has
		// not laid out its children.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	static void tapButton(ListView lv, int i) {
		// The operation button's listener is bound when the adapter builds the row, so the button
		// is clicked on a row built here.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.opBtn).performClick();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** 商城 → 购物车：商品与合计；选、不选、全选、删除改变合计；各项检查的提示 */
	@Test
	public void shoppingCart() throws Exception {
		final ShopActivity shop = shop();
		expectToast(shop::onRightClick, "还没有登录");
		logIn("13800008001");
		expectToast(shop::onRightClick, "还没有添加商品到购物车");
		addToCart(30.5, true, "2030-08-05");
		addToCart(20, false, "2030-09-03");
		shop.onRightClick();
		ActivityController<ShoppingCartActivity> c = open(ShoppingCartActivity.class);
		final ShoppingCartActivity cart = c.get();
		ListView lv = list(cart, R.id.goodsListView);
		CheckBox all = (CheckBox) cart.findViewById(R.id.selAllIcon);
		// Both items start selected, so the total is 30.5 + 20 = 50.5; tapping row 0 deselects it
		// and leaves 20.0.
		assertEquals(2, lv.getCount());
		assertEquals("￥50.5元", text(cart, R.id.totalPrice));
		tapRow(lv, 0);
		assertEquals("￥20.0元", text(cart, R.id.totalPrice));
		all.setChecked(true);
		assertEquals("￥50.5元", text(cart, R.id.totalPrice));
		all.setChecked(false);
		assertEquals("￥0.0元", text(cart, R.id.totalPrice));
		expectToast(() -> cart.findViewById(R.id.payBtn).performClick(), "请选择需要结算的商品");
		expectToast(cart::onRightClick, "请选择需要删除的商品");

		// Each pass selects the first remaining row, deletes it through the confirmation screen,
		// and pauses and resumes the cart so it reloads: first 1 row is left, then 0.
		for (int left = 1; left >= 0; left--) {
			tapRow(lv, 0);
			cart.onRightClick();
			next(SystemDialog.class).findViewById(R.id.btnCart).performClick();
			c.pause().resume();
			assertEquals(left, lv.getCount());
			// The total stays 0.0 because the row left after the first deletion was never selected
			// again.
			assertEquals("￥0.0元", text(cart, R.id.totalPrice));
		}
		expectToast(shop::onRightClick, "购物车中没有商品");
	}

	/** 结算：没有地址时新建，快递费，优惠券；余额不足时服务器的提示，余额够时付款成功 → 我的订单；支付宝与微信时订单未付 */
	@Test
	public void checkout() throws Exception {
		logIn("13800008002");
		// 20 is deliberately less than the order total, so the first balance payment below is
		// refused by the server.
		server.credit("+8613800008002", 20);
		addToCart(30, true, "2030-08-05");
		addToCart(20, false, "2030-09-03");
		ActivityController<SettlementInfoActivity> c = settle();
		final SettlementInfoActivity s = c.get();
		expectToast(() -> s.findViewById(R.id.layout_finish).performClick(), str(R.string.setShippingAddr));
		s.findViewById(R.id.btnSelAddr).performClick();
		addAddress("张三", "广东省", "广州市", "天河区");
		c.pause().resume();
		assertEquals("张三", text(s, R.id.tvRecipient));
		// Goods are 30 + 20 = 50; once the address is set the total shown is 62.0, so delivery
		// adds 12.
		assertEquals("￥62.0元", total(s));
		expectToast(() -> s.findViewById(R.id.layout_finish).performClick(), str(R.string.selPaymentMethod));

		s.findViewById(R.id.useCouponsBtn).performClick();
		Intent request = nextIntent(CouponsActivity.class);
		final CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, request).setup().get();
		type(coupons, R.id.etCouponCode, "ZLX00");
		expectToast(() -> coupons.findViewById(R.id.layout_finish).performClick(), str(R.string.errCoupon));
		type(coupons, R.id.etCouponCode, "ZLX20");
		coupons.findViewById(R.id.layout_finish).performClick();
		done(coupons);
		// The coupon screen's result is fed back by hand, since Robolectric does not return
		// results between activities on its own; the ZLX20 coupon takes the total from 62.0 to
		// 42.0.
		shadowOf(s).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("￥42.0元", total(s));

		s.findViewById(R.id.layout_radio_one).performClick();
		expectToast(() -> s.findViewById(R.id.layout_finish).performClick(), str(R.string.errBalance));
		// With 20 + 30 = 50 on the balance the 42.0 payment succeeds and leaves the 8.0 asserted
		// next.
		server.credit("+8613800008002", 30);
		s.findViewById(R.id.layout_finish).performClick();
		PayOkActivity ok = next(PayOkActivity.class);
		assertEquals(8.0, Engine.getInstance().getBalance(), 0.001);
		assertEquals(0, cart().getTtlNumber());
		ok.findViewById(R.id.layout_finish).performClick();
		MyOrderActivity orders = next(MyOrderActivity.class);
		assertEquals(2, list(orders, R.id.prepaidOrderList).getCount());
		assertEquals(0, list(orders, R.id.unpaidOrderList).getCount());

		// The other three payment choices each place a fresh one-item order; the loop waits until
		// the cart is emptied, which shows the order went through, and only the third choice opens
		// a web page whose PAY_URL carries the subject.
		for (int radio : new int[] { R.id.layout_radio_two, R.id.layout_radio_three, R.id.layout_radio_four }) {
			addToCart(20, false, "2030-09-03");
			SettlementInfoActivity s2 = settle().get();
			s2.findViewById(radio).performClick();
			s2.findViewById(R.id.layout_finish).performClick();
			waitFor(() -> cart().getTtlNumber() == 0);
			if (radio == R.id.layout_radio_three) {
				assertTrue(nextIntent(WebViewActivity.class).getStringExtra("PAY_URL").contains("&subject=订单支付&"));
			}
		}
		// These three orders stay unpaid and the balance is still 8.0, so none of them took money
		// from it.
		Engine.getInstance().queryOrder(null, "3");
		assertEquals(3, Engine.getInstance().getUnpaidOrderList().size());
		assertEquals(8.0, Engine.getInstance().getBalance(), 0.001);
	}

	/** 收货地址：结算 → 选择地址 → 管理：经省市区县添加、编辑，选作结算地址，删除（全删后结算要求地址）；已有 5 个时不能再加 */
	@Test
	public void shippingAddresses() throws Exception {
		logIn("13800008003");
		addToCart(30, true, "2030-08-05");
		ActivityController<SettlementInfoActivity> c = settle();
		SettlementInfoActivity s = c.get();
		s.findViewById(R.id.btnSelAddr).performClick();
		addAddress("张三", "北京市", "北京市", "海淀区");
		c.pause().resume();
		s.findViewById(R.id.btnSelAddr).performClick();
		ShipAddrSelAct sel = next(ShipAddrSelAct.class);
		sel.onRightClick();
		ShipAddrManagerAct manager = next(ShipAddrManagerAct.class);
		manager.findViewById(R.id.btnAddShipAddr).performClick();
		addAddress("李四", "广东省", "深圳市", "南山区");
		ListView lv = list(manager, R.id.shipAddrListView);
		assertEquals(2, lv.getCount());
		// The selection screen, still open underneath, also shows the new address.
		assertEquals(2, list(sel, R.id.shipAddrListView).getCount());

		lv.performItemClick(null, 1, 1);
		ShipAddrDetailAct detail = next(ShipAddrDetailAct.class);
		assertEquals("李四", text(detail, R.id.tvRecipient));
		save(detail);
		ShipAddrEditAct edit = next(ShipAddrEditAct.class);
		type(edit, R.id.etAddr, "科技路2号");
		save(edit);
		done(edit);
		// The second address (index 1) is the one edited, and the saved data, not just the list,
		// carries the new street.
		assertEquals("科技路2号", ships().get(1).getAddress());

		list(sel, R.id.shipAddrListView).performItemClick(null, 1, 1);
		c.pause().resume();
		assertEquals("李四", text(s, R.id.tvRecipient));
		assertEquals("科技路2号", text(s, R.id.tvAddr));
		// With only the 30 item in the cart and an address chosen, the total is 30 + 12 = 42.0.
		assertEquals("￥42.0元", total(s));

		lv.performItemClick(null, 0, 0);
		ShipAddrDetailAct d = next(ShipAddrDetailAct.class);
		d.findViewById(R.id.btnDelete).performClick();
		done(d);
		assertEquals(1, lv.getCount());
		// After deleting row 0, the one left is the second address that was added.
		assertEquals("李四", ships().get(0).getConsignee());
		lv.performItemClick(null, 0, 0);
		ShipAddrDetailAct d2 = next(ShipAddrDetailAct.class);
		d2.findViewById(R.id.btnDelete).performClick();
		done(d2);
		c.pause().resume();
		s.findViewById(R.id.layout_radio_two).performClick();
		// With every address deleted, settlement again asks for a shipping address even though a
		// payment method is chosen.
		expectToast(() -> s.findViewById(R.id.layout_finish).performClick(), str(R.string.setShippingAddr));

		// Five empty addresses are saved straight through the API, then the user info is reloaded
		// so the manager sees five and refuses a sixth.
		for (int i = 0; i < 5; i++) {
			new HttpConnector().requestByHttpPut("http://glms.example/api/account/save_shipment", Request.saveShipment(new ShipmentInfo()), null, false);
		}
		Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), null);
		final ShipAddrManagerAct m2 = Robolectric.setupActivity(ShipAddrManagerAct.class);
		expectToast(() -> m2.findViewById(R.id.btnAddShipAddr).performClick(), "最多只能保存5个地址");
	}

	/** 我的订单：打开时查询的三张表；待付订单的详情 → 余额付款（不够时服务器的提示），或删除；已付订单的详情 → 删除，退款回到余额；由别的动作打开时按返回即关闭 */
	@Test
	public void orders() throws Exception {
		logIn("13800008004");
		// The two mode-1 orders take 30 and 25 from 100, leaving 45; they appear as one prepaid
		// and one finished order, while the mode-2 and mode-4 orders are the two unpaid ones.
		server.credit("+8613800008004", 100);
		order(30, "2030-08-05", 1);
		order(25, "2020-01-05", 1);
		order(40, "2030-09-03", 2);
		order(15, "2030-10-03", 4);
		Robolectric.setupActivity(HomePageActivity.class).findViewById(R.id.home_me).performClick();
		next(MyActivity.class).findViewById(R.id.btnOrders).performClick();
		MyOrderActivity orders = next(MyOrderActivity.class);
		ListView paid = list(orders, R.id.prepaidOrderList), unpaid = list(orders, R.id.unpaidOrderList);
		assertEquals(1, paid.getCount());
		assertEquals(2, unpaid.getCount());
		assertEquals(1, list(orders, R.id.finishedOrderList).getCount());

		tapButton(unpaid, 0);
		next(UnpaidOrdersDetailsActivity.class).findViewById(R.id.nextBtn).performClick();
		final PayOrderActivity pay = next(PayOrderActivity.class);
		assertEquals("40.0" + str(R.string.tv_yuan), total(pay));
		expectToast(() -> pay.findViewById(R.id.layout_finish).performClick(), str(R.string.selPaymentMethod));
		pay.findViewById(R.id.layout_radio_one).performClick();
		pay.findViewById(R.id.layout_finish).performClick();
		next(PayOkActivity.class);
		// Paying the 40 unpaid order from 45 leaves 5.0.
		assertEquals(5.0, Engine.getInstance().getBalance(), 0.001);
		Engine.getInstance().queryOrder(null, "3");
		// The orders screen refreshes its lists only on this broadcast, so the test queries orders
		// and sends it, then lets the main looper run.
		orders.sendBroadcast(new Intent("com.zalrilix.v2.activity.MyOrderReceiver"));
		idle();
		assertEquals(1, unpaid.getCount());
		assertEquals(2, paid.getCount());

		tapButton(unpaid, 0);
		final UnpaidOrdersDetailsActivity d2 = next(UnpaidOrdersDetailsActivity.class);
		d2.findViewById(R.id.nextBtn).performClick();
		final PayOrderActivity pay2 = next(PayOrderActivity.class);
		pay2.findViewById(R.id.layout_radio_one).performClick();
		// The remaining unpaid order is 15 and the balance is 5, so the server refuses; the order
		// is then deleted from its detail screen and the balance is unchanged.
		expectToast(() -> pay2.findViewById(R.id.layout_finish).performClick(), str(R.string.errBalance));
		d2.onRightClick();
		confirm();
		done(d2);
		assertEquals(0, unpaid.getCount());
		assertEquals(5.0, Engine.getInstance().getBalance(), 0.001);

		tapButton(paid, 0);
		OrderDetailsActivity od = next(OrderDetailsActivity.class);
		assertEquals(1, list(od, R.id.orderDetailsList).getCount());
		od.onRightClick();
		confirm();
		done(od);
		assertEquals(1, paid.getCount());
		// Deleting the paid 30 order refunds it: 5 + 30 = 35.0.
		assertEquals(35.0, Engine.getInstance().getBalance(), 0.001);

		// Opened with a plain VIEW intent, not from My, so Back simply finishes the screen.
		MyOrderActivity viewed = Robolectric.buildActivity(MyOrderActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		viewed.onBackPressed();
		assertTrue(viewed.isFinishing());
	}

	/** 待付订单的详情：滚动时手机卡（类型 12）的行移给套餐的行，套餐的日期、流量与数量照常显示，不显示卡大小 */
	@Test
	public void recycledGoodsRow() throws Exception {
		logIn("13800008005");
		Engine.getInstance().setCart("");
		addToCart(30, false, "2030-08-05");
		addToCart(20, false, "2030-09-03");
		Cart cart = cart();
		// Only the first item gets type 12, so row 0 and row 1 are built for different kinds of
		// goods.
		cart.getCommodityItems().get(0).setType(12);
		cart.setPaymentMode(2);
		Engine.getInstance().setCart(Cart.serialize(cart));
		new HttpConnector().requestByHttpPut("http://shop.example/api/order/new", Request.newOrder(Engine.getInstance().getUserName()), null, false);
		Robolectric.setupActivity(HomePageActivity.class).findViewById(R.id.home_me).performClick();
		next(MyActivity.class).findViewById(R.id.btnOrders).performClick();
		tapButton(list(next(MyOrderActivity.class), R.id.unpaidOrderList), 0);
		ListView goods = list(next(UnpaidOrdersDetailsActivity.class), R.id.unpaidGoods);
		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals(View.GONE, row.findViewById(R.id.start).getVisibility());
		// Passing row 0's view as the convert view makes the adapter reuse it for row 1, which
		// shows whether fields hidden for row 0 are made visible again.
		row = goods.getAdapter().getView(1, row, goods);
		for (int id : new int[] { R.id.start, R.id.end, R.id.flow, R.id.count }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, row.findViewById(R.id.cardsize).getVisibility());
	}
}

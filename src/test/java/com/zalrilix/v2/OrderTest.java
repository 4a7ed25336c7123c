package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.waitFor;
import static com.zalrilix.v2.ItineraryTest.idle;
import static com.zalrilix.v2.ItineraryTest.next;
import static com.zalrilix.v2.ItineraryTest.save;
import static com.zalrilix.v2.ItineraryTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.zalrilix.model.Area;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.activity.SelectCityActivity;
import com.zalrilix.v2.activity.SelectProvinceActivity;
import com.zalrilix.v2.activity.SelectRegionActivity;
import com.zalrilix.v2.activity.ShipAddrDetailAct;
import com.zalrilix.v2.activity.ShipAddrEditAct;
import com.zalrilix.v2.activity.ShipAddrManagerAct;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp.ShipmentInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 购物车、结算、收货地址与订单，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static void logIn(String phone) throws Exception {
		AccountTest.registerAccount(phone);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.bt_login).performClick();
		done(login);
	}

	/** 等界面的工作线程做完并关闭界面，再让界面线程处理其广播 */
	static void done(android.app.Activity a) throws Exception {
		waitFor(a::isFinishing);
		idle();
	}

	static List<ShipmentInfo> ships() {
		return Engine.getInstance().getUserInfo().getData().getShipment_info();
	}

	/** 点列表中名为 name 的一行 */
	static void pick(NavigationActivity a, int listId, String name) {
		ListView lv = (ListView) a.findViewById(listId);
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof Area && ((Area) item).getName().equals(name)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	static void type(NavigationActivity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** 新地址：填收货人、电话、地址，经省 → 市 → 区县选择后保存 */
	static void addAddress(NavigationActivity from, String consignee, String province, String city, String county) throws Exception {
		ShipAddrEditAct edit = next(from, ShipAddrEditAct.class);
		type(edit, R.id.etConsignee, consignee);
		type(edit, R.id.etPhone, "13912345678");
		type(edit, R.id.etAddr, "科技路1号");
		edit.findViewById(R.id.tvDistrict).performClick();
		SelectProvinceActivity p = next(edit, SelectProvinceActivity.class);
		pick(p, R.id.listView1, province);
		SelectCityActivity c = next(p, SelectCityActivity.class);
		pick(c, R.id.listView1, city);
		SelectRegionActivity r = next(c, SelectRegionActivity.class);
		pick(r, R.id.listView1, county);
		final ShipAddrEditAct edit2 = next(r, ShipAddrEditAct.class);
		assertEquals(consignee, ((EditText) edit2.findViewById(R.id.etConsignee)).getText().toString());
		assertEquals(province + city + county, text(edit2, R.id.tvDistrict));
		save(edit2);
		done(edit2);
	}

	/** c) 收货地址：经省市区县添加、编辑、删除；已有 5 个时不能再加 */
	@Test
	public void shippingAddresses() throws Exception {
		logIn("13800008001");
		ShipAddrManagerAct manager = Robolectric.setupActivity(ShipAddrManagerAct.class);
		manager.findViewById(R.id.btnAddShipAddr).performClick();
		addAddress(manager, "张三", "广东省", "深圳市", "南山区");
		ListView list = (ListView) manager.findViewById(R.id.shipAddrListView);
		assertEquals(1, list.getCount());
		assertEquals("广东省深圳市南山区", ships().get(0).getState() + ships().get(0).getCity() + ships().get(0).getCounty());

		list.performItemClick(null, 0, 0);
		ShipAddrDetailAct detail = next(manager, ShipAddrDetailAct.class);
		assertEquals("张三", text(detail, R.id.tvRecipient));
		save(detail);
		ShipAddrEditAct edit = next(detail, ShipAddrEditAct.class);
		type(edit, R.id.etAddr, "科技路2号");
		save(edit);
		done(edit);
		assertEquals(1, ships().size());
		assertEquals("科技路2号", ships().get(0).getAddress());

		list.performItemClick(null, 0, 0);
		final ShipAddrDetailAct d2 = next(manager, ShipAddrDetailAct.class);
		d2.findViewById(R.id.btnDelete).performClick();
		done(d2);
		assertEquals(0, list.getCount());

		for (int i = 0; i < 5; i++) {
			ShipmentInfo s = new ShipmentInfo();
			s.setState("北京市");
			new HttpConnector().requestByHttpPut("http://glms.example/api/account/save_shipment", Request.saveShipment(s), null, false);
		}
		Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), null);
		final ShipAddrManagerAct m2 = Robolectric.setupActivity(ShipAddrManagerAct.class);
		expectToast(() -> m2.findViewById(R.id.btnAddShipAddr).performClick(), "最多只能保存5个地址");
	}
}

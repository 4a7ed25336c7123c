// Stand-in for the app's backend (the account, GLMS and shop servers behind the *.example hosts in the code):
// a small JDK HTTP server on 127.0.0.1 that keeps its state in memory and computes every answer from it.
package com.zalrilix.v2.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * 说明：后台替身。每个路径一个处理类，都在 routes() 中登记；验证码只能由 lastCode() 取得（代替短信）
 */
public class BackendServer {

	final State state = new State();
	private final HttpServer server;

	/** port 为 0 时取一个空闲端口 */
	public BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		state.host = "127.0.0.1:" + server.getAddress().getPort();
		routes();
		server.start();
	}

	private void routes() {
		add("/api/account/get_verify_code", new AccountApi.GetVerifyCode());
		add("/api/account/register", new AccountApi.Register());
		add("/api/account/reset_challenge", new RegisterApi.ResetChallenge());
		add("/api/account/upload_img", new RegisterApi.UploadImg());
		add("/api/account/login", new AccountApi.Login());
		add("/api/account/get_user_info", new AccountApi.GetUserInfo());
		add("/api/account/get_comm_status", new AccountApi.GetCommStatus());
		add("/api/profile/get_home", new ConfigApi.GetProfile(0));
		add("/api/profile/get_roam", new ConfigApi.GetProfile(1));
		add("/api/operator/get_country_info", new ConfigApi.GetCountryInfo());
		add("/api/operator/get_express_price", new ConfigApi.GetExpressPrice());
		add("/api/order/query", new OrderApi.Query());
		add("/api/contact/fetch_token", new ContactApi.FetchToken());
		add("/api/account/update_user_info", new ProfileApi.UpdateUserInfo());
		add("/api/account/change_challenge", new ProfileApi.ChangeChallenge());
		add("/api/account/set_ringtone", new ProfileApi.SetRingtone());
		add("/api/account/logout", new ProfileApi.Logout());
		add("/api/app/get_version", new ProfileApi.AppVersion());
		add("/api/money/recharge", new MoneyApi.Recharge());
		add("/api/money/get_balance", new MoneyApi.GetBalance());
		add("/api/trip/get_multi_trip", new TripApi.GetMultiTrip());
		add("/api/trip/get_itinerary", new TripApi.GetItinerary());
		add("/api/operator/get_packages", new ShopApi.GetPackages());
		add("/api/operator/get_fast_price", new ShopApi.GetFastPrice());
		add("/api/operator/get_noroam_price", new ShopApi.GetNoRoamPrice());
		add("/api/order/check_date", new ShopApi.CheckDate());
		add("/api/order/newfast", new ShopApi.NewFast());
		add("/api/adv/get_list", new ShopApi.GetAdvList());
		server.createContext("/api/adv/download", new ShopApi.AdvImage(state));
		add("/api/contact/get_head_img", new HeadApi.GetHeadImg());
		add("/api/contact/get_service_num", new ServiceNumApi());
		add("/api/account/save_shipment", new CheckoutApi.SaveShipment());
		add("/api/account/delete_shipment", new CheckoutApi.DeleteShipment());
		add("/api/order/check_coupon", new CheckoutApi.CheckCoupon());
		add("/api/order/new", new CheckoutApi.NewOrder());
		add("/api/order/pay", new CheckoutApi.Pay());
		add("/api/order/cancel", new CheckoutApi.Cancel());
		GroupApi.routes().forEach(this::add);
		add("/api/message/send", new MessageApi.Send());
		add("/api/message/get", new MessageApi.Get());
		add("/api/trip/set_active", new RenewApi.SetActive());
		add("/api/operator/get_reorder_price", new RenewApi.ReorderPrice());
		add("/api/order/append", new RenewApi.Append());
		add("/api/order/appendfast", new RenewApi.AppendFast());
	}

	private void add(String path, Api api) {
		api.state = state;
		server.createContext(path, api);
	}

	public String url() {
		return "http://" + state.host;
	}

	/** 最近一次发给该号码的验证码（短信的替代） */
	public String lastCode(String number) {
		synchronized (state) {
			return state.codes.get(number);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println(s.url());
	}

	/** 存下的图片（上传的头像），没有时为 null */
	public byte[] image(String name) {
		synchronized (state) {
			return state.images.get(name);
		}
	}

	/** 替身提供的 App 版本（如 "2.1"） */
	public void setAppVersion(String version) {
		synchronized (state) {
			state.appVersion = version;
		}
	}

	/** 替身保存的问候语 */
	public String ringtone(String number) {
		synchronized (state) {
			return state.users.get(number).ringtone;
		}
	}

	/** 替身保存的改过的密码的 MD5 */
	public String challenge(String number) {
		synchronized (state) {
			return state.users.get(number).challenge;
		}
	}

	/** 给某用户的余额加钱（只有测试这样做） */
	public void credit(String number, double amount) {
		synchronized (state) {
			state.users.get(number).balance += amount;
		}
	}

	/** 某笔待付的充值：用户与金额；没有时为 null */
	public Map<String, Object> recharge(String tradeNo) {
		synchronized (state) {
			return state.recharges.get(tradeNo);
		}
	}

	/** 给用户加一次行程及其行程单（TripInfoList 格式的 JSON，活动不带编号），返回行程编号 */
	public String addTrip(String userName, String mcc, String roamingNum, String itinerary) {
		synchronized (state) {
			return TripApi.add(state, state.users.get(userName), mcc, roamingNum, itinerary);
		}
	}

	/** 给用户加一张已付订单（代替购买与付款）：一个 orderType 类的套餐，其行程的境外号码为 roamingNum，从今天起 days 天 */
	public void addPaidOrder(String userName, int orderType, String roamingNum, int days) {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		synchronized (state) {
			RenewApi.addOrder(state, state.users.get(userName), orderType, "", "", f.format(now), f.format(now + days * 86400000L)).put("roamingNum", roamingNum);
		}
	}

	/** 给用户加一笔已付款的订单（一次行程：订单类型、国家、起止日期），返回行程编号（测试与启动用） */
	public String addOrder(String userName, int orderType, String mcc, String mnc, String begin, String end) {
		synchronized (state) {
			return (String) RenewApi.addOrder(state, state.users.get(userName), orderType, mcc, mnc, begin, end).get("tripId");
		}
	}
}

/*
 * Process-wide singleton holding the login session, cached server replies and settings backed by
 * SharedPreferences. login() drives the post-login chain. That chain stores the home MCC/MNC,
 * decides home or roaming, refreshes profiles, express price, user info and orders, and loads the
 * SMC address that smc() uses for messages. Most request methods block on HttpConnector and so run
 * on worker threads; the ones that start their own thread say so. Cart and flags live in the
 * "zalrilix" preferences, while profiles and countries live in ConfigDBHelper.
 */
package com.zalrilix.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;

import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.db.ConfigDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Order;
import com.zalrilix.v2.noroaming.NoRoamingService;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.response.GetCommStatus;
import com.zalrilix.v2.response.GetCountryInfo;
import com.zalrilix.v2.response.GetExpressPrice;
import com.zalrilix.v2.response.GetProfile;
import com.zalrilix.v2.response.GetAppVersion;
import com.zalrilix.v2.response.GetBalance;
import com.zalrilix.v2.response.GetProfile.Profile;
import com.zalrilix.v2.response.Login;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.UploadImg;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import android.app.Application;
import android.content.IntentFilter;
import com.zalrilix.model.Adv;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.receiver.AdvReceiver;
import com.zalrilix.v2.response.GetAdv;
import com.zalrilix.v2.service.AdvMsgService;
import com.zalrilix.v2.util.DLoadComAdvImgTask;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.response.NewOrder;
import com.zalrilix.v2.activity.PayOkActivity;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.GetMessages;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.util.FetchTokenOneTask;
/**
 * 说明：全局引擎，保存登录会话与本地设置
 */
public class Engine implements FetchTokenOneTask.OnFetchTokenListener {

	/**
	 * Replaced whenever a different application context is passed in; getInstance() without
	 * arguments returns null until the context form has run once.
	 */
	private static Engine instance;

	private Context context;
	private SharedPreferences sp;

	/**
	 * Set only by login(); shutDown leaves it as it is.
	 */
	public boolean isLogIn;
	public boolean isHeadImg;
	/**
	 * Starts true and is recomputed by judgeHomeOrRoam during login; smc() and login() branch on
	 * it.
	 */
	public boolean homeLogin = true;
	public boolean isRegisted;
	/**
	 * Loaded from preferences at construction; setUserName changes only this field, while
	 * saveUserName also persists it.
	 */
	public String userName;
	public Activity homePageAct;

	private Engine(Context context) {
		// Keeps the application context, so the singleton never holds an Activity.
		this.context = context.getApplicationContext();
		sp = this.context.getSharedPreferences("zalrilix", Context.MODE_PRIVATE);
		userName = loadUserName();
	}

	public static synchronized Engine getInstance(Context context) {
		// Compares contexts by identity, so the same application context keeps the existing
		// instance and its cached state.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Engine(context);
		}
		return instance;
	}

	public static Engine getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void saveUserName(String userName) {
		this.userName = userName;
		// commit() writes synchronously and blocks the calling thread until the preference file is
		// written.
		sp.edit().putString("user_name", userName).commit();
	}

	public String loadUserName() {
		// Empty string when nothing has been saved.
		return sp.getString("user_name", "");
	}

	public void saveLongPassword(String password) {
		sp.edit().putString("long_password", password).commit();
	}

	public String loadLongPassword() {
		return sp.getString("long_password", "");
	}

	public void setLastLoginToSp(boolean lastLogin) {
		sp.edit().putBoolean("last_login", lastLogin).commit();
	}

	// ===== 会话：登录、个人资料、订单、配置文件、国家表、快递费（均向后台请求并保存应答） =====

	private static final String GLMS = "http://glms.example/";
	private GetUsrInfoRsp userInfo;
	/**
	 * queryOrder and shutDown replace these lists instead of changing them, so a list already
	 * handed out keeps its old contents.
	 */
	private List<Order> prepaidOrderList = new ArrayList<Order>();
	private List<Order> unpaidOrderList = new ArrayList<Order>();
	private List<Order> finishedOrderList = new ArrayList<Order>();
	/**
	 * Replaced only when syncExpressPrice succeeds; null until then.
	 */
	public GetExpressPrice getExpressPrice;
	/**
	 * Server addresses from the stored profiles; null until getHomeProfileFromDB or
	 * getRoamProfileFromDB finds a matching profile.
	 */
	private String homeSmcLoc, roamSmcLoc, roamGlmsLoc;
	/**
	 * One list instance for the life of the engine; getCountryInfoFromDB refills it in place.
	 */
	private List<CountryInfo> countryInfo = new ArrayList<CountryInfo>();
	private ConfigDBHelper configDB;
	/**
	 * Set by any login attempt, so autoLogin starts at most one silent login per process, even
	 * after a failed or offline attempt.
	 */
	private boolean loginRan;

	private synchronized ConfigDBHelper configDB() {
		// Lazy and synchronized, so worker threads share one helper.
		if (configDB == null) {
			configDB = new ConfigDBHelper(context);
		}
		return configDB;
	}

	private String put(String url, String body, Context context) {
		// Every request is a PUT with a JSON body, and the final flag is always false here; a null
		// context is passed where no screen is involved.
		return new HttpConnector().requestByHttpPut(url, body, context, false);
	}

	/** 登录（type 0 归属地 GLMS，1 漫游地 GLMS），信封带保存的长期密码；网络失败时返回 null */
	public Login loginRequest(String baseUrl, int type, String userName, Context context) {
		loginRan = true;
		// Sends the stored home-profile, roam-profile and country versions (0 when never saved),
		// so the reply's change flags show which tables to fetch again.
		String json = put(baseUrl + "api/account/login", Request.login(type, userName, sp.getInt("hp_ver", 0), sp.getInt("rp_ver", 0), sp.getInt("country_ver", 0)), context);
		if (json == null) {
			return null;
		}
		Login login = Response.getLogin(json);
		if (login.getResponseInfo().isSuccess()) {
			// setUserName is followed by saveUserName, which sets the same field and also persists
			// it.
			setUserName(userName);
			saveUserName(userName);
		}
		return login;
	}

	/**
	 * 登录并做登录后的各步（登录界面与启动时的自动登录共用）：资料、订单、配置、国家表、快递费与行程服务；
	 * 被拒时清除保存的密码并提示服务器的信息。网络失败时返回 null
	 */
	public Login login(String userName, Context context) {
		// Always logs in at the home GLMS first; the roaming GLMS is contacted later only when the
		// stored roam profile names one.
		Login login = loginRequest(GLMS, 0, userName, context);
		if (login == null) {
			return null;
		}
		// A rejection turns off auto-login and wipes the saved password, so the next start does
		// not retry.
		if (!login.getResponseInfo().isSuccess()) {
			isLogIn = false;
			setLastLoginToSp(false);
			saveLongPassword("");
			Res.toastErrCode(context, login.getResponseInfo());
			return login;
		}
		isLogIn = true;
		setLastLoginToSp(true);
		// Order matters: the default MCC/MNC must be saved before judgeHomeOrRoam compares the SIM
		// with them, and profiles are fetched before the DB lookup below that sets the SMC
		// addresses.
		getCommStatusRequest(context);
		setDefaultMCC(login.getData().getInherent_mcc());
		setDefaultMNC(login.getData().getInherent_mnc());
		judgeHomeOrRoam();
		// A flag of 1 means the version sent was out of date; the profile is fetched again and its
		// new version stored.
		if (login.getData().getHome_config_change_flag() == 1) {
			getHomeProfileRequest(GLMS, null);
		}
		if (login.getData().getRoam_config_change_flag() == 1) {
			getRoamProfileRequest(GLMS, null);
		}
		syncExpressPrice();
		getUserInfoRequest(getUserName(), null);
		queryOrder(context, "3");
		context.sendBroadcast(new Intent("com.zalrilix.v2.onMyZalrilixChanged"));
		// At home only the home SMC is loaded. When roaming, the roam SMC and GLMS come from the
		// roam profile, and a type 1 login to that GLMS follows, whose reply is not used.
		if (homeLogin) {
			getHomeProfileFromDB(getSimMcc(), getSimMnc());
		} else {
			getRoamProfileFromDB(getSimMcc(), getSimMnc());
			if (getRoamGlmsLoc() != null) {
				loginRequest("http://" + getRoamGlmsLoc() + "/", 1, getUserName(), null);
			}
		}
		if (login.getData().getCountry_info_update_flag() == 1) {
			getCountryInfoRequest(null);
		}
		// TravelService is started after every successful login.
		context.startService(new Intent(context, TravelService.class));
		return login;
	}

	/** 启动时：保存了自动登录状态、本进程还没有登录过时，以保存的用户名与密码静默登录 */
	public void autoLogin(final Context context) {
		// Needs last_login set by an earlier successful login; loginRan is set here before the
		// thread starts, so a second call in the meantime does nothing.
		if (sp.getBoolean("last_login", false) && !loginRan) {
			loginRan = true;
			new Thread() {
				@Override
				public void run() {
					login(loadUserName(), context);
				}
			}.start();
		}
	}

	public void getUserInfoRequest(String userName, Context context) {
		// userInfo changes only on success, so a failed call keeps the previous value.
		GetUsrInfoRsp rsp = Response.parse(put(GLMS + "api/account/get_user_info", Request.getUserInfo(userName), context), GetUsrInfoRsp.class);
		if (rsp.getResponseInfo().isSuccess()) {
			userInfo = rsp;
		}
	}

	public GetUsrInfoRsp getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(GetUsrInfoRsp userInfo) {
		this.userInfo = userInfo;
	}

	/** 查询订单（type "3" 为全部），按状态分成未付款（0）、已完成（3）与已付款三张表 */
	public void queryOrder(Context context, String type) {
		// Status 0 goes to unpaid, 3 to finished and any other to prepaid; e.g. statuses [0,1,3,2]
		// give unpaid 1, finished 1, prepaid 2.
		OrderQueryRsp rsp = Response.parse(put("http://shop.example/api/order/query", Request.queryOrder(type), context), OrderQueryRsp.class);
		if (rsp.getResponseInfo().isSuccess()) {
			List<Order> prepaid = new ArrayList<Order>(), unpaid = new ArrayList<Order>(), finished = new ArrayList<Order>();
			for (Order o : rsp.getData().getOrders()) {
				(o.getOrderStatus() == 0 ? unpaid : o.getOrderStatus() == 3 ? finished : prepaid).add(o);
			}
			// The lists are assigned only after a successful reply, so a failed query leaves all
			// three as they were.
			prepaidOrderList = prepaid;
			unpaidOrderList = unpaid;
			finishedOrderList = finished;
		}
	}

	public List<Order> getPrepaidOrderList() {
		return prepaidOrderList;
	}

	public List<Order> getUnpaidOrderList() {
		return unpaidOrderList;
	}

	public List<Order> getFinishedOrderList() {
		return finishedOrderList;
	}

	/** 通信状态：是否已开通旅信通 */
	public void getCommStatusRequest(Context context) {
		GetCommStatus rsp = Response.parse(put(GLMS + "api/account/get_comm_status", Request.base(), context), GetCommStatus.class);
		if (rsp.getResponseInfo().isSuccess()) {
			// Stored so later reads work offline; 0 is assumed when it was never fetched.
			sp.edit().putInt("no_roaming", rsp.getData().getNo_roaming()).commit();
		}
	}

	/** 1 为已开通旅信通 */
	public int getNoRoamingFromSp() {
		return sp.getInt("no_roaming", 0);
	}

	public String getDefaultMCC() {
		return sp.getString("default_mcc", "");
	}

	public void setDefaultMCC(String mcc) {
		sp.edit().putString("default_mcc", mcc).commit();
	}

	public String getDefaultMNC() {
		return sp.getString("default_mnc", "");
	}

	public void setDefaultMNC(String mnc) {
		sp.edit().putString("default_mnc", mnc).commit();
	}

	/** 手机卡的 MCC；没有卡时视为在归属地 */
	public String getSimMcc() {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// getSimOperator gives the MCC (3 digits) followed by the MNC; e.g. "46000" gives MCC
		// "460" and MNC "00". Empty or short values fall back to the saved home values.
		return op != null && op.length() > 3 ? op.substring(0, 3) : getDefaultMCC();
	}

	public String getSimMnc() {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		return op != null && op.length() > 3 ? op.substring(3) : getDefaultMNC();
	}

	/** 手机卡的国家与归属 MCC 相同时为在归属地登录 */
	public void judgeHomeOrRoam() {
		// With no SIM both sides are the saved default MCC, so homeLogin becomes true.
		homeLogin = getSimMcc().equals(getDefaultMCC());
	}

	public void getHomeProfileRequest(String url, Context context) {
		GetProfile rsp = Response.parse(put(url + "api/profile/get_home", Request.base(), context), GetProfile.class);
		if (rsp.getResponseInfo().isSuccess()) {
			// Profile kind 0 is home and 1 is roam; getProfile selects stored rows by the same
			// numbers.
			configDB().saveProfiles(0, rsp.getData().getProfiles());
			setHPVerToSp(rsp.getData().getVersion());
		}
	}

	public void getRoamProfileRequest(String url, Context context) {
		GetProfile rsp = Response.parse(put(url + "api/profile/get_roam", Request.base(), context), GetProfile.class);
		if (rsp.getResponseInfo().isSuccess()) {
			configDB().saveProfiles(1, rsp.getData().getProfiles());
			setRPVerToSp(rsp.getData().getVersion());
		}
	}

	public void getHomeProfileFromDB(String mcc, String mnc) {
		Profile p = configDB().getProfile(0, mcc, mnc);
		// No profile for this MCC/MNC sets the address to null.
		homeSmcLoc = p == null ? null : p.getSmc_loc();
	}

	public void getRoamProfileFromDB(String mcc, String mnc) {
		Profile p = configDB().getProfile(1, mcc, mnc);
		roamSmcLoc = p == null ? null : p.getSmc_loc();
		// Both roam addresses come from the same profile row, so they are always set or cleared
		// together.
		roamGlmsLoc = p == null ? null : p.getGlms_loc();
	}

	public String getHomeSmcLoc() {
		return homeSmcLoc;
	}

	public String getRoamSmcLoc() {
		return roamSmcLoc;
	}

	public String getRoamGlmsLoc() {
		return roamGlmsLoc;
	}

	public void setHPVerToSp(int version) {
		sp.edit().putInt("hp_ver", version).commit();
	}

	public void setRPVerToSp(int version) {
		sp.edit().putInt("rp_ver", version).commit();
	}

	public void setCountryVerToSp(int version) {
		sp.edit().putInt("country_ver", version).commit();
	}

	public void syncExpressPrice() {
		// Passes a null context, unlike most of the other requests.
		GetExpressPrice rsp = Response.parse(put("http://shop.example/api/operator/get_express_price", Request.base(), null), GetExpressPrice.class);
		if (rsp.getResponseInfo().isSuccess()) {
			getExpressPrice = rsp;
		}
	}

	public void getCountryInfoRequest(Context context) {
		GetCountryInfo rsp = Response.parse(put(GLMS + "api/operator/get_country_info", Request.base(), context), GetCountryInfo.class);
		if (rsp.getResponseInfo().isSuccess()) {
			// Only the DB and the version change; the in-memory countryInfo list changes only when
			// getCountryInfoFromDB runs.
			configDB().saveCountries(rsp.getData().getCountries());
			setCountryVerToSp(rsp.getData().getVersion());
		}
	}

	/** 从数据库重读国家表，仍是同一张表（打开着的界面看到的也随之更新） */
	public void getCountryInfoFromDB() {
		// Cleared and refilled rather than replaced, so adapters holding this list see the new
		// rows.
		countryInfo.clear();
		countryInfo.addAll(configDB().getCountries());
	}

	public List<CountryInfo> getCountryInfo() {
		return countryInfo;
	}

	/** 上传头像目录中的 path.jpg：成功时在本地存为 id.jpg 与小图 id_s.jpg，返回后台给的 id；失败时返回 null */
	public String uploadImg(String path) {
		try {
			byte[] img = FileUtil.readHead(path);
			// The image is base64-encoded with NO_WRAP, so the string sent has no line breaks.
			UploadImg rsp = Response.parse(put(GLMS + "api/account/upload_img", Request.uploadImg(Base64.encodeToString(img, Base64.NO_WRAP)), null),
					UploadImg.class);
			if (!rsp.getResponseInfo().isSuccess()) {
				return null;
			}
			String id = rsp.getData().getName();
			// The same bytes are saved under both names; no scaling is done here for the _s copy.
			FileUtil.saveHead(id, img);
			FileUtil.saveHead(id + "_s", img);
			// Set only after both saves have returned.
			isHeadImg = true;
			return id;
		} catch (IOException e) {
			return null;
		}
	}
	/** 一天的行程活动（TripInfoDBHelper.getActivityList 填入） */
	public List<com.zalrilix.v2.response.TripInfoList.ActivityList> activityLists = new ArrayList<>();
	/** 用户的各次行程（TravelService 从后台取得） */
	public List<com.zalrilix.v2.net_interface.GetMultiTripRsp.Data.Trip> tripList = new ArrayList<>();

	// ===== 我的：余额、注销、头像、版本检测 =====

	private double balance;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	/** 在工作线程向后台取余额，取到后保存并广播 onMyZalrilixChanged */
	public void getBalanceRequest(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread so UI callers are not blocked; a balance that is not
				// numeric text makes Double.valueOf throw NumberFormatException and ends the
				// thread.
				GetBalance rsp = Response.parse(put("http://server.example/api/money/get_balance", Request.base(), context), GetBalance.class);
				if (rsp.getResponseInfo().isSuccess()) {
					setBalance(Double.valueOf(rsp.getData().getBalance()));
					context.sendBroadcast(new Intent("com.zalrilix.v2.onMyZalrilixChanged"));
				}
			}
		}).start();
	}

	/** 注销前结束会话：清除缓存的资料、头像标记、余额与订单 */
	public void shutDown(Context context) {
		// Only cached session data is dropped; isLogIn, userName, the saved password and the cart
		// stay as they are.
		userInfo = null;
		isHeadImg = false;
		balance = 0;
		prepaidOrderList = new ArrayList<Order>();
		unpaidOrderList = new ArrayList<Order>();
		finishedOrderList = new ArrayList<Order>();
	}

	public Bitmap readUserHeadBitmap(Context context) {
		// Needs userInfo to be loaded; after shutDown, or before getUserInfoRequest succeeds, it
		// is null and this throws NullPointerException.
		return FileUtil.getBitmpHead(userInfo.getData().getPersonal_info().getHeadPortrait() + "_s");
	}

	public void setExpPriceVerToSp(int version) {
		sp.edit().putInt("exp_price_ver", version).commit();
	}

	public void setAdvVerToSp(int version) {
		sp.edit().putInt("adv_ver", version).commit();
	}

	/** 自动检查更新的设置（保存在 update_type.xml），默认 "on" */
	public String getUpdateType() {
		// Uses a preferences file separate from sp.
		return context.getSharedPreferences("update_type", Context.MODE_PRIVATE).getString("update_type", "on");
	}

	/** 版本检测，上报本机的版本名；网络失败时返回 null */
	public GetAppVersion getAppVersionRequest(String baseUrl) {
		String json = put(baseUrl + "api/app/get_version", Request.getAppVersion(Utils.getVersion(context)), null);
		// Unlike the other requests, a null body returns null here instead of being parsed.
		return json == null ? null : Response.parse(json, GetAppVersion.class);
	}

	// ===== 商城：国家表（一张表，选目的地界面在其上追加）、购物车、广告 =====

	public List<Adv> comAdvList = new ArrayList<Adv>();
	/**
	 * Created once and kept, so repeated getAdvRequest calls never register it twice.
	 */
	private AdvReceiver advReceiver;

	public String getCart() {
		return sp.getString("cart", "");
	}

	public void setCart(String cart) {
		sp.edit().putString("cart", cart).commit();
	}

	private Cart loadCart() {
		try {
			// An empty string means no cart yet; any failure to deserialize also gives an empty
			// cart, which replaces the stored one at the next save.
			return getCart().equals("") ? new Cart() : Cart.deSerialization(getCart());
		} catch (Exception e) {
			return new Cart();
		}
	}

	private void saveCart(Cart cart) {
		try {
			setCart(Cart.serialize(cart));
		} catch (IOException e) {
			LOGManager.e("购物车保存失败：" + e);
		}
	}

	/** 加入一件商品，件数、总价与已选的件数、金额随之更新 */
	public void addToCart(Commodity c) {
		Cart cart = loadCart();
		cart.getCommodityItems().add(c);
		// The count is recomputed from the list, but prices are added step by step, so the totals
		// hold only if every change goes through these methods; e.g. an empty cart plus a selected
		// item of 30 gives ttlNumber 1, ttlOrderPrice 30, selectedNum 1 and selectedOrderPrice 30.
		cart.setTtlNumber(cart.getCommodityItems().size());
		cart.setTtlOrderPrice(cart.getTtlOrderPrice() + c.getTotalPrice());
		if (c.getSelected()) {
			cart.setSelectedNum(cart.getSelectedNum() + 1);
			cart.setSelectedOrderPrice(cart.getSelectedOrderPrice() + c.getTotalPrice());
		}
		saveCart(cart);
	}

	/** 购物车中的商品都设为未选中 */
	public void selNoneInCart() {
		// The total count and price stay unchanged; only the selection state and its totals are
		// reset.
		Cart cart = loadCart();
		for (Commodity c : cart.getCommodityItems()) {
			c.setSelected(false);
		}
		cart.setSelectedNum(0);
		cart.setSelectedOrderPrice(0);
		saveCart(cart);
	}

	/** 在工作线程取广告表并下载广告图，然后由 AdvMsgService 广播，显示中的商城界面随之刷新 */
	public void getAdvRequest() {
		if (advReceiver == null) {
			// The receiver is registered both for activity lifecycle callbacks and for the
			// com.zalrilix.v2.AdvReceiver broadcast.
			advReceiver = new AdvReceiver();
			((Application) context).registerActivityLifecycleCallbacks(advReceiver);
			context.registerReceiver(advReceiver, new IntentFilter("com.zalrilix.v2.AdvReceiver"));
		}
		new Thread() {
			@Override
			public void run() {
				GetAdv rsp = Response.parse(put("http://adv-server.example/api/adv/get_list", Request.base(), null), GetAdv.class);
				if (rsp.getResponseInfo().isSuccess()) {
					for (Adv adv : rsp.getData().getAdvs()) {
						try {
							// get() waits for each download on this worker thread, so images are
							// fetched one at a time and all are done before the list is published;
							// a failed image is logged and skipped.
							new DLoadComAdvImgTask().execute(adv.getBig_adv_pic()).get();
						} catch (Exception e) {
							LOGManager.e("广告图下载失败：" + e);
						}
					}
					// The reference is swapped only after the downloads, so readers see either the
					// old list or the complete new one.
					comAdvList = rsp.getData().getAdvs();
					context.startService(new Intent(context, AdvMsgService.class));
				}
			}
		}.start();
	}

	// ===== 付款与付款后的刷新（订单界面用） =====

	/** 从余额付未付款的订单（工作线程调用），成功后打开付款成功界面 */
	public void gotoPayment(String orderId, int paymentMode, int currencyUnit, String money, Context context) {
		// Blocks on the network, so it must run off the UI thread; the new balance comes from the
		// payment reply without a separate balance request.
		NewOrder rsp = Response.newOrder(put("http://shop.example/api/order/pay", Request.payOrder(orderId, paymentMode, currencyUnit, money), context));
		if (!rsp.getResponseInfo().isSuccess()) {
			Res.toastErrCode(context, rsp.getResponseInfo());
		} else {
			setBalance(Double.valueOf(rsp.getData().getAccountBalance()));
			context.startActivity(new Intent(context, PayOkActivity.class));
		}
	}

	/** 付款后在工作线程刷新个人资料、订单与通信状态 */
	public void syncProfilesThread() {
		new Thread() {
			@Override
			public void run() {
				// Uses the session userName field; null contexts are passed because no screen is
				// shown.
				getUserInfoRequest(userName, null);
				queryOrder(context, "3");
				getCommStatusRequest(null);
			}
		}.start();
	}

	/** 通讯录状态：0 还没从系统通讯录复制，1 已复制（之后只读应用数据库） */
	public int getContactStatusFromSp() {
		return sp.getInt("contact_status", 0);
	}

	public void setContactStatusToSp(int status) {
		sp.edit().putInt("contact_status", status).commit();
	}

	/** 取头像大图存为 head_img/name.jpg，成功时为 true（工作线程调用） */
	public boolean downloadBigHeadImg(Context context, String name) {
		com.zalrilix.v2.response.GetHeadImg rsp = Response.parse(put(GLMS + "api/contact/get_head_img",
				Request.getHeadImg(null, name), context), com.zalrilix.v2.response.GetHeadImg.class);
		// && skips the save when the request failed, so the result is true only when both the
		// reply and the save succeed.
		return rsp.getResponseInfo().isSuccess() && com.zalrilix.v2.util.DLoadOneHeadImgTask.save(name, rsp.getData().getImg());
	}

	/** 应用刚拨出（或旅信电话接通）的通话，通话记录页从系统通话记录复制后清空 */
	public com.zalrilix.model.CallRecord currentCallRecord;

	// ===== 群与消息 =====

	/** 群成员、有效期与名称（群已解散或自己已不在群中时成员为空） */
	public GetGroupMsg getGroupMsg(Context context, String groupId) {
		return Response.getGroupMsg(put(GLMS + "api/group/get_group_msg", Request.getGroupMsg(groupId), context));
	}

	/** 消息服务器：归属地或漫游地的 SMC（如群的修改所用） */
	private String smc() {
		// homeLogin picks the SMC; the address is whatever the last profile lookup stored.
		return "http://" + (homeLogin ? homeSmcLoc : roamSmcLoc) + "/";
	}

	/** 发出一条消息（工作线程调用） */
	public BaseRsp sendMessage(Context context, TraMessage message) {
		return Response.parse(put(smc() + "api/message/send", Request.sendMessage(message), context), BaseRsp.class);
	}

	/** 取发给自己的消息，各存为收到的消息（工作线程调用）；收到提醒时通知提醒设置 */
	public void getMessages(Context context) {
		GetMessages rsp = Response.parse(put(smc() + "api/message/get", Request.base(), context), GetMessages.class);
		if (rsp.getResponseInfo().isSuccess()) {
			for (TraMessage m : rsp.getData().getMessages()) {
				// Each message is tagged with the current user and msg_type 2 before it is stored;
				// content_type 3 also sends the setAlarm broadcast.
				m.setUser_name(userName);
				m.setMsg_type(2);
				ZalrilixMessageDBHelper.getInstance().addMessage(m);
				if (m.getContent_type() == 3) {
					context.sendBroadcast(new Intent("com.zalrilix.receiver.setAlarm"));
				}
			}
		}
	}

	/** 消息或会话界面显示时：在工作线程取消息，存好后在界面线程 refresh */
	public void getMessages(final Activity activity, final Runnable refresh) {
		new ProgressOverlay(activity).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// Calls the Context overload with the activity, so fetching and storing finish
				// before refresh is posted.
				getMessages(activity);
				activity.runOnUiThread(refresh);
			}
		});
	}

	/** 会话置顶（按号码或群 id）：1 置顶，0 不置顶 */
	public int getIsMsgTopType(String number) {
		// The key is msg_top_ plus the number or group id, so each conversation has its own entry;
		// one that was never saved reads 0.
		return sp.getInt("msg_top_" + number, 0);
	}

	public void saveIsMsgTopType(String number, int type) {
		sp.edit().putInt("msg_top_" + number, type).commit();
	}

	/** 号码已在通讯录中 */
	public boolean isInContacts(String number) {
		// Any contact found for the number counts; how numbers are matched is left to
		// ContactDBHelper.
		return ContactDBHelper.getInstance().getContactByNumber(number) != null;
	}

	/** 取号码标记完成（FetchTokenOneTask），通讯录随之刷新 */
	public void onSucess() {
		context.sendBroadcast(new Intent("com.zalrilix.v2.onContactChanged"));
	}

	public void onFail() {
	}

	// ===== 旅信电话 =====

	/** 启动旅信电话服务（不带消息） */
	public void startNoRoamingSvr(Context context) {
		context.startService(new Intent(context, NoRoamingService.class));
	}

	/** 把消息号 msgId 交给旅信电话服务 */
	public void startNoRoamingSvr(Context context, int msgId) {
		// The id goes in the MSG_ID extra; hangUp and answerPhone are this call with fixed ids.
		context.startService(new Intent(context, NoRoamingService.class).putExtra("MSG_ID", msgId));
	}

	public void hangUp(Context context) {
		startNoRoamingSvr(context, MsgId.APP_AGENT_BYE_IND);
	}

	public void answerPhone(Context context) {
		startNoRoamingSvr(context, MsgId.APP_AGENT_CALLED_RSP);
	}

	/** 服务中也能弹出的提示框；按钮文字为空时只有“确定” */
	public void showSysDialog(Context context, String title, String msg, String ok, String cancel) {
		// ok and cancel must be non-null; an empty string stands for the default, e.g. cancel ""
		// gives a dialog with a single button.
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok.length() > 0 ? ok : "确定", null);
		if (cancel.length() > 0) {
			b.setNegativeButton(cancel, null);
		}
		AlertDialog dialog = b.create();
		// TYPE_SYSTEM_ALERT lets the dialog show from a Service context; it needs the system alert
		// window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/** 删去购物车中选中的商品，件数与总价随之更新 */
	public void delSelectedInCart() {
		Cart cart = loadCart();
		// Iterator.remove lets items be dropped while looping; e.g. items of 30 (selected) and 20
		// give a total of 50 − 30 = 20 and a count of 1.
		for (java.util.Iterator<Commodity> i = cart.getCommodityItems().iterator(); i.hasNext();) {
			Commodity c = i.next();
			if (c.getSelected()) {
				i.remove();
				cart.setTtlOrderPrice(com.zalrilix.v2.util.ArithUtil.sub(cart.getTtlOrderPrice(), c.getTotalPrice()));
			}
		}
		cart.setTtlNumber(cart.getCommodityItems().size());
		// No selected item remains after the loop, so the selected totals are reset to 0.
		cart.setSelectedNum(0);
		cart.setSelectedOrderPrice(0);
		saveCart(cart);
	}

}

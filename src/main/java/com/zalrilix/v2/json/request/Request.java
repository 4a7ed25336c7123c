/*
 * Builds the JSON request bodies sent to the server as strings. Each public method names its
 * fields and hands them to form, which places them under "data" in an envelope with the user name
 * and the stored long password from Engine. Lists of numbers become JSON arrays, and the cart and
 * outgoing messages are first turned into JSON with Gson. generateSendMessage is the exception: it
 * returns the TraMessage that sendMessage later serializes.
 */
package com.zalrilix.v2.json.request;

import android.content.Context;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.TraMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import com.google.gson.Gson;
import com.zalrilix.v2.model.Cart;

/**
 * 说明：请求报文。信封为用户名与保存的长期密码（服务器据此识别请求方），各请求的字段放在 "data" 下
 */
public class Request {

	/**
	 * Read from Engine on every call, so the envelope always reflects the user logged in at that
	 * moment.
	 */
	public static JSONObject generateBaseJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", Engine.getInstance().getUserName());
		json.put("password", Engine.getInstance().loadLongPassword());
		return json;
	}

	/** 信封加上 data：键值依次给出 */
	private static String form(Object... keyValues) {
		// keyValues alternates key and value: keys must be Strings and the count must be even, or
		// the cast or the index fails. A null value is skipped, because org.json's put removes the
		// key instead of storing null, so form("a", null) yields an empty data object.
		try {
			JSONObject json = generateBaseJson();
			JSONObject data = new JSONObject();
			for (int i = 0; i < keyValues.length; i += 2) {
				data.put((String) keyValues[i], keyValues[i + 1]);
			}
			json.put("data", data);
			return json.toString();
		} catch (JSONException e) {
			// A JSONException from put, for example for a NaN or infinite double such as
			// crbtPrice, surfaces as an unchecked IllegalArgumentException, so callers need no try
			// block.
			throw new IllegalArgumentException(e);
		}
	}

	public static String regist(String nickname, String userName, String verifyCode, String countryCode, Context context, String gender, String headImg) {
		return form("nickname", nickname, "username", userName, "verify_code", verifyCode, "country_code", countryCode, "gender", gender, "head_img", headImg);
	}

	public static String getVerifyCode(String userName) {
		return form("username", userName);
	}

	public static String login(int type, String userName, int homeProfileVer, int roamProfileVer, int countryVer) {
		return form("username", userName, "type", type, "hp_ver", homeProfileVer, "rp_ver", roamProfileVer, "country_ver", countryVer);
	}

	public static String getUserInfo(String userName) {
		return form("username", userName);
	}

	public static String queryOrder(String type) {
		return form("type", type);
	}

	/** 号码列表：各号码是否旅信用户及其境外临时号码 */
	public static String fetchToken(List<ContactModel.TagNumber> numbers) {
		JSONArray array = new JSONArray();
		for (ContactModel.TagNumber t : numbers) {
			// Only the number text of each TagNumber is sent, in list order.
			array.put(t.getValue());
		}
		return form("numbers", array);
	}

	/** 无字段的请求（配置文件、国家表、快递费、通信状态） */
	public static String base() {
		// Produces the envelope with an empty data object.
		return form();
	}

	public static String resetChallenge(String userName, String verifyCode, Context context) {
		return form("username", userName, "verify_code", verifyCode);
	}

	/** img 为 Base64 的图片 */
	public static String uploadImg(String img) {
		return form("img", img);
	}

	public static String changeChallenge(String userName, String oldMd5, String newMd5, Context context) {
		return form("username", userName, "old_password", oldMd5, "new_password", newMd5);
	}

	public static String logout(int type, String userName, Context context) {
		return form("type", type, "username", userName);
	}

	/** 为 null 的项不放入 */
	public static String updateUserInfo(String nickname, String headPortrait, String mobilePhone) {
		return form("nickname", nickname, "head_portrait", headPortrait, "mobile_phone", mobilePhone);
	}

	public static String setRingtone(String userName, String ringtone) {
		return form("username", userName, "ringtone", ringtone);
	}

	public static String getAppVersion(String version) {
		return form("version", version);
	}

	/** 充值：金额为 "100 元" 这样的标签 */
	public static String alipayApp(int type, String userName, String currencyUnit, String amount) {
		return form("type", type, "username", userName, "currency_unit", currencyUnit, "amount", amount);
	}

	public static String getPackages(String userName, String mcc) {
		return form("username", userName, "mcc", mcc);
	}

	/** 购买日期检查：起止日期、套餐类型与要用这段日期的号码 */
	public static String checkDate(String beginDate, String endDate, int pkgType, List<String> phoneNums) {
		// new JSONArray(Collection) keeps the phone numbers in list order.
		return form("begin_date", beginDate, "end_date", endDate, "pkg_type", pkgType, "phone_nums", new JSONArray(phoneNums));
	}

	public static String getFastPrice(String userName, String mcc, String mnc) {
		return form("username", userName, "mcc", mcc, "mnc", mnc);
	}

	/** 新订单：整个购物车（商品、手机卡、配送、优惠券、付款方式与金额） */
	public static String newOrder(String userName) {
		try {
			// The cart is kept in Engine as Base64 of a Java-serialized Cart and is decoded back
			// to an object here. Gson then writes its private fields under their field names, such
			// as commodityItems and ttlOrderPrice. Gson leaves out null fields, so a cart without
			// expressInfo or couponInfo sends neither key.
			Cart cart = Cart.deSerialization(Engine.getInstance().getCart());
			// Gson's output is parsed back into a JSONObject so it nests as an object under "cart"
			// rather than as a quoted string.
			return form("username", userName, "cart", new JSONObject(new Gson().toJson(cart)));
		} catch (Exception e) {
			// Any failure along the way, whether Base64, stream, class lookup or JSON, surfaces as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static String payOrder(String orderId, int paymentMode, int currencyUnit, String money) {
		return form("order_id", orderId, "payment_mode", paymentMode, "currency_unit", currencyUnit, "money", money);
	}

	public static String cancelOrder(String orderId, String subOrderId) {
		return form("order_id", orderId, "sub_order_id", subOrderId);
	}

	/** 续费：天数、流量（MB）、语音（分钟）三者之一 */
	public static String orderAppend(int linkSource, String userName, String usedUserName, int orderType, String orderId, String tripId,
			int currencyUnit, String totalFee, int days, int dataMB, int voiceMin, int paymentMode) {
		// All three quantities are always sent, with whatever values the caller passes.
		return form("link_source", linkSource, "username", userName, "used_username", usedUserName, "order_type", orderType, "order_id", orderId,
				"trip_id", tripId, "currency_unit", currencyUnit, "total_fee", totalFee, "days", days, "data", dataMB, "voice", voiceMin,
				"payment_mode", paymentMode);
	}

	public static String formAppendFastReq(int linkSource, String userName, String orderId, String tripId, String totalFee, double crbtPrice,
			int days, int paymentMode) {
		return form("link_source", linkSource, "username", userName, "order_id", orderId, "trip_id", tripId, "total_fee", totalFee,
				"crbt_price", crbtPrice, "days", days, "payment_mode", paymentMode);
	}

	/** 续费价格：reorderType 1 天数，2 流量，3 语音 */
	public static String reorderPrice(String userName, String mcc, String mnc, int reorderType, String tripId) {
		return form("username", userName, "mcc", mcc, "mnc", mnc, "reorder_type", reorderType, "trip_id", tripId);
	}

	/** 头像：按号码（该用户的头像）或按头像名，另一个为 null */
	public static String getHeadImg(String number, String name) {
		// form drops whichever of number and name is null, so data carries only the other one.
		return form("number", number, "name", name);
	}

	/** 公共服务号码，type "0" 旅行服务号，"1" 客服号码 */
	public static String getServiceNum(String userName, String type) {
		return form("username", userName, "type", type);
	}

	private static JSONArray numbers(List<ContactModel.TagNumber> list) {
		JSONArray array = new JSONArray();
		for (ContactModel.TagNumber t : list) {
			array.put(t.getValue());
		}
		return array;
	}

	/** 建群：群名、成员号码、类型、有效期 */
	public static String newGroup(String name, List<ContactModel.TagNumber> numbers, int type, String expireddate) {
		return form("name", name, "numbers", numbers(numbers), "type", type, "expireddate", expireddate);
	}

	public static String getGroupMsg(String groupId) {
		return form("group_id", groupId);
	}

	public static String addMember(String groupId, List<ContactModel.TagNumber> numbers) {
		return form("group_id", groupId, "numbers", numbers(numbers));
	}

	public static String deleteMember(String groupId, List<GroupMsg> members) {
		JSONArray array = new JSONArray();
		for (GroupMsg m : members) {
			// Members are sent by number alone; the other GroupMsg fields are not included.
			array.put(m.getNumber());
		}
		return form("group_id", groupId, "members", array);
	}

	public static String quitGroup(String groupId) {
		return form("group_id", groupId);
	}

	public static String updateGroupInfo(String groupId, String name, String expireddate) {
		return form("group_id", groupId, "name", name, "expireddate", expireddate);
	}

	/** 本机用户的一条消息（存入消息库） */
	public static TraMessage generateSendMessage(String from, String groupId, String to, int contentType, String content,
			int fromType, int toType, int msgType, String nickName, String groupName, String headPortrait, String headPortraitUrl) {
		TraMessage m = new TraMessage(from, groupId, to, contentType, content, fromType, toType, msgType, nickName, groupName,
				headPortrait, headPortraitUrl);
		// Tagging the message with the logged-in user lets ZalrilixMessageDBHelper's user_name
		// filters find it once it is stored.
		m.setUser_name(Engine.getInstance().getUserName());
		return m;
	}

	/** 发出的消息：data.message 为 generateSendMessage 所建的消息 */
	public static String sendMessage(TraMessage message) {
		try {
			// Gson serializes TraMessage by its field names, and the text is parsed back so it
			// nests as an object under "message".
			return form("message", new JSONObject(new Gson().toJson(message)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 收货地址：没有 id 时为新地址 */
	public static String saveShipment(com.zalrilix.v2.net_interface.GetUsrInfoRsp.ShipmentInfo s) {
		// form omits keys whose getter returns null, which is how a missing id reaches the server.
		return form("id", s.getId(), "consignee", s.getConsignee(), "phone_num", s.getPhoneNum(), "state", s.getState(), "city", s.getCity(),
				"county", s.getCounty(), "address", s.getAddress());
	}

	public static String deleteShipment(String id) {
		return form("id", id);
	}

	public static String checkCoupon(String couponCode) {
		return form("coupon_code", couponCode);
	}

	public static String setActiveTrip(String tripId) {
		return form("trip_id", tripId);
	}

}

package com.zalrilix.v2.json.request;

import android.content.Context;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 说明：请求报文。信封为用户名与保存的长期密码（服务器据此识别请求方），各请求的字段放在 "data" 下
 */
public class Request {

	public static JSONObject generateBaseJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", Engine.getInstance().getUserName());
		json.put("password", Engine.getInstance().loadLongPassword());
		return json;
	}

	/** 信封加上 data：键值依次给出 */
	private static String form(Object... keyValues) {
		try {
			JSONObject json = generateBaseJson();
			JSONObject data = new JSONObject();
			for (int i = 0; i < keyValues.length; i += 2) {
				data.put((String) keyValues[i], keyValues[i + 1]);
			}
			json.put("data", data);
			return json.toString();
		} catch (JSONException e) {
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
			array.put(t.getValue());
		}
		return form("numbers", array);
	}

	/** 无字段的请求（配置文件、国家表、快递费、通信状态） */
	public static String base() {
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

	/** 收货地址：没有 id 时为新地址 */
	public static String saveShipment(com.zalrilix.v2.net_interface.GetUsrInfoRsp.ShipmentInfo s) {
		return form("id", s.getId(), "consignee", s.getConsignee(), "phone_num", s.getPhoneNum(), "state", s.getState(), "city", s.getCity(),
				"county", s.getCounty(), "address", s.getAddress());
	}

	public static String deleteShipment(String id) {
		return form("id", id);
	}

	public static String checkCoupon(String couponCode) {
		return form("coupon_code", couponCode);
	}

}

package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 说明：账号相关路径：验证码、注册、登录、个人资料、通信状态
 */
class AccountApi {

	/** 发验证码：随机 6 位，记在该号码下 */
	static class GetVerifyCode extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			String name = str(data, "username");
			if (!name.matches("\\+861[3-9]\\d{9}")) {
				throw Fail.account(4);
			}
			state.codes.put(name, state.randomDigits(6));
			return State.map();
		}
	}

	/** 注册：验证码相符且号码未注册时建用户，返回长期密码 */
	static class Register extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			String name = str(data, "username");
			if (!str(data, "verify_code").equals(state.codes.get(name))) {
				throw Fail.account(0);
			}
			if (state.users.containsKey(name)) {
				throw Fail.account(3);
			}
			state.codes.remove(name);
			User u = new User();
			u.userName = name;
			u.password = state.randomDigits(16);
			u.code = str(data, "verify_code");
			u.nickname = str(data, "nickname");
			u.gender = str(data, "gender");
			u.headPortrait = data.has("head_img") ? str(data, "head_img") : null;
			state.users.put(name, u);
			return State.map("password", u.password, "userName", u.userName, "inherent_mcc", u.mcc, "inherent_mnc", u.mnc);
		}
	}

	/** 登录：信封中的密码须为该用户的长期密码；App 的配置版本较旧时置更新标志 */
	static class Login extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = user(str(data, "username"));
			if (!u.password.equals(str(req, "password"))) {
				throw Fail.account(2);
			}
			int profile = num(data, "hp_ver") < state.profileVersion ? 1 : 0;
			int roam = num(data, "rp_ver") < state.profileVersion ? 1 : 0;
			int country = num(data, "country_ver") < state.countryVersion ? 1 : 0;
			return State.map("inherent_mcc", u.mcc, "inherent_mnc", u.mnc, "home_config_change_flag", profile,
					"roam_config_change_flag", roam, "country_info_update_flag", country);
		}
	}

	static class GetUserInfo extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			return State.map("personal_info", State.map("nickname", u.nickname, "mobilePhone", u.mobilePhone, "headPortrait", u.headPortrait),
					"shipment_info", u.shipments);
		}
	}

	/** 通信状态：已付订单中有旅信通套餐（orderType 2）时 no_roaming 为 1 */
	static class GetCommStatus extends Api {
		@SuppressWarnings("unchecked")
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			int noRoaming = 0;
			for (Map<String, Object> o : caller(req).orders) {
				if (!Integer.valueOf(0).equals(o.get("orderStatus"))) {
					for (Map<String, Object> info : (List<Map<String, Object>>) o.get("orderInfos")) {
						if (Integer.valueOf(2).equals(info.get("orderType"))) {
							noRoaming = 1;
						}
					}
				}
			}
			return State.map("no_roaming", noRoaming);
		}
	}
}

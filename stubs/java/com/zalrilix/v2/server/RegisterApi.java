package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * 说明：找回密码（验证码相符时给该用户一个新的长期密码，并清掉改过的密码）与上传头像（存下图片，返回其名字）
 */
class RegisterApi {

	static class ResetChallenge extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			String name = str(data, "username");
			if (!str(data, "verify_code").equals(state.codes.get(name))) {
				throw Fail.account(0);
			}
			User u = user(name);
			state.codes.remove(name);
			u.password = state.randomDigits(16);
			u.code = str(data, "verify_code");
			u.challenge = null;
			return State.map("password", u.password, "userName", u.userName);
		}
	}

	static class UploadImg extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			String name = "h" + state.randomDigits(12);
			state.images.put(name, Base64.getDecoder().decode(str(data, "img")));
			return State.map("name", name);
		}
	}
}

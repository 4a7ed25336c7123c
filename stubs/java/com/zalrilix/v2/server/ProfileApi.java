package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 说明：我的：改资料、改密码、问候语、注销、版本检测
 */
class ProfileApi {

	/** 改资料：只改请求中带的项 */
	static class UpdateUserInfo extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			if (data.has("nickname")) {
				u.nickname = str(data, "nickname");
			}
			if (data.has("head_portrait")) {
				u.headPortrait = str(data, "head_portrait");
			}
			if (data.has("mobile_phone")) {
				u.mobilePhone = str(data, "mobile_phone");
			}
			return State.map();
		}
	}

	/** 改密码：旧密码的 MD5 须与保存的相符（没改过时为注册或最近找回密码的短信验证码的 MD5），保存新密码的 MD5 */
	static class ChangeChallenge extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			if (!str(data, "old_password").equals(u.challenge != null ? u.challenge : md5(u.code))) {
				throw Fail.account(5);
			}
			u.challenge = str(data, "new_password");
			return State.map();
		}
	}

	static class SetRingtone extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			caller(req).ringtone = str(data, "ringtone");
			return State.map();
		}
	}

	/** 注销：信封中的密码须为该用户的长期密码 */
	static class Logout extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			if (!caller(req).password.equals(str(req, "password"))) {
				throw Fail.account(2);
			}
			return State.map();
		}
	}

	/** 版本检测：替身的版本（State.appVersion）比 App 上报的新时 updateflag 为 "1" */
	static class AppVersion extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			return State.map("version", state.appVersion, "url", "http://appserver.example/download/zalrilix-" + state.appVersion + ".apk");
		}

		@Override
		String updateflag(JsonObject req) {
			String[] a = state.appVersion.split("\\."), b = str(req.getAsJsonObject("data"), "version").split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
				if (d != 0) {
					return d > 0 ? "1" : "0";
				}
			}
			return "0";
		}
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

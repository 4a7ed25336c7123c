package com.zalrilix.v2.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 说明：一个路径的处理。请求为 {username, password, data:{…}}，应答为 {responseInfo:{ret, errCode, msg, updateflag}, data}
 */
abstract class Api implements HttpHandler {

	/** 业务错误的 ret；errCode 与提示同 App 的 Res.networkErrCode[2] */
	static final int RET_ACCOUNT = 2;
	static final String[] ACCOUNT_MSG = { "验证码错误", "该用户不存在", "密码已失效，请重新获取验证码", "该号码已注册", "号码格式不正确", "原密码错误" };

	State state;

	/** 返回应答的 data；出错时抛出 Fail */
	abstract Object answer(JsonObject req, JsonObject data) throws Fail;

	/** 应答的 updateflag：版本检测有新版本时为 "1" */
	String updateflag(JsonObject req) {
		return "0";
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject reply = new JsonObject();
		JsonObject info = new JsonObject();
		int ret = 0, errCode = 0;
		String msg = "";
		try {
			synchronized (state) {
				reply.add("data", new Gson().toJsonTree(answer(req, req.has("data") ? req.getAsJsonObject("data") : new JsonObject())));
			}
		} catch (Fail f) {
			ret = f.ret;
			errCode = f.errCode;
			msg = f.getMessage();
		}
		info.addProperty("ret", ret);
		info.addProperty("errCode", errCode);
		info.addProperty("msg", msg);
		info.addProperty("updateflag", updateflag(req));
		reply.add("responseInfo", info);
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	/** 请求方：信封中的用户 */
	User caller(JsonObject req) throws Fail {
		return user(str(req, "username"));
	}

	User user(String name) throws Fail {
		User u = state.users.get(name);
		if (u == null) {
			throw Fail.account(1);
		}
		return u;
	}

	/** 业务错误 */
	static class Fail extends Exception {
		final int ret, errCode;

		Fail(int ret, int errCode, String msg) {
			super(msg);
			this.ret = ret;
			this.errCode = errCode;
		}

		static Fail account(int errCode) {
			return new Fail(RET_ACCOUNT, errCode, ACCOUNT_MSG[errCode]);
		}
	}
}

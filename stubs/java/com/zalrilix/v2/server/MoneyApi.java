package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

/**
 * 说明：余额与充值。充值只记下一笔待付的充值（交易号、用户、金额）；支付宝与微信不会付款，所以余额不变
 */
class MoneyApi {

	/** 充值：金额为 "100 元" 这样的标签，取开头的数 */
	static class Recharge extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			Double amount = Double.valueOf(str(data, "amount").replaceAll("[^0-9.].*", ""));
			String tradeNo = "R" + state.randomDigits(12);
			state.recharges.put(tradeNo, State.map("username", u.userName, "amount", amount));
			return State.map("tradeNo", tradeNo);
		}
	}

	static class GetBalance extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			return State.map("balance", Double.toString(caller(req).balance));
		}
	}
}

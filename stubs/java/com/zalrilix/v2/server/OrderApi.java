package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

/**
 * 说明：订单相关路径
 */
class OrderApi {

	/** 查询请求方的全部订单（App 只用 type "3"） */
	static class Query extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			CheckoutApi.finish(u);
			return State.map("orders", u.orders);
		}
	}
}

package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：公共服务号码，type 0 为旅行服务号，1 为客服号码
 */
class ServiceNumApi extends Api {

	static final String[][][] NUMS = { { { "外交部领事保护热线", "+861012308" }, { "旅信境外服务", "+864006001234" } },
			{ { "中国移动", "10086" }, { "中国联通", "10010" }, { "中国电信", "10000" } } };

	@Override
	Object answer(JsonObject req, JsonObject data) throws Fail {
		caller(req);
		List<Map<String, Object>> nums = new ArrayList<Map<String, Object>>();
		for (String[] n : NUMS[num(data, "type")]) {
			nums.add(State.map("name", n[0], "number", n[1]));
		}
		return State.map("serviceNums", nums);
	}
}

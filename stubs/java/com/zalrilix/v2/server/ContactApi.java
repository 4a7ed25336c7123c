package com.zalrilix.v2.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 说明：联系人相关路径
 */
class ContactApi {

	/** 各号码是否旅信用户；用户正在行程中时给出行程的境外号码及其结束日 */
	static class FetchToken extends Api {
		@SuppressWarnings("unchecked")
		@Override
		Object answer(JsonObject req, JsonObject data) {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<Map<String, Object>> tokens = new ArrayList<Map<String, Object>>();
			for (JsonElement n : data.getAsJsonArray("numbers")) {
				User u = state.users.get(State.number(n.getAsString()));
				String token = "", validTime = "";
				for (Map<String, Object> o : u == null ? new ArrayList<Map<String, Object>>() : u.orders) {
					for (Map<String, Object> info : (List<Map<String, Object>>) o.get("orderInfos")) {
						for (Map<String, Object> trip : (List<Map<String, Object>>) info.get("trips")) {
							if (trip.get("roamingNum") != null && today.compareTo((String) trip.get("beginDate")) >= 0 && today.compareTo((String) trip.get("endDate")) <= 0) {
								token = (String) trip.get("roamingNum");
								validTime = (String) trip.get("endDate");
							}
						}
					}
				}
				tokens.add(State.map("number", n.getAsString(), "regist", u == null ? 0 : 1, "token", token, "valid_time", validTime));
			}
			return State.map("tokens", tokens);
		}
	}
}

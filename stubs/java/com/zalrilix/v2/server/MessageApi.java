package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：消息路径（SMC）：发出的消息存给各收信人（群消息为发送人以外的各成员，单聊为对方，对方是用户时）；
 * 取消息时把存给请求方的消息交给它，每条只给一次
 */
class MessageApi {

	/** data.message 为 App 的 TraMessage（from_type 3 为群消息，to 为群 id 或对方号码） */
	static class Send extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			JsonObject m = data.getAsJsonObject("message");
			List<String> to = new ArrayList<String>();
			if (num(m, "from_type") == 3) {
				to.addAll(GroupApi.group(this, req, m, false).members);
				to.remove(caller(req).userName);
			} else {
				to.add(State.number(str(m, "to")));
			}
			for (String n : to) {
				if (state.users.containsKey(n)) {
					state.users.get(n).messages.add(m);
				}
			}
			return null;
		}
	}

	static class Get extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			List<JsonObject> list = new ArrayList<JsonObject>(u.messages);
			u.messages.clear();
			return State.map("messages", list);
		}
	}
}

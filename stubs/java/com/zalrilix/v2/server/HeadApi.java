package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * 说明：头像：按号码取该用户的头像（名字与图片），或按名字取图片；图片以 Base64 传，没有时都为空
 */
class HeadApi {

	static class GetHeadImg extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			String name = str(data, "name");
			if (data.has("number")) {
				User u = state.users.get(State.number(str(data, "number")));
				name = u == null || u.headPortrait == null ? "" : u.headPortrait;
			}
			byte[] img = state.images.get(name);
			return State.map("head_portrait", img == null ? "" : name, "img", img == null ? "" : Base64.getEncoder().encodeToString(img));
		}
	}
}

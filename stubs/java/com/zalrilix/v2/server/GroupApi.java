package com.zalrilix.v2.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：群相关路径：建群、成员、改名称或有效期、加减成员、退出（群主退出即解散），以及成员头像
 */
class GroupApi {

	/** 群错误的 ret；errCode 与提示同 App 的 Res.networkErrCode[5] */
	static final int RET_GROUP = 5;
	static final String[] GROUP_MSG = { "该群不存在", "只有群主可以操作" };

	/** 各路径的处理，由 BackendServer 登记 */
	static Map<String, Api> routes() {
		Map<String, Api> m = new LinkedHashMap<String, Api>();
		m.put("/api/group/new", new New());
		m.put("/api/group/get_group_msg", new Members());
		m.put("/api/group/update", new Update());
		m.put("/api/group/add_member", new AddMember());
		m.put("/api/group/delete_member", new DeleteMember());
		m.put("/api/group/quit", new Quit());
		m.put("/api/group/download", new Download());
		return m;
	}

	static Api.Fail fail(int errCode) {
		return new Api.Fail(RET_GROUP, errCode, GROUP_MSG[errCode]);
	}

	/** 请求中的群，请求方须在群中；owner 为 true 时须为群主 */
	static Group group(Api api, JsonObject req, JsonObject data, boolean owner) throws Api.Fail {
		Group g = api.state.groups.get(Api.str(data, "group_id"));
		String caller = api.caller(req).userName;
		if (g == null || !g.members.contains(caller)) {
			throw fail(0);
		}
		if (owner && !g.owner.equals(caller)) {
			throw fail(1);
		}
		return g;
	}

	static void addMembers(Group g, JsonObject data) {
		for (JsonElement n : data.getAsJsonArray("numbers")) {
			if (!g.members.contains(State.number(n.getAsString()))) {
				g.members.add(State.number(n.getAsString()));
			}
		}
	}

	static class New extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Group g = new Group();
			g.id = "G" + state.randomDigits(8);
			g.owner = caller(req).userName;
			g.name = str(data, "name");
			g.expireddate = str(data, "expireddate");
			g.members.add(g.owner);
			addMembers(g, data);
			state.groups.put(g.id, g);
			return State.map("id", g.id);
		}
	}

	/** 成员（type 1 群主，2 成员）、有效期、名称；群已解散或请求方不在群中时成员为空 */
	static class Members extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Group g = state.groups.get(str(data, "group_id"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (g == null || !g.members.contains(caller(req).userName)) {
				return State.map("groupMsgs", list);
			}
			for (String n : g.members) {
				User u = state.users.get(n);
				list.add(State.map("number", n, "nickname", u == null ? n : u.nickname, "head_portrait", u == null ? null : u.headPortrait,
						"type", n.equals(g.owner) ? 1 : 2));
			}
			return State.map("groupMsgs", list, "expireddate", g.expireddate, "name", g.name);
		}
	}

	static class Update extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Group g = group(this, req, data, true);
			g.name = str(data, "name");
			g.expireddate = str(data, "expireddate");
			return null;
		}
	}

	static class AddMember extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			addMembers(group(this, req, data, false), data);
			return null;
		}
	}

	static class DeleteMember extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Group g = group(this, req, data, true);
			for (JsonElement n : data.getAsJsonArray("members")) {
				if (!State.number(n.getAsString()).equals(g.owner)) {
					g.members.remove(State.number(n.getAsString()));
				}
			}
			return null;
		}
	}

	/** 退出：成员离开；群主退出则解散 */
	static class Quit extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Group g = group(this, req, data, false);
			String caller = caller(req).userName;
			if (g.owner.equals(caller)) {
				state.groups.remove(g.id);
			} else {
				g.members.remove(caller);
			}
			return null;
		}
	}

	/** 头像：请求正文为 X_s.jpg 或 X.jpg，应答为上传的图片 X 的字节；没有时 404 */
	static class Download extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) {
			return null;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] img;
			synchronized (state) {
				img = state.images.get(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(_s)?\\.jpg$", ""));
			}
			ex.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
			if (img != null) {
				ex.getResponseBody().write(img);
			}
			ex.close();
		}
	}
}

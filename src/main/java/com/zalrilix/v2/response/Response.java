/*
 * Turns a reply JSON string into its BaseRsp subclass with Gson, and every typed getter delegates
 * to parse. A null, malformed or responseInfo-less reply is replaced by a fresh instance whose
 * responseInfo has ret 1 and an error message, so callers can always read getResponseInfo().
 */
package com.zalrilix.v2.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;

/**
 * 说明：应答解析。无应答或应答损坏时返回 responseInfo 为失败（ret 1）的对象，不返回 null
 */
public class Response {

	public static <T extends BaseRsp> T parse(String json, Class<T> cls) {
		T rsp = null;
		int errCode = 0;
		try {
			// Gson returns null for null input, while malformed JSON throws a JsonParseException,
			// which is recorded as errCode 1.
			rsp = new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			errCode = 1;
		}
		// Example: "{}" parses but has no responseInfo, so it is replaced with errCode 0; "{"
		// throws and gets errCode 1. Any data already parsed is discarded.
		if (rsp == null || rsp.getResponseInfo() == null) {
			try {
				// Needs a public no-arg constructor, which every reply class here has implicitly.
				rsp = cls.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			ResponseInfo info = new ResponseInfo();
			info.setRet(1);
			info.setErrCode(json == null ? 0 : errCode);
			// The message is the string resource in row 1 of Res.networkErrCode, at the column
			// given by errCode.
			info.setMsg(Engine.getInstance().getContext().getString(Res.networkErrCode[1][info.getErrCode()]));
			rsp.setResponseInfo(info);
		}
		return rsp;
	}

	public static Regist getRegist(String json) {
		return parse(json, Regist.class);
	}

	public static Login getLogin(String json) {
		return parse(json, Login.class);
	}

	public static ResetChallenge getResetChallenge(String json) {
		return parse(json, ResetChallenge.class);
	}

	public static ChangeChallenge getChangeChallenge(String json) {
		return parse(json, ChangeChallenge.class);
	}

	public static GetRechargeNum getRechargeNum(String json) {
		return parse(json, GetRechargeNum.class);
	}

	public static OrderAppend getOrderAppend(String json) {
		return parse(json, OrderAppend.class);
	}

	public static AppendFast getAppendFast(String json) {
		return parse(json, AppendFast.class);
	}

	public static GetReorderPrice getReorderPrice(String json) {
		return parse(json, GetReorderPrice.class);
	}

	public static NewOrder newOrder(String json) {
		return parse(json, NewOrder.class);
	}

	public static GetNewGroup getNewGroup(String json) {
		return parse(json, GetNewGroup.class);
	}

	public static GetGroupMsg getGroupMsg(String json) {
		return parse(json, GetGroupMsg.class);
	}

	public static AddMember getAddMember(String json) {
		return parse(json, AddMember.class);
	}

	public static DeleteMember getDeleteMember(String json) {
		return parse(json, DeleteMember.class);
	}

	public static QuitGroup getQuitGroup(String json) {
		return parse(json, QuitGroup.class);
	}

	public static UpdateGroupInfo getUpdateGroupInfo(String json) {
		return parse(json, UpdateGroupInfo.class);
	}

}

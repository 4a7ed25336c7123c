package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

/**
 * 说明：行程的续费（天数、流量、语音）与当前行程
 */
class RenewApi {

	/** 业务错误的 ret；errCode 与提示同 App 的 Res.networkErrCode[5] */
	static final int RET_TRIP = 5;

	static Api.Fail noTrip() {
		return new Api.Fail(RET_TRIP, 0, "行程不存在");
	}

	/** 把用户的一次行程设为当前行程 */
	static class SetActive extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			for (JsonObject t : u.trips) {
				if (str(t, "tripid").equals(str(data, "trip_id"))) {
					u.activeTripId = str(data, "trip_id");
					return State.map();
				}
			}
			throw noTrip();
		}
	}
}

package com.zalrilix.v2.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：行程：用户的各次行程与其行程单（格式同 App 的 TripInfoList），由 BackendServer.addTrip 放入
 */
class TripApi {

	/** 行程列表，键同 App 的 GetMultiTripRsp.Data.Trip */
	static class GetMultiTrip extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();
			for (JsonObject t : u.trips) {
				trips.add(State.map("tripId", str(t, "tripid"), "mcc", str(t, "mcc"), "roamingNum", str(t, "roamingNum"),
						"beginDate", str(t, "begindate"), "active", str(t, "tripid").equals(u.activeTripId)));
			}
			return State.map("trips", trips);
		}
	}

	/** 各行程的行程单，同 App 的 TripInfo.Data */
	static class GetItinerary extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			return State.map("username", u.userName, "lInfoLists", u.trips);
		}
	}

	/** 编号行程及其各活动，活动带上所在的日期，默认不提醒（alarm_on_off 1）；用户的第一次行程为当前行程 */
	static String add(State state, User u, String mcc, String roamingNum, String itinerary) {
		JsonObject trip = JsonParser.parseString(itinerary).getAsJsonObject();
		String id = "T" + (++state.tripSeq);
		trip.addProperty("tripid", id);
		trip.addProperty("mcc", mcc);
		trip.addProperty("roamingNum", roamingNum);
		for (JsonElement day : trip.getAsJsonArray("daylists")) {
			for (JsonElement a : day.getAsJsonObject().getAsJsonArray("activitylist")) {
				JsonObject activity = a.getAsJsonObject();
				activity.addProperty("id", String.valueOf(++state.tripSeq));
				activity.addProperty("date", Api.str(day.getAsJsonObject(), "date"));
				if (!activity.has("alarm_on_off")) {
					activity.addProperty("alarm_on_off", 1);
				}
			}
		}
		u.trips.add(trip);
		if (u.activeTripId == null) {
			u.activeTripId = id;
		}
		return id;
	}
}

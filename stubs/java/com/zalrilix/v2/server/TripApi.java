package com.zalrilix.v2.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：行程：用户的各次行程与其行程单（格式同 App 的 TripInfoList，由 BackendServer.addTrip 放入），已付订单中的行程也在行程列表中
 */
class TripApi {

	static class GetMultiTrip extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			return State.map("trips", trips(caller(req)));
		}
	}

	/** 用户的各次行程，键同 App 的 GetMultiTripRsp.Data.Trip：先是带行程单的行程，再是已付订单中用户本人号码的行程 */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> trips(User u) {
		List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();
		for (JsonObject t : u.trips) {
			trips.add(State.map("tripId", Api.str(t, "tripid"), "mcc", Api.str(t, "mcc"), "roamingNum", Api.str(t, "roamingNum"),
					"beginDate", Api.str(t, "begindate"), "active", Api.str(t, "tripid").equals(u.activeTripId)));
		}
		for (Map<String, Object> o : u.orders) {
			if (!o.get("orderStatus").equals(0)) {
				for (Map<String, Object> info : (List<Map<String, Object>>) o.get("orderInfos")) {
					for (Map<String, Object> t : (List<Map<String, Object>>) info.get("trips")) {
						if (u.userName.equals(t.get("userName"))) {
							trips.add(State.map("tripId", t.get("tripId"), "mcc", t.get("mcc"), "roamingNum", t.get("roamingNum"),
									"beginDate", t.get("beginDate"), "active", t.get("tripId").equals(u.activeTripId)));
						}
					}
				}
			}
		}
		return trips;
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

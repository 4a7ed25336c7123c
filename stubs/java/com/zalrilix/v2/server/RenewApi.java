package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：行程的续费（天数、流量、语音）与当前行程。续费价格按行程所在国家的套餐价格表；余额付款的续费立即延长行程的结束日期、
 * 加上流量或通话分钟，其余付款方式只记下一笔待付的续费（支付宝与微信不会付款）
 */
class RenewApi {

	/** 业务错误的 ret；errCode 与提示同 App 的 Res.networkErrCode[6] */
	static final int RET_TRIP = 6;

	static Api.Fail noTrip() {
		return new Api.Fail(RET_TRIP, 0, "行程不存在");
	}

	/** 把用户的一次行程（TripApi.trips 所列）设为当前行程 */
	static class SetActive extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			for (Map<String, Object> t : TripApi.trips(u)) {
				if (t.get("tripId").equals(str(data, "trip_id"))) {
					u.activeTripId = str(data, "trip_id");
					return State.map();
				}
			}
			throw noTrip();
		}
	}

	/** 用户订单中的一次行程 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> trip(User u, String tripId) throws Api.Fail {
		for (Map<String, Object> o : u.orders) {
			for (Map<String, Object> info : (List<Map<String, Object>>) o.get("orderInfos")) {
				for (Map<String, Object> t : (List<Map<String, Object>>) info.get("trips")) {
					if (tripId.equals(t.get("tripId"))) {
						return t;
					}
				}
			}
		}
		throw noTrip();
	}

	/** 续费价格：流量包（也作天数的每天价格）与语音包，取自行程所在国家的套餐 */
	static class ReorderPrice extends Api {
		@SuppressWarnings("unchecked")
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Map<String, Object> p = (Map<String, Object>) state.packages.get(trip(caller(req), str(data, "trip_id")).get("mcc"));
			if (p == null) {
				throw ShopApi.fail(3);
			}
			List<Object> dataPrices = new ArrayList<Object>(), voicPrices = new ArrayList<Object>();
			for (Map<String, Object> d : (List<Map<String, Object>>) p.get("packages")) {
				dataPrices.add(State.map("packagedata", d.get("packagedata"), "packageprice", d.get("packageprice")));
			}
			for (Map<String, Object> v : (List<Map<String, Object>>) p.get("packagesVoice")) {
				voicPrices.add(State.map("packagevoice", v.get("packagevoice"), "packageprice", v.get("packagepriceVoice")));
			}
			return State.map("dataPrices", dataPrices, "voicPrices", voicPrices);
		}
	}

	/** 续费订单：天数、流量（MB）、语音（分钟） */
	static class Append extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			return append(state, caller(req), data, num(data, "data"), num(data, "voice"));
		}
	}

	/** 快速套餐（香港友好）的续费订单：只续天数 */
	static class AppendFast extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			return append(state, caller(req), data, 0, 0);
		}
	}

	static Object append(State state, User u, JsonObject data, int mb, int minutes) throws Api.Fail {
		Map<String, Object> t = trip(u, Api.str(data, "trip_id"));
		double fee = Double.parseDouble(Api.str(data, "total_fee"));
		int days = Api.num(data, "days");
		if (days + mb + minutes == 0) {
			throw new Api.Fail(RET_TRIP, 1, "请选择套餐");
		}
		String reorderId = "A" + state.randomDigits(12);
		if (Api.num(data, "payment_mode") != 1) {
			state.reorders.put(reorderId, State.map("username", u.userName, "tripId", t.get("tripId"), "fee", fee, "days", days, "data", mb, "voice", minutes));
		} else {
			if (u.balance < fee) {
				throw ShopApi.fail(4);
			}
			u.balance = Math.round((u.balance - fee) * 100) / 100.0;
			t.put("endDate", LocalDate.parse((String) t.get("endDate")).plusDays(days).toString());
			t.put("remainData", value(t, "remainData") + mb);
			t.put("callTime", (int) value(t, "callTime") + minutes);
		}
		return State.map("balance", String.valueOf(u.balance), "reorderId", reorderId);
	}

	static double value(Map<String, Object> t, String key) {
		return t.get(key) == null ? 0 : ((Number) t.get(key)).doubleValue();
	}

	/** 一笔已付款的订单：一个子订单、一次行程（类型、国家、起止日期；100M 流量、30 分钟），返回该行程 */
	static Map<String, Object> addOrder(State state, User u, int orderType, String mcc, String mnc, String begin, String end) {
		String orderId = state.randomDigits(12), tripId = state.randomDigits(8);
		List<Object> trips = new ArrayList<Object>(), infos = new ArrayList<Object>();
		Map<String, Object> trip = State.map("tripId", tripId, "userName", u.userName, "mcc", mcc, "mnc", mnc, "beginDate", begin, "endDate", end,
				"currencyUnit", "3", "callTime", 30, "remainData", 100.0, "packagePrice", 10.0);
		trips.add(trip);
		infos.add(State.map("orderId", orderId, "subOrderId", orderId + "1", "mcc", mcc, "mnc", mnc, "orderType", orderType, "userNum", 1,
				"subOrderFee", 10.0, "trips", trips));
		u.orders.add(State.map("orderId", orderId, "orderStatus", 1, "orderInfos", infos, "expressPrice", 0.0, "favorablePrice", 0.0));
		return trip;
	}
}

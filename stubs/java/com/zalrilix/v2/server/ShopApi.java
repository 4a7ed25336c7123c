package com.zalrilix.v2.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 说明：商城相关路径：各国套餐价格表、无漫游与快速套餐价格、购买日期检查、快速订单、广告与广告图
 */
class ShopApi {

	/** 业务错误的 ret；errCode 与提示同 App 的 Res.networkErrCode[3] */
	static final int RET_SHOP = 3;
	static final String[] SHOP_MSG = { "开始日期已过", "结束日期早于开始日期", "该号码在所选日期已有行程", "该国家暂无套餐", "余额不足" };

	static Api.Fail fail(int errCode) {
		return new Api.Fail(RET_SHOP, errCode, SHOP_MSG[errCode]);
	}

	static class GetPackages extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Object p = state.packages.get(str(data, "mcc"));
			if (p == null) {
				throw fail(3);
			}
			return p;
		}
	}

	static class GetFastPrice extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Object p = state.fastPrices.get(str(data, "mcc") + str(data, "mnc"));
			if (p == null) {
				throw fail(3);
			}
			return p;
		}
	}

	static class GetNoRoamPrice extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) {
			List<Object> prices = new ArrayList<Object>();
			prices.add(State.map("packageprice", state.noRoamPrice));
			return State.map("btBoxPrice", state.btBoxPrice, "pkgPrices", prices);
		}
	}

	/** 开始日期不早于今天、结束不早于开始，且各号码在这段日期里没有别的行程 */
	static class CheckDate extends Api {
		@SuppressWarnings("unchecked")
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			String begin = str(data, "begin_date"), end = str(data, "end_date");
			if (begin.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
				throw fail(0);
			}
			if (end.compareTo(begin) < 0) {
				throw fail(1);
			}
			for (JsonElement n : data.getAsJsonArray("phone_nums")) {
				for (User u : state.users.values()) {
					for (Map<String, Object> o : u.orders) {
						for (Map<String, Object> info : (List<Map<String, Object>>) o.get("orderInfos")) {
							for (Map<String, Object> t : (List<Map<String, Object>>) info.get("trips")) {
								if (State.number(n.getAsString()).equals(t.get("userName"))
										&& begin.compareTo((String) t.get("endDate")) <= 0 && end.compareTo((String) t.get("beginDate")) >= 0) {
									throw fail(2);
								}
							}
						}
					}
				}
			}
			return State.map();
		}
	}

	/** 快速订单：type 1 香港友好（订单类型 10），2 途牛（11，行程在 infolist）；付款方式 1 从余额扣款，其余待付款 */
	static class NewFast extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			boolean hk = str(data, "type").equals("1");
			double total = Double.parseDouble(str(data, "total_price"));
			boolean byBalance = str(data, "payment_mode").equals("1");
			if (byBalance && u.balance < total) {
				throw fail(4);
			}
			JsonArray infoList = hk ? new JsonArray() : data.getAsJsonArray("infolist");
			if (hk) {
				infoList.add(data);
			}
			String orderId = state.randomDigits(12);
			List<Object> trips = new ArrayList<Object>();
			for (JsonElement e : infoList) {
				JsonObject t = e.getAsJsonObject();
				trips.add(State.map("tripId", state.randomDigits(8), "userName", u.userName, "mcc", str(t, "mcc"), "mnc", str(t, "mnc"),
						"beginDate", str(t, "begin_date"), "endDate", str(t, "end_date"), "crbtType", Integer.parseInt(str(data, "crbt_id")),
						"currencyUnit", "3", "packagePrice", total));
			}
			if (byBalance) {
				u.balance -= total;
			}
			List<Object> infos = new ArrayList<Object>();
			JsonObject first = infoList.get(0).getAsJsonObject();
			infos.add(State.map("orderId", orderId, "subOrderId", orderId + "1", "mcc", str(first, "mcc"), "mnc", str(first, "mnc"),
					"orderType", hk ? 10 : 11, "userNum", 1, "subOrderFee", total, "trips", trips));
			u.orders.add(State.map("orderId", orderId, "orderStatus", byBalance ? 1 : 0, "orderInfos", infos, "expressPrice", 0.0, "favorablePrice", 0.0));
			return State.map("orderId", orderId, "accountBalance", u.balance);
		}
	}

	static class GetAdvList extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) {
			return State.map("advs", state.advs);
		}
	}

	/** 广告图：请求体为图名，应答为图片，没有该图时 404 */
	static class AdvImage implements HttpHandler {
		final State state;

		AdvImage(State state) {
			this.state = state;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] img;
			synchronized (state) {
				img = state.advImages.get(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
			ex.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
			if (img != null) {
				ex.getResponseBody().write(img);
			}
			ex.close();
		}
	}
}

package com.zalrilix.v2.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 说明：收货地址、优惠券、下单（购物车中选中的商品）、余额付款、取消订单
 */
class CheckoutApi {

	/** 业务错误的 ret；errCode 与提示同 App 的 Res.networkErrCode[4] */
	static final int RET_ORDER = 4;
	static final String[] ORDER_MSG = { "优惠券无效", "最多只能保存5个地址", "订单不存在或已付款" };

	static Api.Fail fail(int errCode) {
		return new Api.Fail(RET_ORDER, errCode, ORDER_MSG[errCode]);
	}

	/** 新地址（没有 id）或改已有的地址；最多 5 个 */
	static class SaveShipment extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			Map<String, Object> s = find(u.shipments, "id", str(data, "id"));
			if (s == null) {
				if (u.shipments.size() >= 5) {
					throw fail(1);
				}
				s = State.map("id", state.randomDigits(8));
				u.shipments.add(s);
			}
			for (String k : new String[] { "consignee", "state", "city", "county", "address" }) {
				s.put(k, str(data, k));
			}
			s.put("phoneNum", str(data, "phone_num"));
			return State.map();
		}
	}

	static class DeleteShipment extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			u.shipments.remove(find(u.shipments, "id", str(data, "id")));
			return State.map();
		}
	}

	static class CheckCoupon extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			Object c = state.coupons.get(str(data, "coupon_code"));
			if (c == null) {
				throw fail(0);
			}
			return c;
		}
	}

	/** 下单：每件选中的商品一个子订单，定期套餐每个号码一次行程；需配送时按省份收快递费，优惠券按券减；余额付款时余额须够 */
	static class NewOrder extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			JsonObject cart = data.getAsJsonObject("cart");
			String orderId = state.randomDigits(12);
			List<Object> infos = new ArrayList<Object>();
			boolean needExp = false;
			for (JsonElement e : cart.getAsJsonArray("commodityItems")) {
				JsonObject c = e.getAsJsonObject(), sim = c.getAsJsonObject("simCard");
				if (!c.get("selected").getAsBoolean()) {
					continue;
				}
				needExp |= c.get("needExp").getAsBoolean();
				List<Object> trips = new ArrayList<Object>();
				List<String> numbers = new ArrayList<String>();
				if (sim.has("operatorPhoneNumbers")) {
					for (JsonElement n : sim.getAsJsonArray("operatorPhoneNumbers")) {
						numbers.add(State.number(n.getAsString()));
					}
				}
				if (numbers.isEmpty()) {
					numbers.add(u.userName);
				}
				for (String n : numbers) {
					trips.add(State.map("tripId", state.randomDigits(8), "userName", n, "mcc", str(sim, "mcc"), "mnc", str(sim, "mnc"),
							"beginDate", str(sim, "beginDate"), "endDate", str(sim, "endDate"), "description", str(sim, "description"),
							"currencyUnit", "3", "callTime", digits(sim, "packageVoice"), "simcardType", num(sim, "simcardType"),
							"simcardSize", num(sim, "simcardSize"), "crbtType", num(sim, "crbtId"), "btBuyFlag", num(sim, "btBoxFlag"),
							"remainData", digits(sim, "packageData"), "packagePrice", sim.get("pricePackage").getAsDouble()));
				}
				infos.add(State.map("orderId", orderId, "subOrderId", orderId + (infos.size() + 1), "mcc", str(sim, "mcc"), "mnc", str(sim, "mnc"),
						"orderType", num(c, "type"), "userNum", num(c, "numItems"), "cardSize", num(sim, "simcardSize"),
						"subOrderFee", c.get("totalPrice").getAsDouble(), "trips", trips));
			}
			double express = 0;
			if (needExp) {
				String province = str(cart.getAsJsonObject("expressInfo"), "state");
				for (Map<String, Object> p : state.expressPrices) {
					if (((String) p.get("state_name")).contains(province)) {
						express = Double.parseDouble((String) p.get("express_price"));
						break;
					}
				}
			}
			Map<String, Object> order = State.map("orderId", orderId, "orderStatus", 0, "orderInfos", infos, "expressPrice", express, "favorablePrice", 0.0);
			JsonObject coupon = cart.getAsJsonObject("couponInfo");
			@SuppressWarnings("unchecked")
			Map<String, Object> c = coupon == null ? null : (Map<String, Object>) state.coupons.get(str(coupon, "couponCode"));
			if (c != null) {
				double sum = fees(order);
				double money = (Double) c.get("couponMoney");
				order.put("favorablePrice", Math.min(sum, (Integer) c.get("couponType") == 0 ? money : round(sum - sum * money)));
			}
			if (num(cart, "paymentMode") == 1) {
				pay(u, order);
			}
			u.orders.add(order);
			return State.map("orderId", orderId, "accountBalance", String.valueOf(u.balance));
		}
	}

	/** 余额付未付款的订单 */
	static class Pay extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			Map<String, Object> order = find(u.orders, "orderId", str(data, "order_id"));
			if (order == null || !order.get("orderStatus").equals(0)) {
				throw fail(2);
			}
			pay(u, order);
			return State.map("orderId", order.get("orderId"), "accountBalance", String.valueOf(u.balance));
		}
	}

	/** 取消整个订单（sub_order_id 为空）或一个子订单；已付的钱退回余额 */
	static class Cancel extends Api {
		@SuppressWarnings("unchecked")
		@Override
		Object answer(JsonObject req, JsonObject data) throws Fail {
			User u = caller(req);
			Map<String, Object> order = find(u.orders, "orderId", str(data, "order_id"));
			if (order == null) {
				throw fail(2);
			}
			boolean paid = !order.get("orderStatus").equals(0);
			List<Map<String, Object>> infos = (List<Map<String, Object>>) order.get("orderInfos");
			Map<String, Object> info = find(infos, "subOrderId", str(data, "sub_order_id"));
			if (info == null || infos.size() == 1) {
				u.balance = round(u.balance + (paid ? total(order) : 0));
				u.orders.remove(order);
			} else {
				u.balance = round(u.balance + (paid ? (Double) info.get("subOrderFee") : 0));
				infos.remove(info);
			}
			return State.map("balance", String.valueOf(u.balance));
		}
	}

	/** 已付的订单在其行程都已结束时为已完成（3） */
	@SuppressWarnings("unchecked")
	static void finish(User u) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Map<String, Object> o : u.orders) {
			boolean ended = !o.get("orderStatus").equals(0);
			for (Map<String, Object> info : (List<Map<String, Object>>) o.get("orderInfos")) {
				for (Map<String, Object> t : (List<Map<String, Object>>) info.get("trips")) {
					String end = (String) t.get("endDate");
					ended &= end != null && !end.isEmpty() && end.compareTo(today) < 0;
				}
			}
			if (ended) {
				o.put("orderStatus", 3);
			}
		}
	}

	static void pay(User u, Map<String, Object> order) throws Api.Fail {
		double total = total(order);
		if (u.balance < total) {
			throw ShopApi.fail(4);
		}
		u.balance = round(u.balance - total);
		order.put("orderStatus", 1);
	}

	@SuppressWarnings("unchecked")
	static double fees(Map<String, Object> order) {
		double sum = 0;
		for (Map<String, Object> info : (List<Map<String, Object>>) order.get("orderInfos")) {
			sum += (Double) info.get("subOrderFee");
		}
		return round(sum);
	}

	static double total(Map<String, Object> order) {
		return round(fees(order) + (Double) order.get("expressPrice") - (Double) order.get("favorablePrice"));
	}

	/** 数字文本（可为空）的值 */
	static int digits(JsonObject o, String key) {
		String s = Api.str(o, key);
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Iterator<Map<String, Object>> i = list.iterator(); i.hasNext();) {
			Map<String, Object> m = i.next();
			if (value.equals(m.get(key))) {
				return m;
			}
		}
		return null;
	}
}

/*
 * Reply model of an order query, nested three levels deep: data lists orders, each order lists its
 * sub-orders as OrderInfo, and each OrderInfo lists its Trip entries. OrderInfo repeats the
 * orderId next to its subOrderId, so a sub-order still names its order when handled alone. Fields
 * are read-only after parsing, except a trip's mcc, mnc and dates, which have setters.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：订单查询应答：订单（orderStatus 0 未付款，3 已完成，其余已付款）、子订单、行程
 */
public class OrderQueryRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<Order> orders;

		public List<Order> getOrders() {
			return orders;
		}

		/**
		 * One order holding its sub-orders plus two doubles read straight from the reply; nothing
		 * here sums the sub-order fees into a total.
		 */
		public static class Order implements Serializable {
			private String orderId;
			private int orderStatus;
			private List<OrderInfo> orderInfos;
			private double expressPrice;
			private double favorablePrice;

			public String getOrderId() {
				return orderId;
			}

			public int getOrderStatus() {
				return orderStatus;
			}

			public List<OrderInfo> getOrderInfos() {
				return orderInfos;
			}

			public double getExpressPrice() {
				return expressPrice;
			}

			public double getFavorablePrice() {
				return favorablePrice;
			}
		}

		/**
		 * OrderInfo and Trip are nested in Data, not in Order, so they are named
		 * OrderQueryRsp.Data.OrderInfo and OrderQueryRsp.Data.Trip.
		 */
		public static class OrderInfo implements Serializable {
			private String orderId;
			private String subOrderId;
			private String mcc;
			private String mnc;
			private int orderType;
			private int userNum;
			private int cardSize;
			private double subOrderFee;
			private List<Trip> trips;

			public String getOrderId() {
				return orderId;
			}

			public String getSubOrderId() {
				return subOrderId;
			}

			public String getMcc() {
				return mcc;
			}

			public String getMnc() {
				return mnc;
			}

			public int getOrderType() {
				return orderType;
			}

			public int getUserNum() {
				return userNum;
			}

			public int getCardSize() {
				return cardSize;
			}

			public double getSubOrderFee() {
				return subOrderFee;
			}

			public List<Trip> getTrips() {
				return trips;
			}
		}

		public static class Trip implements Serializable {
			private String tripId;
			private String userName;
			private String mcc;
			private String mnc;
			private String beginDate;
			private String endDate;
			private String description;
			private String currencyUnit;
			private int callTime;
			private int simcardType;
			private int simcardSize;
			private int crbtType;
			private int crbtDuration;
			private int btBuyFlag;
			/**
			 * remainData and usedData are doubles exactly as the server reports them; no unit
			 * conversion or total is derived here.
			 */
			private double remainData;
			private double usedData;
			private double packagePrice;

			public String getTripId() {
				return tripId;
			}

			public String getUserName() {
				return userName;
			}

			public String getMcc() {
				return mcc;
			}

			/**
			 * The mcc, mnc and date setters change only this parsed Trip; nothing in this class
			 * sends the changes back.
			 */
			public void setMcc(String mcc) {
				this.mcc = mcc;
			}

			public String getMnc() {
				return mnc;
			}

			public void setMnc(String mnc) {
				this.mnc = mnc;
			}

			public String getBeginDate() {
				return beginDate;
			}

			public String getEndDate() {
				return endDate;
			}

			public String getDescription() {
				return description;
			}

			public String getCurrencyUnit() {
				return currencyUnit;
			}

			public int getCallTime() {
				return callTime;
			}

			public int getSimcardType() {
				return simcardType;
			}

			public int getSimcardSize() {
				return simcardSize;
			}

			public int getCrbtType() {
				return crbtType;
			}

			public int getCrbtDuration() {
				return crbtDuration;
			}

			public int getBtBuyFlag() {
				return btBuyFlag;
			}

			public double getRemainData() {
				return remainData;
			}

			public double getUsedData() {
				return usedData;
			}

			public double getPackagePrice() {
				return packagePrice;
			}
			public void setBeginDate(String beginDate) {
				this.beginDate = beginDate;
			}

			public void setEndDate(String endDate) {
				this.endDate = endDate;
			}

		}
	}

}

/*
 * Serializable value object for one sub-order, filled field by field through setters and read back
 * through getters, with no logic of its own. trips is null until setTrips is called, and after
 * that it shares the caller's list.
 */
package com.zalrilix.model;

import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Trip;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：订单中的一个子订单：运营商、订单号、类型、行程、人数、费用、卡尺寸
 */
public class OrderInfoInterface implements Serializable {

	/**
	 * orderId is the parent order and subOrderId this part of it; both stay null until set.
	 */
	private String mcc, mnc, orderId, subOrderId;
	private int orderType, userNum, cardSize;
	private double subOrderFee;
	/**
	 * Serializing this object also serializes each Trip, so the elements must be Serializable or
	 * writeObject throws NotSerializableException.
	 */
	private List<Trip> trips;

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(String subOrderId) {
		this.subOrderId = subOrderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public List<Trip> getTrips() {
		return trips;
	}

	public void setTrips(List<Trip> trips) {
		this.trips = trips;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	public double getSubOrderFee() {
		return subOrderFee;
	}

	public void setSubOrderFee(double subOrderFee) {
		this.subOrderFee = subOrderFee;
	}

	public int getCardSize() {
		return cardSize;
	}

	public void setCardSize(int cardSize) {
		this.cardSize = cardSize;
	}

}

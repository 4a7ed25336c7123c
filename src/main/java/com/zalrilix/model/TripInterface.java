/*
 * Serializable flat copy of one trip within an order, filled through setters and read through
 * getters, with no logic. Numbers default to 0 and strings to null until they are set. Values are
 * stored exactly as given, so any check or conversion is up to the code that fills or reads it.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 说明：订单中的一段行程（订单号与订单类型加上行程的各项），供续费界面使用
 */
public class TripInterface implements Serializable {

	/**
	 * Dates are kept as the strings that were set; nothing here parses them or checks that
	 * beginDate comes before endDate.
	 */
	private String orderId, mcc, mnc, tripId, beginDate, endDate, currencyUnit, description, userName;
	/**
	 * The int codes are stored raw; this class gives them no meaning and does no range check, so
	 * an unset field reads as 0.
	 */
	private int orderType, callTime, simcardSize, simcardType, crbtType, crbtDuration, btBuyFlag;
	/**
	 * packagePrice, remainData and usedData are independent doubles; nothing here keeps remainData
	 * and usedData consistent with each other.
	 */
	private double packagePrice, remainData, usedData;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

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

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getCallTime() {
		return callTime;
	}

	public void setCallTime(int callTime) {
		this.callTime = callTime;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(double packagePrice) {
		this.packagePrice = packagePrice;
	}

	public double getRemainData() {
		return remainData;
	}

	public void setRemainData(double remainData) {
		this.remainData = remainData;
	}

	public int getSimcardSize() {
		return simcardSize;
	}

	public void setSimcardSize(int simcardSize) {
		this.simcardSize = simcardSize;
	}

	public int getSimcardType() {
		return simcardType;
	}

	public void setSimcardType(int simcardType) {
		this.simcardType = simcardType;
	}

	public double getUsedData() {
		return usedData;
	}

	public void setUsedData(double usedData) {
		this.usedData = usedData;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCrbtType() {
		return crbtType;
	}

	public void setCrbtType(int crbtType) {
		this.crbtType = crbtType;
	}

	public int getCrbtDuration() {
		return crbtDuration;
	}

	public void setCrbtDuration(int crbtDuration) {
		this.crbtDuration = crbtDuration;
	}

	public int getBtBuyFlag() {
		return btBuyFlag;
	}

	public void setBtBuyFlag(int btBuyFlag) {
		this.btBuyFlag = btBuyFlag;
	}

}

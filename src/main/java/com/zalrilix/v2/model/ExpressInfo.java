/*
 * Delivery details for an order, filled only through setters. The values leave the app as
 * expressInfo, both inside the serialized cart kept by Engine and in the cart JSON built by
 * Request.newOrder.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 说明：订单的配送信息：方式、收货地址、电话、快递费
 */
public class ExpressInfo implements Serializable {

	private int deliveryMode;
	/**
	 * All address parts are free text; Gson writes each under its field name and skips any left
	 * null.
	 */
	private String id, consignee, country, state, city, county, address, phoneNumber, currencyUnit;
	/**
	 * A float, unlike the double amounts in Cart and Commodity.
	 */
	private float price;

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setPrice(float price) {
		this.price = price;
	}

}

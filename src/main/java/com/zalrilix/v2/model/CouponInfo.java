/*
 * A setter-only holder for the coupon applied to an order; its fields reach the server as
 * couponInfo inside the cart JSON that Request.newOrder builds.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 说明：订单所用的优惠券：类型（0 减金额，1 打折）、券码、金额或折扣
 */
public class CouponInfo implements Serializable {

	private int couponType;
	private String couponCode;
	private double couponMoney;

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}

}

/*
 * Coupon reply with couponType and couponMoney in data. couponMoney is a double, so an amount off
 * and a discount rate share one field.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：优惠券：类型（0 减金额，1 折扣）与金额或折扣
 */
public class GetCoupon extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private int couponType;
		private double couponMoney;

		public int getCouponType() {
			return couponType;
		}

		public double getCouponMoney() {
			return couponMoney;
		}
	}

}

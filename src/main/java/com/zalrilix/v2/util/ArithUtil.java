/*
 * Adds, subtracts and multiplies doubles through BigDecimal.valueOf, which works from the shortest
 * decimal string. Example: add(0.1, 0.2) computes 0.3 exactly, where plain doubles give
 * 0.30000000000000004.
 */
package com.zalrilix.v2.util;

import java.math.BigDecimal;

/**
 * 说明：金额的精确加减乘
 */
public class ArithUtil {

	public static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double sub(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double mul(double a, double b) {
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

}

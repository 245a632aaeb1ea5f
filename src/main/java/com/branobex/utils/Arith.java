/*
 * Subtracts and divides through BigDecimal values built from Double.toString, so 0.3 - 0.1 gives
 * 0.2 rather than 0.19999999999999998.
 */
package com.branobex.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles.
 */
public class Arith {

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * Rounds half up to scale decimals, so div(2, 3, 2) is 0.67; a zero v2 throws
	 * ArithmeticException.
	 */
	public static double div(double v1, double v2, int scale) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

/*
 * Compares doubles within a fixed absolute tolerance; GIS_ISEQUAL_DBL is the same test under a
 * second name.
 */
package com.syvatec.common;

public class GT_GeoArithmetic {
	/**
	 * The largest difference at which two doubles count as equal.
	 */
	private static final double GIS_DOUBLE_TOLERANCE = 1.0E-10;

	public static boolean GIS_DOUBLE_EQUAL(double d1, double d2) {
		// The test is strict, so 1.0 and 1.0 + 1E-10 differ by at least the tolerance and count as
		// unequal.
		return Math.abs(d1 - d2) < GIS_DOUBLE_TOLERANCE;
	}

	public static boolean GIS_ISEQUAL_DBL(double d1, double d2) {
		return GIS_DOUBLE_EQUAL(d1, d2);
	}
}

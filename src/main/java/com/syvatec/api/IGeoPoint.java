/*
 * Reads a point two ways: as integer microdegrees, where 12.5 degrees is 12500000, and as
 * fractions of the Web-Mercator world.
 */
package com.syvatec.api;

/**
 * A geographic point in microdegrees (degree * 1E6).
 */
public interface IGeoPoint {
	int getLatitudeE6();

	int getLongitudeE6();

	/**
	 * The point's place in the Web-Mercator world, 0 at its west edge and 1 at its east edge.
	 */
	double getX();

	/**
	 * The point's place in the Web-Mercator world, 0 at its north edge and 1 at its south edge.
	 */
	double getY();
}

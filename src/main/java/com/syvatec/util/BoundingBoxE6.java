/*
 * Stores an immutable lat/lon box as four microdegree ints. Its spans and its overlap and
 * containment tests compare those ints directly. Nothing checks that north lies above south or
 * east beyond west.
 */
package com.syvatec.util;

/**
 * A latitude/longitude box in microdegrees (degree * 1E6), given north, east, south, west.
 */
public class BoundingBoxE6 {

	private final int mLatNorthE6;
	private final int mLonEastE6;
	private final int mLatSouthE6;
	private final int mLonWestE6;

	public BoundingBoxE6(final int northE6, final int eastE6, final int southE6, final int westE6) {
		this.mLatNorthE6 = northE6;
		this.mLonEastE6 = eastE6;
		this.mLatSouthE6 = southE6;
		this.mLonWestE6 = westE6;
	}

	/**
	 * Takes degrees, rounded to the nearest microdegree.
	 */
	public BoundingBoxE6(final double north, final double east, final double south, final double west) {
		// Math.round then the int cast, e.g. 39.90420049 becomes 39904200; any value within 180
		// degrees fits in an int.
		this((int) Math.round(north * 1E6), (int) Math.round(east * 1E6), (int) Math.round(south * 1E6),
				(int) Math.round(west * 1E6));
	}

	public int getLatNorthE6() {
		return mLatNorthE6;
	}

	public int getLonEastE6() {
		return mLonEastE6;
	}

	public int getLatSouthE6() {
		return mLatSouthE6;
	}

	public int getLonWestE6() {
		return mLonWestE6;
	}

	public int getLatitudeSpanE6() {
		// abs makes the span the same whichever edge holds the larger value.
		return Math.abs(mLatNorthE6 - mLatSouthE6);
	}

	public int getLongitudeSpanE6() {
		return Math.abs(mLonEastE6 - mLonWestE6);
	}

	/**
	 * True when the two boxes share some area, one inside the other included. The tolerance, in
	 * microdegrees, widens the test.
	 */
	public boolean IsIntersect(final BoundingBoxE6 other, final int tolerance) {
		// Strict comparisons: with tolerance 0, boxes that only share an edge, such as longitudes
		// 0 to 10 and 10 to 20, do not intersect, while a tolerance of 1 makes them intersect.
		return mLonWestE6 < other.mLonEastE6 + tolerance && other.mLonWestE6 < mLonEastE6 + tolerance
				&& mLatSouthE6 < other.mLatNorthE6 + tolerance && other.mLatSouthE6 < mLatNorthE6 + tolerance;
	}

	/**
	 * True when this box lies inside the other, widened by the tolerance in microdegrees.
	 */
	public boolean IsWithIn(final BoundingBoxE6 other, final int tolerance) {
		// Inclusive comparisons: a box equal to the other lies within it even with tolerance 0.
		return mLonWestE6 >= other.mLonWestE6 - tolerance && mLonEastE6 <= other.mLonEastE6 + tolerance
				&& mLatSouthE6 >= other.mLatSouthE6 - tolerance && mLatNorthE6 <= other.mLatNorthE6 + tolerance;
	}
}

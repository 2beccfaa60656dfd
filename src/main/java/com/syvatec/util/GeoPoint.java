/*
 * Holds a latitude and longitude as whole microdegrees, so two points built from the same degrees
 * compare and hash equal. getX and getY turn those microdegrees back into degrees and ask
 * TileSystem for the point's place across and down the world, as fractions from 0 to 1. The
 * setters change a point in place, which also changes its hash.
 */
package com.syvatec.util;

import com.syvatec.api.IGeoPoint;

import microsoft.mappoint.TileSystem;

/**
 * A point in microdegrees (degree * 1E6), compared by value.
 */
public class GeoPoint implements IGeoPoint, Cloneable {

	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(final int aLatitudeE6, final int aLongitudeE6) {
		this.mLatitudeE6 = aLatitudeE6;
		this.mLongitudeE6 = aLongitudeE6;
	}

	/**
	 * Takes degrees, rounded to the nearest microdegree.
	 */
	public GeoPoint(final double aLatitude, final double aLongitude) {
		// Math.round keeps 39.9 at 39900000 even when 39.9 * 1E6 lands a hair below a whole
		// number, where a plain cast would drop one microdegree.
		this((int) Math.round(aLatitude * 1E6), (int) Math.round(aLongitude * 1E6));
	}

	@Override
	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	@Override
	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public void setLatitudeE6(final int aLatitudeE6) {
		this.mLatitudeE6 = aLatitudeE6;
	}

	public void setLongitudeE6(final int aLongitudeE6) {
		this.mLongitudeE6 = aLongitudeE6;
	}

	public void setCoordsE6(final int aLatitudeE6, final int aLongitudeE6) {
		this.mLatitudeE6 = aLatitudeE6;
		this.mLongitudeE6 = aLongitudeE6;
	}

	@Override
	public double getX() {
		return TileSystem.LongitudeToX(mLongitudeE6 / 1E6);
	}

	@Override
	public double getY() {
		return TileSystem.LatitudeToY(mLatitudeE6 / 1E6);
	}

	@Override
	public Object clone() {
		// Builds a new point from the two fields, so later setter calls on either point leave the
		// other alone.
		return new GeoPoint(mLatitudeE6, mLongitudeE6);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof GeoPoint))
			return false;
		final GeoPoint rhs = (GeoPoint) obj;
		return rhs.mLatitudeE6 == mLatitudeE6 && rhs.mLongitudeE6 == mLongitudeE6;
	}

	@Override
	public int hashCode() {
		// Example: (1, 2) hashes to 37 + 2 = 39. Equal points always hash alike, because both
		// methods read only the two fields.
		return 37 * mLatitudeE6 + mLongitudeE6;
	}
}

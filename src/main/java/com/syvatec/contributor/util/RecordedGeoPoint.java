/*
 * Adds two values to a GeoPoint, a timestamp and a satellite count. Both are fixed at construction
 * and only read afterwards. The position goes to GeoPoint unchanged, in microdegrees.
 */
package com.syvatec.contributor.util;

import com.syvatec.util.GeoPoint;

/**
 * A recorded position, with the time it was taken and the number of satellites in use.
 */
public class RecordedGeoPoint extends GeoPoint {

	private final long mTimeStamp;
	private final int mNumSatellites;

	public RecordedGeoPoint(final int latitudeE6, final int longitudeE6, final long aTimeStamp,
			final int aNumSatellites) {
		// Latitude and longitude are ints in microdegrees, as in IGeoPoint, not degrees.
		super(latitudeE6, longitudeE6);
		this.mTimeStamp = aTimeStamp;
		this.mNumSatellites = aNumSatellites;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public int getNumSatellites() {
		return mNumSatellites;
	}
}

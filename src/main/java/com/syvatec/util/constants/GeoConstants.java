/*
 * Holds the Earth radius, in metres, for implementing classes.
 */
package com.syvatec.util.constants;

public interface GeoConstants {
	/**
	 * The WGS84 semi-major axis, in metres.
	 */
	public static final int RADIUS_EARTH_METERS = 6378137;
}

/*
 * Shared constants for contributing recorded tracks: a sentinel for unset ints, placeholder
 * account strings, the minimum point count and diagonal size a track needs, and a creator label.
 */
package com.syvatec.contributor.util.constants;

public interface OpenStreetMapContributorConstants {

	/**
	 * Integer.MIN_VALUE is used so that ordinary counts or coordinates never equal the sentinel.
	 */
	public static final int NOT_SET = Integer.MIN_VALUE;
	
	public static final String OSM_USERNAME = "PUT_YOUR_USERNAME_HERE";
	public static final String OSM_PASSWORD = "PUT_YOUR_PASSWORD_HERE";
	
	public static final int MINGEOPOINTS_FOR_OSM_CONTRIBUTION = 100;
	
	public static final int MINDIAGONALMETERS_FOR_OSM_CONTRIBUTION = 300;
	
	public static final String OSM_CREATOR_INFO = "AndNav - http://www.routes.example - Android Navigation System";
}

/*
 * Converts map pixels to and from points in three systems: WGS84, CGCS2000 and the BaChang98 grid.
 * The plain toPixels and fromPixels forms sit alongside the per-system ones. metersToEquatorPixels
 * turns a distance into a pixel length.
 */
package com.syvatec.api;

import android.graphics.Point;

/**
 * Converts between geographic coordinates, in several geodetic systems, and map pixels.
 */
public interface IProjection {
	float metersToEquatorPixels(float meters);

	Point toPixels(IGeoPoint in, Point out);

	IGeoPoint fromPixels(int x, int y);

	Point WGS84toPixels(IGeoPoint pGeoPoints, Point pPoints);

	Point CGCS2000toPixels(IGeoPoint pGeoPoints, Point pPoints);

	Point BaChang98toPixels(double x, double y, Point pPoints);

	IGeoPoint WGS84fromPixels(int x, int y);

	IGeoPoint CGCS2000fromPixels(int x, int y);

	/**
	 * BaChang98 coordinates travel as plain doubles {x, y} rather than an IGeoPoint, since they
	 * are grid values and not microdegrees.
	 */
	double[] BaChang98fromPixels(int x, int y);
}

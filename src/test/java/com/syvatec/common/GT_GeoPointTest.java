/*
 * Checks that a GT_GeoPoint's bounding box collapses onto its one point. Also checks the direction
 * point: it is copied on set, any non-zero coordinate sets it, and it reads (0, 0) when unset or
 * when set to (0, 0).
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;

import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GeoPoint;

import org.junit.Test;

public class GT_GeoPointTest {

	@Test
	public void aPointIsItsOwnBoxAndZeroClearsItsDirection() {
		GT_GeoPoint point = new GT_GeoPoint();
		point.SetPoint(new GeoPoint(39900000, 116500000));
		BoundingBoxE6 box = point.GetMBR(GT_GeoDefine.GIS_COMPUTE_ON);
		assertEquals(39900000, box.getLatNorthE6());
		assertEquals(39900000, box.getLatSouthE6());
		assertEquals(116500000, box.getLonEastE6());
		assertEquals(116500000, box.getLonWestE6());

		// A new point has no direction and reads back (0, 0).
		assertEquals(new GeoPoint(0, 0), point.GetDirectionPoint());
		GeoPoint direction = new GeoPoint(1, 2);
		point.SetDirectionPoint(direction);
		direction.setCoordsE6(5, 5);	// a copy is kept
		assertEquals(new GeoPoint(1, 2), point.GetDirectionPoint());
		point.SetDirectionPoint(new GeoPoint(0, 3));	// one zero coordinate still sets it
		assertEquals(new GeoPoint(0, 3), point.GetDirectionPoint());
		point.SetDirectionPoint(new GeoPoint(0, 0));
		assertEquals(new GeoPoint(0, 0), point.GetDirectionPoint());
	}
}

/*
 * Checks GT_GeoPolygon as a closed ring. Area is compared with the exact spherical zone formula R²
 * · Δλ · (sin φ2 − sin φ1), to a relative 1e-9, in both winding directions. The tests also check
 * the rules that keep the first and last points equal through every edit, and the central point
 * found by cutting the ring across its longer side. Island ids are checked too: they can be read
 * and set only within the allocated count.
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatec.util.GeoPoint;

import org.junit.Test;

public class GT_GeoPolygonTest {

	/**
	 * The same value as TileSystem's EarthRadius and GeoConstants.RADIUS_EARTH_METERS.
	 */
	private static final double R = 6378137;

	/** A ring from lat, lon pairs in degrees; the first point is repeated at the end. */
	private static GT_GeoPolygon ring(double... latLon) {
		// Halving drops an odd trailing value. The closing entry is the same GeoPoint object as
		// the first, not a copy.
		int n = latLon.length / 2;
		GeoPoint[] points = new GeoPoint[n + 1];
		for (int i = 0; i < n; i++)
			points[i] = new GeoPoint(latLon[2 * i], latLon[2 * i + 1]);
		points[n] = points[0];
		GT_GeoPolygon polygon = new GT_GeoPolygon();
		assertTrue(polygon.SetPoints(n + 1, points));
		return polygon;
	}

	private static void assertClosedRing(GT_GeoPolygon polygon, int count) {
		assertEquals(count, polygon.GetPointCount());
		assertEquals(polygon.GetPoint(0), polygon.GetPoint(count - 1));
	}

	@Test
	public void aRingHasTheAreaOfItsCellOnTheSphereInEitherDirection() {
		// For the 1-degree cell from latitude 10 to 11: R² × 0.017453 × (0.190809 − 0.173648) ≈
		// 1.22e10 square metres.
		double cell = R * R * Math.toRadians(1) * (Math.sin(Math.toRadians(11)) - Math.sin(Math.toRadians(10)));
		assertEquals(cell, ring(10, 20, 10, 21, 11, 21, 11, 20).GetArea(), cell * 1e-9);
		assertEquals(cell, ring(10, 20, 11, 20, 11, 21, 10, 21).GetArea(), cell * 1e-9);
		// south of the equator and across it
		double south = R * R * Math.toRadians(2) * (Math.sin(Math.toRadians(-30)) - Math.sin(Math.toRadians(-31)));
		assertEquals(south, ring(-31, -1, -31, 1, -30, 1, -30, -1).GetArea(), south * 1e-9);
	}

	@Test
	public void theRingStaysClosedAndRefusesTooFewPoints() {
		GT_GeoPolygon polygon = new GT_GeoPolygon();
		// Three points cannot make a closed ring; four points are accepted, and so is zero, which
		// empties the ring.
		assertFalse(polygon.SetPointCount(3));
		assertTrue(polygon.SetPointCount(4));
		assertTrue(polygon.SetPointCount(0));
		GeoPoint a = new GeoPoint(0, 0), b = new GeoPoint(0, 10), c = new GeoPoint(10, 10);
		// Three points are refused even when they are closed. Four points that do not end where
		// they start are refused too.
		assertFalse(polygon.SetPoints(3, new GeoPoint[] { a, b, a }));
		assertFalse(polygon.SetPoints(4, new GeoPoint[] { a, b, c, b }));	// not closed

		polygon = ring(0, 0, 0, 10, 10, 10);
		assertFalse(polygon.DeletePoint(1));	// 4 points are the least
		// Inserts may only go strictly between the first and the last point. So 0 and the count 4
		// are refused, while 3, just before the closing point, is taken.
		assertFalse(polygon.AddPoint(0, new GeoPoint(5d, 5d)));
		assertFalse(polygon.AddPoint(4, new GeoPoint(5d, 5d)));
		assertTrue(polygon.AddPoint(3, new GeoPoint(10d, 0d)));
		// Setting either end moves the other end with it, so the ring stays closed.
		assertTrue(polygon.SetPoint(0, new GeoPoint(-1d, -1d)));
		assertClosedRing(polygon, 5);
		assertEquals(new GeoPoint(-1d, -1d), polygon.GetPoint(4));
		assertTrue(polygon.SetPoint(4, new GeoPoint(-2d, -2d)));
		assertEquals(new GeoPoint(-2d, -2d), polygon.GetPoint(0));
		assertFalse(polygon.SetPoint(5, new GeoPoint(1d, 1d)));

		assertTrue(polygon.DeletePoint(0));	// the second point becomes first and last
		assertClosedRing(polygon, 4);
		assertEquals(new GeoPoint(0d, 10d), polygon.GetPoint(0));
		polygon.AddPoint(2, new GeoPoint(5d, 5d));
		// After the insert the ring is (0, 10), (10, 10), (5, 5), (10, 0), (0, 10). Dropping the
		// last point makes (10, 0) both ends and leaves four points.
		assertTrue(polygon.DeletePoint(4));	// the last point's predecessor closes the ring
		assertClosedRing(polygon, 4);
		assertEquals(new GeoPoint(10d, 0d), polygon.GetPoint(0));
	}

	@Test
	public void theCentralPointIsTheMiddleOfTheLongestCrossingOfTheLongerSide() {
		// a tall comb cut at latitude 20, crossed at 30, 20, 14, 0: 0..14 is the longest stretch
		GT_GeoPolygon tall = ring(0, 0, 0, 30, 40, 30, 40, 20, 10, 20, 10, 14, 40, 14, 40, 0);
		assertEquals(new GeoPoint(20d, 7d), tall.CreateCentralPoint());
		// the same comb lying down, cut at longitude 20
		GT_GeoPolygon wide = ring(0, 0, 30, 0, 30, 40, 20, 40, 20, 10, 14, 10, 14, 40, 0, 40);
		assertEquals(new GeoPoint(7d, 20d), wide.CreateCentralPoint());
		// a ring given new points is cut through its new bounding box
		assertTrue(tall.SetPoints(wide.GetPointCount(), wide.GetPoints()));
		assertEquals(new GeoPoint(7d, 20d), tall.CreateCentralPoint());
		// corners on the cut still count as crossings
		GT_GeoPolygon diamond = ring(0, 10, 20, 20, 40, 10, 20, 0);
		// The diamond's box is 40 tall and 20 wide, so the cut runs along latitude 20. The corners
		// (20, 0) and (20, 20) lie on that line and give crossings at longitudes 0 and 20. Their
		// middle is 10, allowed one microdegree of rounding.
		GeoPoint middle = diamond.CreateCentralPoint();
		assertEquals(20000000, middle.getLatitudeE6());
		assertEquals(10000000, middle.getLongitudeE6(), 1);
		// A polygon with no points gives (0, 0).
		assertEquals(new GeoPoint(0, 0), new GT_GeoPolygon().CreateCentralPoint());
	}

	@Test
	public void islandIdsResetOnANewCountAndIgnoreBadIndices() {
		GT_GeoPolygon polygon = new GT_GeoPolygon();
		assertEquals(-1, polygon.GetIslandId(0));
		// With no islands allocated, the set is ignored and the count stays 0.
		polygon.SetIslandId(0, 7);
		assertEquals(0, polygon.GetIslandCount());
		assertTrue(polygon.SetIslandCount(2));
		polygon.SetIslandId(0, 7);
		polygon.SetIslandId(1, 9);
		polygon.SetIslandId(2, 11);
		// Indices at or past the count, or below zero, are ignored on set and read as -1.
		polygon.SetIslandId(-1, 11);
		assertEquals(9, polygon.GetIslandId(1));
		assertEquals(-1, polygon.GetIslandId(2));
		assertEquals(-1, polygon.GetIslandId(-1));
		// The same count keeps the ids; a different count starts over with every id at 0.
		assertTrue(polygon.SetIslandCount(2));
		assertEquals(7, polygon.GetIslandId(0));
		assertTrue(polygon.SetIslandCount(3));
		assertEquals(0, polygon.GetIslandId(0));
		assertEquals(3, polygon.GetIslandCount());
	}
}

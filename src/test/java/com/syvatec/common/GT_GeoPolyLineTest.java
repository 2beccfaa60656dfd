/*
 * Checks GT_GeoPolyLine's point editing and bounding box. SetPointCount and SetPoints allow zero
 * points or at least two, though AddPoint can start from nothing with one point. AddPoint takes
 * indices from 0 to the count, and DeletePoint stops at two points. GIS_COMPUTE_ON recomputes the
 * box from the current points. GIS_COMPUTE_ONCE returns the stored box and computes it only while
 * that box is still empty.
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GeoPoint;

import org.junit.Test;

public class GT_GeoPolyLineTest {

	/**
	 * Takes the box's edges in north, east, south, west order.
	 */
	private static void assertBox(BoundingBoxE6 b, int n, int e, int s, int w) {
		assertEquals(n, b.getLatNorthE6());
		assertEquals(e, b.getLonEastE6());
		assertEquals(s, b.getLatSouthE6());
		assertEquals(w, b.getLonWestE6());
	}

	/** Asserts the line's latitudes, point by point. */
	private static void assertLats(IGT_GeoBase line, int... lats) {
		assertEquals(lats.length, line.GetPointCount());
		for (int i = 0; i < lats.length; i++)
			assertEquals(lats[i], line.GetPoint(i).getLatitudeE6());
	}

	@Test
	public void aLineBuiltAndEditedIsBoundedByItsPoints() {
		GT_GeoPolyLine line = new GT_GeoPolyLine();
		assertTrue(line.SetPoints(2, new GeoPoint[] { new GeoPoint(10, 20), new GeoPoint(30, 5) }));
		assertTrue(line.AddPoint(1, new GeoPoint(-4, -7)));
		// After the insert the points are (10, 20), (-4, -7), (30, 5). North 30 and south -4 come
		// from the latitudes; east 20 and west -7 come from the longitudes.
		assertBox(line.GetMBR(GT_GeoDefine.GIS_COMPUTE_ON), 30, 20, -4, -7);
	}

	@Test
	public void setPointCountTakesZeroOrTwoAndUpAndKeepsPointsOnlyForTheSameCount() {
		GT_GeoPolyLine line = new GT_GeoPolyLine();
		assertFalse(line.SetPointCount(1));
		assertFalse(line.SetPoints(1, new GeoPoint[] { new GeoPoint(1, 1) }));
		assertEquals(0, line.GetPointCount());
		assertTrue(line.SetPointCount(2));
		assertTrue(line.SetPoint(0, new GeoPoint(1, 0)));
		assertTrue(line.SetPoint(1, new GeoPoint(2, 0)));
		assertFalse(line.SetPoint(2, new GeoPoint(3, 0)));
		assertFalse(line.SetPoint(-1, new GeoPoint(3, 0)));
		// Asking for the count already held keeps the points. Asking for a different count, as 3
		// does next, starts over with null entries.
		assertTrue(line.SetPointCount(2));
		assertLats(line, 1, 2);
		assertTrue(line.SetPointCount(3));
		assertNull(line.GetPoints()[0]);
		assertTrue(line.SetPointCount(0));
		assertEquals(0, line.GetPointCount());
		// Zero points give an empty array, not null, both for a line and for a new polygon.
		assertEquals(0, line.GetPoints().length);
		assertEquals(0, new GT_GeoPolygon().GetPoints().length);
	}

	@Test
	public void addAndDeleteShiftTheOtherPointsAndKeepTwo() {
		GT_GeoPolyLine line = new GT_GeoPolyLine();
		// AddPoint on an empty line makes a one-point line, which SetPointCount(1) would refuse.
		assertTrue(line.AddPoint(0, new GeoPoint(1, 0)));	// from nothing
		assertFalse(line.AddPoint(2, new GeoPoint(9, 0)));
		assertFalse(line.AddPoint(-1, new GeoPoint(9, 0)));
		assertTrue(line.AddPoint(1, new GeoPoint(3, 0)));	// append
		assertTrue(line.AddPoint(1, new GeoPoint(2, 0)));	// between
		assertTrue(line.AddPoint(0, new GeoPoint(0, 0)));	// in front
		assertLats(line, 0, 1, 2, 3);
		assertFalse(line.DeletePoint(4));
		assertFalse(line.DeletePoint(-1));
		assertTrue(line.DeletePoint(1));
		assertLats(line, 0, 2, 3);
		assertTrue(line.DeletePoint(2));
		// Deleting is refused once only two points remain.
		assertFalse(line.DeletePoint(0));
		assertLats(line, 0, 2);
	}

	@Test
	public void reverseSwapsEndsAndCloseRepeatsTheFirstPointOnce() {
		GT_GeoPolyLine line = new GT_GeoPolyLine();
		// Reverse and ClosePolyLine both refuse an empty line.
		assertFalse(line.Reverse());
		assertFalse(line.ClosePolyLine());
		line.SetPoints(3, new GeoPoint[] { new GeoPoint(0, 0), new GeoPoint(1, 0), new GeoPoint(2, 0) });
		assertTrue(line.Reverse());
		assertLats(line, 2, 1, 0);
		line.AddPoint(3, new GeoPoint(5, 0));
		assertTrue(line.Reverse());
		assertLats(line, 5, 0, 1, 2);
		assertTrue(line.ClosePolyLine());
		// Closing appends the first point's position. A second call finds the ends already equal
		// and adds nothing.
		assertLats(line, 5, 0, 1, 2, 5);
		assertTrue(line.ClosePolyLine());
		assertLats(line, 5, 0, 1, 2, 5);
	}

	@Test
	public void computeOnFollowsEditsWhileComputeOnceKeepsTheFirstNonEmptyBox() {
		GT_GeoPolyLine line = new GT_GeoPolyLine();
		line.AddPoint(0, new GeoPoint(10, 20));
		// One point gives no box, so the all-zero box comes back and the next COMPUTE_ONCE call
		// still computes.
		assertBox(line.GetMBR(GT_GeoDefine.GIS_COMPUTE_ONCE), 0, 0, 0, 0);	// one point
		line.AddPoint(1, new GeoPoint(30, 5));
		assertBox(line.GetMBR(GT_GeoDefine.GIS_COMPUTE_ONCE), 30, 20, 10, 5);
		line.AddPoint(2, new GeoPoint(50, 60));
		assertBox(line.GetMBR(GT_GeoDefine.GIS_COMPUTE_ONCE), 30, 20, 10, 5);
		// COMPUTE_ON recomputes and stores the new box. The next COMPUTE_ONCE call returns that
		// stored box, even after the third point is deleted.
		assertBox(line.GetMBR(GT_GeoDefine.GIS_COMPUTE_ON), 50, 60, 10, 5);
		line.DeletePoint(2);
		assertBox(line.GetMBR(GT_GeoDefine.GIS_COMPUTE_ONCE), 50, 60, 10, 5);
	}
}

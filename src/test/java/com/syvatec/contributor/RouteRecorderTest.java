/*
 * Checks that RouteRecorder keeps added Locations and GeoPoints, in order, as RecordedGeoPoints
 * with microdegree coordinates and satellite counts. The timestamp comes from the clock at the
 * time of the add, not from Location.getTime, so it must fall between two clock readings taken
 * around the adds.
 */
package com.syvatec.contributor;

import static org.junit.Assert.*;

import android.location.Location;
import com.syvatec.contributor.util.RecordedGeoPoint;
import com.syvatec.util.GeoPoint;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteRecorderTest {
	@Test
	public void recordsLocationsAndPointsInOrderWithWallClockTime() {
		RouteRecorder r = new RouteRecorder();
		Location loc = new Location("gps");
		loc.setLatitude(52.5123456);
		loc.setLongitude(-13.4567899);
		// The fix time of 1000 ms is set so the test can show it is not used as the timestamp.
		loc.setTime(1000L);
		long before = System.currentTimeMillis();
		r.add(loc, 7);
		r.add(new GeoPoint(34260000, 108940000), 4);
		long after = System.currentTimeMillis();

		List<RecordedGeoPoint> p = r.getRecordedGeoPoints();
		assertEquals(2, p.size());
		// truncated toward zero, not rounded
		assertEquals(52512345, p.get(0).getLatitudeE6());
		assertEquals(-13456789, p.get(0).getLongitudeE6());
		assertEquals(7, p.get(0).getNumSatellites());
		assertEquals(34260000, p.get(1).getLatitudeE6());
		assertEquals(108940000, p.get(1).getLongitudeE6());
		assertEquals(4, p.get(1).getNumSatellites());
		for (RecordedGeoPoint g : p) {
			assertTrue(g.getTimeStamp() >= before && g.getTimeStamp() <= after);
		}
	}
}

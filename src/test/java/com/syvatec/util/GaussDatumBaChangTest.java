/*
 * Checks the Gauss-Krueger projection both ways, datum shifts between geodetic systems, the checks
 * TransConfig makes on its arguments, and the BaChang98 grid, whose static settings one test
 * changes and then restores. Round trips must give back the same GeoPoint.
 */
package com.syvatec.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Expected values are hand-computed (meridian arc, Gauss-Krueger series, geocentric shift). */
@RunWith(RobolectricTestRunner.class)
public class GaussDatumBaChangTest {

	/**
	 * The reference point at 39.9 N, 116.5 E, which lies in 6-degree zone 20 and 3-degree zone 39.
	 */
	private static final GeoPoint P = new GeoPoint(39.9, 116.5);

	@Test
	public void gaussForwardAndBack() {
		// WGS84, 6-degree zone 20 (central meridian 117): zone number in front of 500 km
		double[] g = GaussProj.GeoPointToGauss(new GeoPoint(0.0, 117.0), 2, 2, 6);
		assertEquals(0, g[0], 1e-3);
		// The zone number times 1,000,000 plus the 500,000 m false easting gives 20,500,000 on the
		// central meridian.
		assertEquals(20500000, g[1], 1e-3);
		g = GaussProj.GeoPointToGauss(P, 2, 2, 6);
		assertEquals(4418545.342, g[0], 0.01);
		assertEquals(20457240.756, g[1], 0.01);
		// The round trip must land on equal microdegrees, not just near them.
		assertEquals(P, GaussProj.GaussToGeoPoint(g[0], g[1], 2, 2, 6));
		// the 54 variants: BJ54 ellipsoid, 6-degree zones
		g = GaussProj.GeoPointToGauss54(P, 0);
		assertEquals(4418623.489, g[0], 0.01);
		assertEquals(20457240.040, g[1], 0.01);
		assertEquals(P, GaussProj.Gauss54ToGeoPoint(g[0], g[1], 0));
	}

	/**
	 * Converts from system src to system dst, writing into out, and fails the test if TransPoint
	 * reports failure.
	 */
	private static GeoPoint trans(int src, int dst, GeoPoint in) {
		GeoPoint out = new GeoPoint(0, 0);
		assertTrue(GeocoordTransManager.GetTrans(src, dst).TransPoint(in, out));
		return out;
	}

	@Test
	public void datumShiftBJ54ToWGS84() {
		// inside the 7-parameter box (China): about 33 m north, 55 m east
		GeoPoint out = trans(0, 2, P);
		assertEquals(39900294, out.getLatitudeE6(), 1);
		assertEquals(116500640, out.getLongitudeE6(), 1);
		// outside it (60 N, 100 E): the 3-parameter shift
		out = trans(0, 2, new GeoPoint(60.0, 100.0));
		assertEquals(60000855, out.getLatitudeE6(), 1);
		assertEquals(100000201, out.getLongitudeE6(), 1);
		// west and south of Greenwich: longitude must stay in its quadrant
		out = trans(0, 2, new GeoPoint(-30.0, -60.0));
		assertEquals(-30000025, out.getLatitudeE6(), 1);
		assertEquals(-60000658, out.getLongitudeE6(), 1);
		// same system: unchanged
		assertEquals(P, trans(2, 2, P));
	}

	@Test
	public void transConfigRefusesBadIdsAndTypes() {
		TransConfig c = new TransConfig();
		// Rejected in turn: a negative source, destination 4, source 4, and type 5.
		assertFalse(c.Init(-1, 2, 3));
		assertFalse(c.Init(0, 4, 3));
		assertFalse(c.Init(4, 0, 7));
		assertFalse(c.Init(0, 2, 5));
		// BJ54 as destination gives a DX of -15.8 and the Krassovsky semi-major axis of 6,378,245
		// m.
		assertTrue(c.Init(2, 0, 7));
		assertEquals(-15.8, c.m_DX, 1e-9);
		assertEquals(6378245.0, c.m_dDstSemiMajorAxis, 1e-9);
	}

	@Test
	public void baChangGridAndBack() {
		// defaults: the grid is the BJ54 3-degree Gauss plane (zone 39)
		double[] g = BaChangProj.GeoPointToBaChang98(P, 2);
		assertEquals(4418591.04, g[0], 0.2);
		// The leading 39 is the 3-degree zone number, in front of the easting.
		assertEquals(39457185.04, g[1], 0.2);
		GeoPoint back = BaChangProj.BaChang98ToGeoPoint(g[0], g[1], 2);
		assertEquals(P.getLatitudeE6(), back.getLatitudeE6(), 2);
		assertEquals(P.getLongitudeE6(), back.getLongitudeE6(), 2);
		// These settings are shared statics, so the finally block puts the defaults back for the
		// other tests.
		try {
			BaChangProj.GeocoordSys = 2;
			BaChangProj.ZoneWide = 6;
			BaChangProj.ShiftX = 1000;
			BaChangProj.ShiftY = -2000;
			BaChangProj.Rotation = 30;
			BaChangProj.Scale = 2;
			// scaled, rotated, then shifted WGS84 6-degree Gauss (see gaussForwardAndBack)
			double c = Math.cos(Math.PI / 6), s = 0.5, x = 4418545.342, y = 20457240.756;
			g = BaChangProj.GeoPointToBaChang98(P, 2);
			assertEquals(2 * (c * x - s * y) + 1000, g[0], 0.05);
			assertEquals(2 * (s * x + c * y) - 2000, g[1], 0.05);
			assertEquals(P, BaChangProj.BaChang98ToGeoPoint(g[0], g[1], 2));
		} finally {
			BaChangProj.GeocoordSys = 0;
			BaChangProj.ZoneWide = 3;
			BaChangProj.ShiftX = BaChangProj.ShiftY = BaChangProj.Rotation = 0;
			BaChangProj.Scale = 1;
		}
	}
}

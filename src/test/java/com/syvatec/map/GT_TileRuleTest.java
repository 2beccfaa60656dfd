/*
 * Tests GT_TileRule, which maps a position and scale to a map-sheet code and decodes a code back
 * to its bounding box. GetTileCodeByPos takes longitude, then latitude, then the scale
 * denominator, then an option from 1 to 4 that chooses which neighbouring sheet a point on an edge
 * belongs to. assertBox compares the decoded BoundingBoxE6 with degrees rounded to microdegrees.
 * Codes are checked at every supported scale, in both hemispheres, in the wider high-latitude
 * columns and on edges; bad input yields an empty code or an all-zero box.
 */
package com.syvatec.map;

import static org.junit.Assert.assertEquals;

import com.syvatec.util.BoundingBoxE6;

import org.junit.Test;

public class GT_TileRuleTest {

	private final GT_TileRule rule = new GT_TileRule();

	private static void assertBox(BoundingBoxE6 b, double n, double e, double s, double w) {
		assertEquals(Math.round(n * 1E6), b.getLatNorthE6());
		assertEquals(Math.round(e * 1E6), b.getLonEastE6());
		assertEquals(Math.round(s * 1E6), b.getLatSouthE6());
		assertEquals(Math.round(w * 1E6), b.getLonWestE6());
	}

	@Test
	public void aPositionsSheetCodeDecodesToTheSheetAroundIt() {
		String code = rule.GetTileCodeByPos(116.5, 39.9, 250000, 1);
		assertEquals("DN105002", code);
		// A 1:250000 sheet is 1 degree tall and 1.5 degrees wide, here 39-40 N and 115.5-117 E.
		assertBox(rule.GetTileBoundByCode(code), 40, 117, 39, 115.5);
		// down the 1:100000 chain to 1:10000: 100000 sequence 012, then 1, 1 and 1
		code = rule.GetTileCodeByPos(119.53, 39.97, 10000, 1);
		assertEquals("DN1050012111", code);
		// The 1:10000 sheet spans 1/16 degree of longitude (119.5 to 119.5625) and 1/24 degree of
		// latitude.
		assertBox(rule.GetTileBoundByCode(code), 40, 119.5625, 39.958333, 119.5);
	}

	@Test
	public void scalesHemispheresAndBeltsGiveTheirOwnSheets() {
		assertEquals("DN1050", rule.GetTileCodeByPos(116.5, 39.9, 1000000, 1));
		// A 1:1000000 sheet spans 4 degrees of latitude and 6 of longitude.
		assertBox(rule.GetTileBoundByCode("DN1050"), 40, 120, 36, 114);
		assertEquals("DN10501", rule.GetTileCodeByPos(116.5, 39.9, 500000, 1));
		assertBox(rule.GetTileBoundByCode("DN10501"), 40, 117, 38, 114);
		assertEquals("DN1050006", rule.GetTileCodeByPos(116.6, 39.9, 100000, 1));
		// A 1:100000 sheet is 1/3 degree tall and 0.5 degree wide.
		assertBox(rule.GetTileBoundByCode("DN1050006"), 40, 117, 39.666667, 116.5);
		// the south counts rows away from the equator and mirrors the bound
		assertEquals("DS095010", rule.GetTileCodeByPos(116.5, -33.5, 250000, 1));
		assertBox(rule.GetTileBoundByCode("DS095010"), -33, 117, -34, 115.5);
		// above 60 degrees the columns are 12 degrees wide
		assertEquals("DN1716", rule.GetTileCodeByPos(10, 65, 1000000, 1));
		assertBox(rule.GetTileBoundByCode("DN1716"), 68, 12, 64, 0);
		// on the equator only the northern options find a belt, and the point takes row 1
		assertEquals("DN0150", rule.GetTileCodeByPos(116.5, 0, 1000000, 1));
		assertBox(rule.GetTileBoundByCode("DN0150"), 4, 120, 0, 114);
		assertEquals("DN015014", rule.GetTileCodeByPos(116.5, 0, 250000, 1));
		assertBox(rule.GetTileBoundByCode("DN015014"), 1, 117, 0, 115.5);
		assertEquals("", rule.GetTileCodeByPos(116.5, 0, 1000000, 3));
	}

	@Test
	public void aPointOnASheetEdgeGoesToTheSheetOnTheOptionsSide() {
		// option 1 takes the sheet to the north-east, 2 north-west, 3 south-west, 4 south-east;
		// inner edges, then corners of 1:1000000 sheets, in both hemispheres
		double[][] points = { { 39, 117 }, { -39, 117 }, { 40, 120 }, { -32, 120 }, { 1, -180 } };
		for (double[] p : points) {
			for (int option = 1; option <= 4; option++) {
				String code = rule.GetTileCodeByPos(p[1], p[0], 250000, option);
				BoundingBoxE6 b = rule.GetTileBoundByCode(code);
				String where = code + " for " + p[0] + ", " + p[1] + " option " + option;
				// Options 1 and 2 put the point on the sheet's south edge and 3 and 4 on its north
				// edge; options 1 and 4 put it on the west edge and 2 and 3 on the east.
				assertEquals(where, Math.round(p[0] * 1E6), option < 3 ? b.getLatSouthE6() : b.getLatNorthE6());
				if (p[1] > -180)
					assertEquals(where, Math.round(p[1] * 1E6),
							option == 1 || option == 4 ? b.getLonWestE6() : b.getLonEastE6());
				else	// there is no sheet west of -180
					assertEquals(where, -180000000, b.getLonWestE6());
			}
		}
	}

	@Test
	public void badOptionsScalesPositionsAndCodesGiveNothing() {
		assertEquals("", rule.GetTileCodeByPos(116.5, 39.9, 250000, 0));
		assertEquals("", rule.GetTileCodeByPos(116.5, 39.9, 250000, 5));
		// 200000 is not a supported scale, and a latitude of 88.5 north or south yields no code.
		assertEquals("", rule.GetTileCodeByPos(116.5, 39.9, 200000, 1));
		assertEquals("", rule.GetTileCodeByPos(116.5, 88.5, 250000, 1));
		assertEquals("", rule.GetTileCodeByPos(116.5, -88.5, 250000, 3));
		// Null, empty, too short and too long codes, and codes whose numbers are out of range, all
		// decode to a box of zeros.
		String[] bad = { null, "", "D", "DN", "DN3050", "DN105", "DN10500211111", "DN2350", "DN0050" };
		for (String code : bad)
			assertBox(rule.GetTileBoundByCode(code), 0, 0, 0, 0);
	}
}

/*
 * Tests JBTileRule, which decodes a sheet code into a GT_DRect in degrees and reports the scale
 * denominator of the code. It accepts codes with or without the leading D and covers 24-degree
 * columns near the poles. A code it cannot decode gives the whole globe and scale 0. assertRect
 * compares left, top, right and bottom within 1e-9.
 */
package com.syvatec.map;

import static org.junit.Assert.assertEquals;

import com.syvatec.common.GT_DRect;

import org.junit.Test;

public class JBTileRuleTest {

	private final JBTileRule rule = new JBTileRule();

	private static void assertRect(GT_DRect r, double left, double top, double right, double bottom) {
		assertEquals(left, r.dleft, 1e-9);
		assertEquals(top, r.dtop, 1e-9);
		assertEquals(right, r.dright, 1e-9);
		assertEquals(bottom, r.dbottom, 1e-9);
	}

	@Test
	public void aSheetCodeGivesItsBoundAndScale() {
		assertRect(rule.GetTileBoundByCode("DN105002"), 115.5, 40, 117, 39);
		assertEquals(250000, rule.GetScale("DN105002"));
	}

	@Test
	public void everyScaleHemisphereAndBeltDecodes() {
		// N1250 decodes without the D to 44-48 N and 114-120 E, a 1:1000000 sheet.
		assertRect(rule.GetTileBoundByCode("N1250"), 114, 48, 120, 44);
		assertEquals(1000000, rule.GetScale("N1250"));
		assertRect(rule.GetTileBoundByCode("DN10501"), 114, 40, 117, 38);
		assertEquals(500000, rule.GetScale("DN10501"));
		// 1:100000 sequence 27 is row 10 from the south, column 3
		assertRect(rule.GetTileBoundByCode("DN1050027"), 115, 39 + 1 / 3.0, 115.5, 39);
		assertEquals(100000, rule.GetScale("DN1050027"));
		assertEquals(50000, rule.GetScale("DN10500121"));
		assertEquals(25000, rule.GetScale("DN105001211"));
		// 1:10000 adds 1:100000, 1:50000, 1:25000 and its own cell
		assertRect(rule.GetTileBoundByCode("DN1050012111"), 119.5, 40, 119.5625, 40 - 1 / 24.0);
		assertEquals(10000, rule.GetScale("DN1050012111"));
		// the south is mirrored, with or without the D
		assertRect(rule.GetTileBoundByCode("DS095010"), 115.5, -33, 117, -34);
		assertRect(rule.GetTileBoundByCode("S095010"), 115.5, -33, 117, -34);
		// 12-degree columns above 60 degrees, 24-degree ones above 76
		assertRect(rule.GetTileBoundByCode("DN1716"), 0, 68, 12, 64);
		// In the 24-degree band, column 01 starts at -180.
		assertRect(rule.GetTileBoundByCode("DN2001"), -180, 80, -156, 76);
	}

	@Test
	public void aBadCodeGivesTheWholeGlobeAndScaleZero() {
		String[] bad = { "", "D", "DN", "DN3050", "DN105", "DN10500211111", "DN2350", "DN0050" };
		for (String code : bad)
			assertRect(rule.GetTileBoundByCode(code), -180, 90, 180, -90);
		// Bad codes report scale 0 whether their numbers are out of range or their length fits no
		// scale.
		assertEquals(0, rule.GetScale("DN3050"));
		assertEquals(0, rule.GetScale(""));
		assertEquals(0, rule.GetScale("DN105"));
		assertEquals(0, rule.GetScale("DN10500211111"));
	}
}

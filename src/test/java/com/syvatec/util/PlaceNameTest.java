/*
 * Checks the level PlaceName gives from its name: 9 for 市, 12 for 县 or 镇, and 15 otherwise. 市辖县
 * ends in 县 yet gets 9, and setData sets the level again.
 */
package com.syvatec.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlaceNameTest {
	@Test
	public void levelFollowsTheNameAndCityWins() {
		PlaceName p = new PlaceName(34260000, 108940000, "西安市");
		assertEquals(9, p.getLevel());
		assertEquals(new GeoPoint(34260000, 108940000), p.getPosition());
		assertEquals(12, new PlaceName(0, 0, "户县").getLevel());
		assertEquals(12, new PlaceName(0, 0, "鄠邑镇").getLevel());
		assertEquals(9, new PlaceName(0, 0, "市辖县").getLevel());
		assertEquals(15, new PlaceName(0, 0, "钟楼").getLevel());
		// a reused place name takes the level of its new name
		p.setData(1, 2, "户县");
		assertEquals(12, p.getLevel());
		p.setData(1, 2, "钟楼");
		assertEquals(15, p.getLevel());
		assertEquals("钟楼", p.getName());
	}
}

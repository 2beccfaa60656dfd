/*
 * Checks three GT_DRect rules. NormalizeRect orders both coordinate pairs and changes nothing when
 * run again. Union overwrites its target with the box around its two arguments. IsEqual accepts
 * differences of 5e-11 but not of 1e-9.
 */
package com.syvatec.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GT_DRectTest {

	@Test
	public void normalizeUnionAndEqualityWithinTolerance() {
		GT_DRect a = new GT_DRect(10.0, 8.0, 2.0, 1.0);
		a.NormalizeRect();
		assertTrue(a.IsEqual(new GT_DRect(2.0, 1.0, 10.0, 8.0)));
		a.NormalizeRect();
		assertTrue(a.IsEqual(new GT_DRect(2.0, 1.0, 10.0, 8.0)));

		GT_DRect u = new GT_DRect(0, 0, 1, 1);
		u.Union(a, new GT_DRect(-3.0, 4.0, 5.0, 12.0));
		assertTrue(u.IsEqual(new GT_DRect(-3.0, 1.0, 10.0, 12.0)));
		// A null second rect leaves u as it was, rather than setting it to a alone.
		u.Union(a, null);
		assertTrue(u.IsEqual(new GT_DRect(-3.0, 1.0, 10.0, 12.0)));

		assertTrue(a.IsEqual(new GT_DRect(2.0 + 5e-11, 1.0, 10.0, 8.0 - 5e-11)));
		assertFalse(a.IsEqual(new GT_DRect(2.0 + 1e-9, 1.0, 10.0, 8.0)));
		assertFalse(a.IsEqual(new GT_DRect(2.0, 1.0, 10.0, 8.0 + 1e-9)));
	}
}

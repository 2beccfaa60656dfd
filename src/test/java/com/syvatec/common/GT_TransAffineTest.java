/*
 * Checks GT_TransAffine, an affine transform built by chaining translate, rotate, scale, mirror
 * and flip steps. Each setter's boolean picks the side: true applies the new step after the
 * existing chain, false before it, as the traced points show. assertMaps pushes one point through
 * CalculateTransAffinedPoint and compares both coordinates within 1e-9. shifted gives a fresh
 * transform that holds only a shift by (3, 4).
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GT_TransAffineTest {

	private static void assertMaps(GT_TransAffine t, double x, double y, double ex, double ey) {
		double[] rx = new double[1], ry = new double[1];
		// Results come back through one-element arrays used as output parameters.
		t.CalculateTransAffinedPoint(x, y, rx, ry);
		assertEquals(ex, rx[0], 1e-9);
		assertEquals(ey, ry[0], 1e-9);
	}

	private static GT_TransAffine shifted() {
		GT_TransAffine t = new GT_TransAffine();
		t.SetTranslate(3, 4, true);
		return t;
	}

	@Test
	public void aGridChainAndItsInverseChainRoundTrip() {
		// scale, rotate, then shift on the left, and back in reverse, as a grid projection does
		GT_TransAffine to = new GT_TransAffine();
		to.SetScale(2, 2, true);
		to.SetRotate(90, true);
		to.SetTranslate(100, 200, true);
		// (1,0) scales to (2,0), rotates 90 degrees counter-clockwise to (0,2), then shifts to
		// (100,202).
		assertMaps(to, 1, 0, 100, 202);
		GT_TransAffine back = new GT_TransAffine();
		back.SetTranslate(-100, -200, true);
		back.SetRotate(-90, true);
		back.SetScale(0.5, 0.5, true);
		// Applying the inverse steps in reverse order takes (100,202) back to (1,0).
		assertMaps(back, 100, 202, 1, 0);
	}

	@Test
	public void translateRotateAndScaleComposeAfterOnTheLeftAndBeforeOnTheRight() {
		GT_TransAffine t = shifted();
		t.SetRotate(90, true);	// rotate after the shift
		// (1,0) shifts to (4,4) and then rotates to (-4,4); with false it rotates first to (0,1)
		// and then shifts to (3,5).
		assertMaps(t, 1, 0, -4, 4);
		t = shifted();
		t.SetRotate(90, false);	// rotate before the shift
		assertMaps(t, 1, 0, 3, 5);

		GT_TransAffine r = new GT_TransAffine();
		r.SetRotate(90, true);
		r.SetTranslate(10, 0, true);
		// With true the rotated (0,1) shifts to (10,1); with false (1,0) shifts first to (11,0)
		// and the rotation gives (0,11).
		assertMaps(r, 1, 0, 10, 1);
		r = new GT_TransAffine();
		r.SetRotate(90, true);
		r.SetTranslate(10, 0, false);
		assertMaps(r, 1, 0, 0, 11);

		t = shifted();
		t.SetScale(2, 3, true);
		// (1,1) shifts to (4,5) and scales to (8,15); with false it scales first to (2,3) and
		// shifts to (5,7).
		assertMaps(t, 1, 1, 8, 15);
		t = shifted();
		t.SetScale(2, 3, false);
		assertMaps(t, 1, 1, 5, 7);
		t.SetScale(-1, 1, true);	// negative factors are refused
		t.SetScale(1, -1, false);
		// The refused negative scales leave (1,1) still mapping to (5,7).
		assertMaps(t, 1, 1, 5, 7);
	}

	@Test
	public void rotateAndScaleAboutAPointKeepThatPointOnBothSides() {
		GT_TransAffine t = shifted();
		t.SetRotateAt(90, 1, 1, true);	// (2,1) -> (5,5) -> about (1,1) -> (-3,5)
		assertMaps(t, 2, 1, -3, 5);
		// (-2,-3) shifts onto the pivot (1,1), which the rotation keeps fixed.
		assertMaps(t, -2, -3, 1, 1);
		t = shifted();
		t.SetRotateAt(90, 1, 1, false);	// (2,1) -> (1,2) -> (4,6)
		assertMaps(t, 2, 1, 4, 6);
		// The pivot (1,1) is only shifted, to (4,5).
		assertMaps(t, 1, 1, 4, 5);

		t = shifted();
		t.SetSacleAt(2, 3, 1, 1, true);	// (2,1) -> (5,5) -> (9,13)
		assertMaps(t, 2, 1, 9, 13);
		t = shifted();
		t.SetSacleAt(2, 3, 1, 1, false);	// (2,2) -> (3,4) -> (6,8)
		assertMaps(t, 2, 2, 6, 8);
		t.SetSacleAt(-2, 3, 1, 1, false);
		t.SetSacleAt(2, -3, 1, 1, true);
		// Negative factors are refused here too, so (2,2) still maps to (6,8).
		assertMaps(t, 2, 2, 6, 8);
	}

	@Test
	public void mirrorAndFlipReflectAboutTheirLineOnBothSides() {
		GT_TransAffine t = shifted();
		t.SetMirrorAt(5, true);	// (1,2) -> (4,6) -> (6,6)
		assertMaps(t, 1, 2, 6, 6);
		t = shifted();
		t.SetMirrorAt(5, false);	// (2,2) -> (8,2) -> (11,6)
		assertMaps(t, 2, 2, 11, 6);
		t = shifted();
		t.SetFlipAt(5, true);	// (2,2) -> (5,6) -> (5,4)
		assertMaps(t, 2, 2, 5, 4);
		t = shifted();
		t.SetFlipAt(5, false);	// (2,2) -> (2,8) -> (5,12)
		assertMaps(t, 2, 2, 5, 12);

		t = shifted();
		t.SetMirror(true);	// about X = 0
		// (2,2) shifts to (5,6) and mirrors to (-5,6); mirrored first, it becomes (-2,2) and
		// shifts to (1,6).
		assertMaps(t, 2, 2, -5, 6);
		t = shifted();
		t.SetMirror(false);
		assertMaps(t, 2, 2, 1, 6);
		t = shifted();
		t.SetFilp(true);	// about Y = 0
		// (5,6) flips to (5,-6); flipped first, (2,2) becomes (2,-2) and shifts to (5,2).
		assertMaps(t, 2, 2, 5, -6);
		t = shifted();
		t.SetFilp(false);
		assertMaps(t, 2, 2, 5, 2);
	}
}

/*
 * Mutable pair of integer x and y coordinates, both zero by default.
 */
package com.syvatec.common;

public class GT_Point {
	public GT_Point() {
		y = 0;
		x = 0;
	}

	public GT_Point(int x1, int y1) {
		this.x = x1;
		this.y = y1;
	}

	public int x;
	public int y;
}

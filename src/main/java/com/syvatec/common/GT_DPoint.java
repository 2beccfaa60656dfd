/*
 * Plain mutable pair of double coordinates, defaulting to (0, 0).
 */
package com.syvatec.common;

public class GT_DPoint
{
	public double dx;
	public double dy;

	public GT_DPoint()
	{
		dy = 0;
		dx = 0;
	}

	public GT_DPoint(double x, double y)
	{
		dx = x;
		dy = y;
	}
}

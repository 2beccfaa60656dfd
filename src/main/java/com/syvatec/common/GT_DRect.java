/*
 * Holds a mutable double-precision rectangle as four public edges and offers size, normalization,
 * union, copy and tolerance-based comparison. Edges are stored as given, so GetWidth and GetHeight
 * take absolute differences, while Union relies on both inputs already being normalized.
 */
package com.syvatec.common;

public class GT_DRect
{
	public double dleft;
	public double dtop;
	public double dright;
	public double dbottom;

	public GT_DRect()
	{
		dleft = 0;
		dtop = 0;
		dright = 0;
		dbottom = 0;
	}

	public GT_DRect(double left, double top, double right, double bottom)
	{
		dleft = left;
		dtop = top;
		dright = right;
		dbottom = bottom;
	}

	public GT_DRect(int left, int top, int right, int bottom)
	{
		dleft = left;
		dtop = top;
		dright = right;
		dbottom = bottom;
	}

	public double GetWidth()
	{
		return Math.abs(dleft - dright);
	}

	public double GetHeight()
	{
		return Math.abs(dtop - dbottom);
	}

	/**
	 * Swaps edges so that dleft <= dright and dtop <= dbottom; for example (5, 8, 1, 2) becomes
	 * left 1, top 2, right 5, bottom 8.
	 */
	public void NormalizeRect()
	{
		double value;

		if (dleft > dright)
		{
			value = dright;
			dright = dleft;
			dleft = value;
		}

		if (dbottom < dtop)
		{
			value = dbottom;
			dbottom = dtop;
			dtop = value;
		}
	}

	public GT_DRect clone()
	{
		return new GT_DRect(dleft, dtop, dright, dbottom);
	}

	/**
	 * Overwrites this rectangle with the box covering both arguments, taking the smaller left and
	 * top and the larger right and bottom; if either argument is null, nothing changes.
	 */
	public void Union(GT_DRect pRect1, GT_DRect pRect2)
	{
		if ((pRect1 != null) && (pRect2 != null))
		{
			dleft = pRect1.dleft < pRect2.dleft ? pRect1.dleft : pRect2.dleft;
			dright = pRect1.dright > pRect2.dright ? pRect1.dright : pRect2.dright;
			dtop = pRect1.dtop < pRect2.dtop ? pRect1.dtop : pRect2.dtop;
			dbottom = pRect1.dbottom > pRect2.dbottom ? pRect1.dbottom : pRect2.dbottom;
		}
	}

	/**
	 * Compares all four edges through GT_GeoArithmetic.GIS_DOUBLE_EQUAL rather than ==; a null
	 * argument throws NullPointerException.
	 */
	public boolean IsEqual(GT_DRect right)
	{
		if (GT_GeoArithmetic.GIS_DOUBLE_EQUAL(dleft, right.dleft)
				&& GT_GeoArithmetic.GIS_DOUBLE_EQUAL(dtop, right.dtop)
				&& GT_GeoArithmetic.GIS_DOUBLE_EQUAL(dright, right.dright)
				&& GT_GeoArithmetic.GIS_DOUBLE_EQUAL(dbottom, right.dbottom))
		{
			return true;
		}
		return false;
	}
}

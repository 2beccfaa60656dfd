/*
 * Implements the single-point geometry: one anchor point that is always present, plus an optional
 * direction point. Index 0 and GetPoints hand out the anchor object itself, so callers that edit
 * the returned GeoPoint change this geometry. SetPoint copies coordinates into that same object
 * rather than replacing it.
 */
package com.syvatec.common;

import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GeoPoint;

public class GT_GeoPoint implements IGT_GeoBase
{

	private GeoPoint m_spAnchorPoint = new GeoPoint(0, 0); 
	private GeoPoint m_psDirectPoint = null; 

	@Override
	public int GetGeoType()
	{
		return GT_GeoDefine.GIS_POINT;
	}

	@Override
	public int GetPointCount()
	{
		return 1;
	}

	@Override
	public GeoPoint GetPoint(int iIndex)
	{
		// Any index other than 0 yields a fresh (0, 0) point instead of failing.
		if (iIndex != 0)
			return new GeoPoint(0, 0);
		return m_spAnchorPoint;
	}

	
	public GeoPoint GetDirectionPoint()
	{
		return m_psDirectPoint != null ? m_psDirectPoint : new GeoPoint(0, 0);
	}

	
	public boolean SetPoint(GeoPoint sPoint)
	{
		m_spAnchorPoint.setCoordsE6(sPoint.getLatitudeE6(), sPoint.getLongitudeE6());
		return true;
	}

	
	public boolean SetDirectionPoint(GeoPoint sPoint)
	{
		// A (0, 0) point clears the direction point, so GetDirectionPoint cannot tell it apart
		// from an unset one.
		if (sPoint.getLongitudeE6() == 0 && sPoint.getLatitudeE6() == 0)
			m_psDirectPoint = null;
		else
			m_psDirectPoint = (GeoPoint) sPoint.clone();
		return true;
	}

	@Override
	public GeoPoint[] GetPoints() 
	{
		GeoPoint[] lst = new GeoPoint[1];
		lst[0] = m_spAnchorPoint;
		return lst;
	}

	@Override
	public BoundingBoxE6 GetMBR(int iMode) 
	{ 
		// A point's MBR is degenerate: north equals south and east equals west.
		return new BoundingBoxE6(
				m_spAnchorPoint.getLatitudeE6(), 
				m_spAnchorPoint.getLongitudeE6(), 
				m_spAnchorPoint.getLatitudeE6(), 
				m_spAnchorPoint.getLongitudeE6());
	}

	/**
	 * The MBR is always derived from the anchor, so the argument has no effect.
	 */
	@Override
	public boolean SetMBR(BoundingBoxE6 mbRect) { return true; }

}

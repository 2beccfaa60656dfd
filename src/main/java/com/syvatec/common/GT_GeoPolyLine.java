/*
 * Implements the polyline geometry as a GeoPoint array plus a separate point count, and after
 * DeletePoint the array can hold more slots than the count. SetPointCount or SetPoints sizes the
 * array before SetPoint fills its slots, while AddPoint, DeletePoint, Reverse and ClosePolyLine
 * edit it in place. GetMBR caches a bounding box according to the compute mode. The length is a
 * value stored by callers, not measured from the points.
 */
package com.syvatec.common;

import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GeoPoint;

public class GT_GeoPolyLine implements IGT_GeoBase
{
	private int m_iPointCount;	// 曲线点数
	private GeoPoint[] m_pPoints;	// 曲线点集
	/**
	 * Cached bounding box; all four sides at zero mean it is empty.
	 */
	private BoundingBoxE6 m_MBR;
	private float m_fLength = 0;
	
	public GT_GeoPolyLine()
	{
		m_iPointCount = 0 ;
		m_pPoints = null ;
		m_MBR = new BoundingBoxE6(0, 0, 0, 0) ;
	}

	/* (non-Javadoc)
	 * @see com.syvatec.common.IGT_GeoBase#GetGeoType()
	 */
	@Override
	public int GetGeoType()
	{
		return GT_GeoDefine.GIS_POLYLINE ;
	}

	/* (non-Javadoc)
	 * @see com.syvatec.common.IGT_GeoBase#GetPointCount()
	 */
	@Override
	public int GetPointCount()
	{
		return m_iPointCount ;
	}

	/* (non-Javadoc)
	 * @see com.syvatec.common.IGT_GeoBase#GetPoint(int)
	 */
	@Override
	public GeoPoint GetPoint(int iIndex)
	{
		// Returns a copy, so editing it does not change the line.
		return (GeoPoint) m_pPoints [ iIndex ].clone() ;
	}

	@Override
	public GeoPoint[] GetPoints()
	{
		// Shallow copy: the array is new but the points are shared, and it may have more slots
		// than GetPointCount after DeletePoint. A line without points gives an empty array.
		return m_pPoints == null ? new GeoPoint[0] : m_pPoints.clone();
	}

	public boolean SetPointCount(int iPointCount)
	{
		// 0 clears the line and 1 is refused. Any other count keeps the existing points only when
		// it equals the current count; otherwise a new array of null slots is allocated, which
		// SetPoint must fill.
		if ( iPointCount == 0 )
		{
			m_pPoints = null ;
			m_iPointCount = 0 ;
			return true;
		}

		// polyline 最小点数为 2
		if ( iPointCount < 2 )
		{
			return false ;
		}

		if ( m_iPointCount != iPointCount )
		{
			m_pPoints=null;
			m_iPointCount=0;
		}

		if ( m_pPoints == null )
		{
			m_pPoints = new GeoPoint[iPointCount] ;
			m_iPointCount = iPointCount ;
		}

		return true;
	}

	public boolean SetPoint(int iIndex, GeoPoint sPoint)
	{
		if (iIndex < 0 || iIndex >= m_iPointCount)
		{
			return false ;
		}
		// Stores a clone, so later edits to the caller's point do not move the line.
		m_pPoints[iIndex]= (GeoPoint) sPoint.clone() ;
		return true ;
	}
	
	
	public float GetLength()
	{
		return m_fLength;
	}
	
	
	public void SetLength(float len)
	{
		m_fLength = len;
	}
	
	public boolean Reverse()
	{
		GeoPoint temp;
		
		// Swaps from both ends toward the middle; with 5 points, i takes the values 0 and 1, and
		// point 2 stays in place.
		for (int i = 0; i < m_iPointCount/2; i++)
		{
			temp = (GeoPoint) m_pPoints[i].clone();
			m_pPoints[i] = m_pPoints[m_iPointCount-i-1];
			m_pPoints[m_iPointCount-i-1] = temp;
		}
		
		// The result is false only when there are no points.
		return m_pPoints!=null?true:false;
		
	}
	
	/*  close open polyline
	 */
	public boolean ClosePolyLine()
	{
		if (m_pPoints == null)
		{
			return false;
		}
		
		// 已经是闭合多边形，立即出去
		if (m_pPoints[0].equals(m_pPoints[m_iPointCount - 1]))
			return true;
		
		// Otherwise grows the array by one and appends a copy of the first point.
		GeoPoint points[] = new GeoPoint[m_iPointCount + 1];
		System.arraycopy(m_pPoints, 0, points, 0, m_iPointCount);
		points[m_iPointCount] = (GeoPoint) points[0].clone();
		m_pPoints = points;
		m_iPointCount++;
		
		return true;
	}
	
	public boolean AddPoint ( int iIndex, GeoPoint sPoint )
	{
		// iIndex may equal the count, which appends; on an empty line only index 0 works.
		if ( iIndex < 0 || iIndex > m_iPointCount )
		{
			return false ;
		}

		// For 3 points and iIndex 1, point 0 is copied to slot 0, the new point goes to slot 1,
		// and old points 1 and 2 move to slots 2 and 3.
		GeoPoint[] points = new GeoPoint[m_iPointCount + 1];

		if (iIndex != 0)
			System.arraycopy(m_pPoints, 0, points, 0, iIndex);
		points[iIndex] = (GeoPoint) sPoint.clone();
		if (iIndex < m_iPointCount)
			System.arraycopy(m_pPoints, iIndex, points, iIndex + 1, m_iPointCount - iIndex);

		m_pPoints = points;
		m_iPointCount ++;

		return true ;
	}
	
	public boolean DeletePoint ( int iIndex )
	{
		// Needs at least 3 points, so that at least 2 remain afterwards.
		if ( m_iPointCount < 3 || m_pPoints == null || iIndex < 0 || iIndex >= m_iPointCount )
		{
			return false ;
		}

		// Shifts later points left by one; the array keeps its length, so the last slot still
		// holds a point beyond the new count.
		for (int i = iIndex ; i < m_iPointCount - 1 ; i ++)
		{
			m_pPoints[i] = (GeoPoint) m_pPoints[i + 1].clone();
		}
		m_iPointCount --;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.syvatec.common.IGT_GeoBase#GetMBR(int)
	 */
	@Override
	public BoundingBoxE6 GetMBR(int iMode)
	{
		// in compute-once mode, only recompute while the stored MBR is still empty
		boolean bEmptyMBR = m_MBR.getLatNorthE6() == 0 && m_MBR.getLonEastE6() == 0
				&& m_MBR.getLatSouthE6() == 0 && m_MBR.getLonWestE6() == 0;
		// && binds tighter than ||, so COMPUTE_ON always recomputes, and any mode other than the
		// two compute modes just returns the stored box.
		if ( iMode == GT_GeoDefine.GIS_COMPUTE_ON || iMode == GT_GeoDefine.GIS_COMPUTE_ONCE && bEmptyMBR )
		{
			// Fewer than 2 points give an all-zero box, which COMPUTE_ONCE still treats as empty.
			if ( m_iPointCount < 2 || m_pPoints == null )
			{
				m_MBR = new BoundingBoxE6(0, 0, 0, 0) ;
				return m_MBR ;
			}

			int minLat = Integer.MAX_VALUE;
			int minLon = Integer.MAX_VALUE;
			int maxLat = Integer.MIN_VALUE;
			int maxLon = Integer.MIN_VALUE;
			for (int i = 0; i < m_iPointCount; ++i)
			{
				GeoPoint gp = m_pPoints[i];
				int latitudeE6 = gp.getLatitudeE6();
				int longitudeE6 = gp.getLongitudeE6();
				minLat = Math.min(minLat, latitudeE6);
				minLon = Math.min(minLon, longitudeE6);
				maxLat = Math.max(maxLat, latitudeE6);
				maxLon = Math.max(maxLon, longitudeE6);
			}
				// Arguments are north, east, south, west: points (lat 10, lon 20) and (lat 30, lon
				// 5) give north 30, east 20, south 10, west 5.
				m_MBR = new BoundingBoxE6(maxLat, maxLon, minLat, minLon);
		}

		return m_MBR ;
	}

	/* (non-Javadoc)
	 * @see com.syvatec.common.IGT_GeoBase#SetMBR(com.syvatec.util.BoundingBoxE6)
	 */
	@Override
	public boolean SetMBR(BoundingBoxE6 mbRect)
	{
		// Builds a new box from the four sides rather than keeping the mbRect object.
		m_MBR = new BoundingBoxE6(mbRect.getLatNorthE6(), mbRect.getLonEastE6(), mbRect.getLatSouthE6(), mbRect.getLonWestE6()) ;
		return true ;
	}

	public boolean SetPoints (int nCount, GeoPoint[] pPoints)
	{
		// Resizes through SetPointCount, so a count of 1 fails and a count equal to the current
		// one reuses the existing array.
		if ( SetPointCount ( nCount ) == false )
			return false;

		if (nCount != 0)
			System.arraycopy(pPoints, 0, m_pPoints, 0, nCount);

		return true;
	}

	
}

/*
 * Keeps a closed polygon ring, whose first and last points must stay equal, on top of a
 * GT_GeoPolyLine that stores the points and computes length and bounding box. The point editing
 * methods check indexes and point counts and then hand off to the polyline, rewriting the opposite
 * end so the ring stays closed. It also holds a list of island ids and a cached label point.
 * GetArea measures the enclosed area. CreateCentralPoint cuts the ring with one line of constant
 * latitude or longitude and returns the middle of the longest inside stretch, using
 * LineInterPolygon to find the crossings.
 */
package com.syvatec.common;

import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GeoPoint;
import com.syvatec.util.constants.GeoConstants;

import java.util.Vector;

public class GT_GeoPolygon implements IGT_GeoBase
{
	// [0] = latitude E6, [1] = longitude E6
	private int[] m_piCentralPoint = new int[2];
	/**
	 * Holds every vertex, with the closing vertex stored again at the end; GetLength, GetMBR and
	 * the point accessors all read it.
	 */
	private GT_GeoPolyLine m_GeoPolyline;
	/**
	 * Null until SetIslandCount runs, so the island getters report -1 or a count of 0 until then.
	 */
	private int[] m_pIslandIds;

	public GT_GeoPolygon()
	{
		m_piCentralPoint[0] = 0;
		m_piCentralPoint[1] = 0;
		m_GeoPolyline = new GT_GeoPolyLine();
	}

	/**
	 * Returns -1 for any index outside 0..count-1, and also before any island count has been set.
	 */
	public int GetIslandId(int iIndex)
	{
		if (null != m_pIslandIds && iIndex >= 0 && iIndex < m_pIslandIds.length)
		{
			return m_pIslandIds[iIndex];
		}
		return -1;
	}

	public int GetIslandCount()
	{
		if (null != m_pIslandIds)
		{
			return m_pIslandIds.length;
		}
		return 0;
	}

	/**
	 * Creates a new zero-filled array only when the count changes, so asking for the same count
	 * keeps the ids already stored.
	 */
	public boolean SetIslandCount(int nCount)
	{
		if (nCount == GetIslandCount())
		{
			return true;
		}
		m_pIslandIds = new int[nCount];
		if (null != m_pIslandIds)
		{
			return true;
		}
		return false;
	}

	/**
	 * An index out of range, or a call made before SetIslandCount, is ignored without any signal.
	 */
	public void SetIslandId(int iIndex, int id)
	{
		if (null != m_pIslandIds && iIndex >= 0 && iIndex < m_pIslandIds.length)
		{
			m_pIslandIds[iIndex] = id;
		}
	}

	public int GetGeoType()
	{
		return GT_GeoDefine.GIS_POLYGON;
	}

	public int GetPointCount()
	{
		return m_GeoPolyline.GetPointCount();
	}

	public GeoPoint GetPoint(int iIndex)
	{
		return m_GeoPolyline.GetPoint(iIndex);
	}

	public GeoPoint[] GetPoints()
	{
		return m_GeoPolyline.GetPoints();
	}

	/**
	 * A closed ring needs at least three distinct corners plus the closing copy, so counts 1 to 3
	 * are refused while 0 still clears the ring.
	 */
	public boolean SetPointCount(int iPointCount)
	{
		if (iPointCount > 0 && iPointCount < 4)
		{
			return false;
		}
		
		return m_GeoPolyline.SetPointCount(iPointCount);
	}

	/**
	 * Only existing indexes are accepted, and the result comes from the last SetPoint call, so a
	 * failed copy to the other end shows up as false.
	 */
	public boolean SetPoint(int iIndex, GeoPoint sPoint)
	{
		if (iIndex < 0 || iIndex > m_GeoPolyline.GetPointCount() - 1)
		{
			return false;
		}
		boolean success = m_GeoPolyline.SetPoint(iIndex, sPoint);
		if (success)
		{
			// keep the ring closed: first and last point stay identical
			if (iIndex == 0)
			{
				success = m_GeoPolyline.SetPoint(
						m_GeoPolyline.GetPointCount() - 1,
						m_GeoPolyline.GetPoint(0));
			}
			if (iIndex == m_GeoPolyline.GetPointCount() - 1)
			{
				success = m_GeoPolyline.SetPoint(0,
						m_GeoPolyline.GetPoint(iIndex));
			}
		}
		return success;
	}

	/**
	 * Index 0 is refused because inserting there would move the closing pair out of place; for a
	 * ring of 5 points, only indexes 1 to 4 are accepted.
	 */
	public boolean AddPoint(int iIndex, GeoPoint sPoint)
	{
		if (iIndex <= 0 || iIndex > m_GeoPolyline.GetPointCount() - 1)
		{
			return false;
		}
		return m_GeoPolyline.AddPoint(iIndex, sPoint);
	}

	/**
	 * At least 5 points are required so that 4 remain afterwards. Before an end point is removed,
	 * the opposite end is set to the new end's neighbour: deleting index 0 of A,B,C,D,A first
	 * makes it A,B,C,D,B and then gives B,C,D,B.
	 */
	public boolean DeletePoint(int iIndex)
	{
		int count = m_GeoPolyline.GetPointCount();
		if (count < 5)
		{
			return false;
		}
		if (iIndex == 0)
		{
			m_GeoPolyline.SetPoint(m_GeoPolyline.GetPointCount() - 1,
					m_GeoPolyline.GetPoint(1));
		}
		if (iIndex == m_GeoPolyline.GetPointCount() - 1)
		{
			m_GeoPolyline.SetPoint(0, m_GeoPolyline.GetPoint(iIndex - 1));
		}
		return m_GeoPolyline.DeletePoint(iIndex);
	}

	public boolean Reverse()
	{
		return m_GeoPolyline.Reverse();
	}

	/**
	 * Mode 0 always recomputes. Mode 1 reuses the cache unless the cache is (0,0). Any other
	 * nonzero mode returns the cache as it stands, even (0,0). Each recomputation overwrites the
	 * cache.
	 */
	public GeoPoint GetCentralPoint(int iMode)
	{
		GeoPoint point;
		if (iMode != 0)
		{
			if (m_piCentralPoint[0] != 0 || m_piCentralPoint[1] != 0 || iMode != 1 )
			{
				point = new GeoPoint(m_piCentralPoint[0], m_piCentralPoint[1]);
				return point;
			}
		}
		point = CreateCentralPoint();
		m_piCentralPoint[0] = point.getLatitudeE6();
		m_piCentralPoint[1] = point.getLongitudeE6();
		return point;
	}

	public boolean SetCentralPoint(GeoPoint sPoint)
	{
		m_piCentralPoint[0] = sPoint.getLatitudeE6();
		m_piCentralPoint[1] = sPoint.getLongitudeE6();
		return true;
	}

	public float GetLength()
	{
		return m_GeoPolyline.GetLength();
	}

	public void SetLength(float flen)
	{
		m_GeoPolyline.SetLength(flen);
	}

	/**
	 * The area the closed ring encloses, in square metres, on a sphere of the WGS84 semi-major
	 * axis, summed edge by edge as (L2 - L1)(2 + sin B1 + sin B2) R^2 / 2.
	 */
	public double GetArea()
	{
		double sum = 0;
		// There are count-1 edges because the last stored point repeats the first, so this loop
		// already includes the edge that closes the ring.
		for (int i = 0; i < m_GeoPolyline.GetPointCount() - 1; i++)
		{
			GeoPoint p1 = m_GeoPolyline.GetPoint(i);
			GeoPoint p2 = m_GeoPolyline.GetPoint(i + 1);
			sum += Math.toRadians((p2.getLongitudeE6() - p1.getLongitudeE6()) / 1E6)
					* (2 + Math.sin(Math.toRadians(p1.getLatitudeE6() / 1E6))
							+ Math.sin(Math.toRadians(p2.getLatitudeE6() / 1E6)));
		}
		// The sign of the sum depends on which way the ring runs, so the absolute value gives the
		// same area for either direction.
		return Math.abs(sum) * GeoConstants.RADIUS_EARTH_METERS * GeoConstants.RADIUS_EARTH_METERS / 2;
	}

	public BoundingBoxE6 GetMBR(int iMode)
	{
		return m_GeoPolyline.GetMBR(iMode);
	}

	public boolean SetMBR(BoundingBoxE6 mbRect)
	{
		return m_GeoPolyline.SetMBR(mbRect);
	}

	// Cuts the polygon with a line through the middle of its bounding box
	// along the longer side and takes the middle of the longest inner segment.
	public GeoPoint CreateCentralPoint()
	{
		// With fewer than 3 points there is nothing to cut, and (0,0) is returned, the same value
		// GetCentralPoint(1) treats as "not cached".
		if (m_GeoPolyline.GetPointCount() < 3)
		{
			return new GeoPoint(0, 0);
		}
		BoundingBoxE6 rect = m_GeoPolyline.GetMBR(GT_GeoDefine.GIS_COMPUTE_ON);

		double vertical = Math.abs((double) (rect.getLatSouthE6()  - rect.getLatNorthE6() ));

		double horizental = Math.abs((double) (rect.getLonWestE6()  - rect.getLonEastE6() ));

		GeoPoint central_point = new GeoPoint(0, 0);

		int flag;
		int xoy;

		// A box taller than it is wide gets a line of constant latitude at its mid latitude (flag
		// 0); otherwise it gets a line of constant longitude (flag 1). Only that one coordinate of
		// the result is set here.
		if (vertical > horizental)
		{
			flag = 0;
			xoy = (rect.getLatSouthE6() + rect.getLatNorthE6() ) / 2;
			central_point.setLatitudeE6(xoy);
		}
		else
		{
			flag = 1;
			xoy = (rect.getLonWestE6() + rect.getLonEastE6() ) / 2;
			central_point.setLongitudeE6(xoy);
		}
	
		GeoPoint p;
		
		Vector<GeoPoint> points = new Vector<GeoPoint>();

		int n_point_count = m_GeoPolyline.GetPointCount();
		// A vertex lying exactly on the cut line is moved by one E6 unit, so every crossing falls
		// strictly inside an edge. Consecutive duplicates, including ones created by that move,
		// are dropped.
		for (int i = 0; i < n_point_count; i++)
		{
			if (i == 0)
			{
				 p = m_GeoPolyline.GetPoint(0);
				 if ((flag == 0) && p.getLatitudeE6() == xoy)
				 {
					 p.setLatitudeE6(xoy + 1);
				 }
				 else if ((flag == 1) && p.getLongitudeE6() == xoy)
				 {
					 p.setLongitudeE6(xoy + 1);
				 }
				 points.add(p);
			}
			else
			{
				GeoPoint p1 = points.lastElement();
				GeoPoint p2 = m_GeoPolyline.GetPoint(i);
				
				if ((flag == 0) && p2.getLatitudeE6() == xoy)
				{
					p2.setLatitudeE6(xoy + 1);
				}
				else if ((flag == 1) && p2.getLongitudeE6() == xoy)
				{
					p2.setLongitudeE6(xoy + 1);
				}
				if (!p2.equals(p1))
				{
					points.add(p2);
				}				
			}

		}

		// Fewer than 3 distinct points means the ring has collapsed: one point is returned as it
		// is, and two give their integer midpoint.
		if (points.size() < 3)
		{
			if(points.size() == 1)
			{
				central_point = points.get(0);
				return central_point;
			}
			else if(points.size() == 2)
			{
				central_point.setLongitudeE6((points.get(0).getLongitudeE6() + points.get(1).getLongitudeE6())/2);
				central_point.setLatitudeE6((points.get(0).getLatitudeE6() + points.get(1).getLatitudeE6())/2);
				return central_point;
			}
			else
			return new GeoPoint(0, 0);
		}
		
		Vector<Double> intersections = new Vector<Double>();
		
		LineInterPolygon(xoy, flag, points, intersections);

		Double longest;

		// After an ascending sort, crossings are paired as (0,1), (2,3) and so on, each pair being
		// a stretch inside the ring.
		if (intersections.size() >= 2)
		{
			// selection sort, ascending
			for (int i = 0; i < intersections.size(); i++)
			{
				int num1 = i;
				Double temp1 = intersections.get(i);
				int k = num1;
				for (int j = num1 + 1; j < intersections.size(); j++)
				{
					if (intersections.get(j).doubleValue() < temp1)
					{
						temp1 = intersections.get(j );
						k = j;
						num1 = k;
					}

				}

				if (k != i)
				{
					Double temp = intersections.get(i);
					intersections.set(i, intersections.get(k));
					intersections.set(k, temp);
				}

			}

			// Example with flag 0 and crossings at longitudes 10, 30, 35 and 80: the pair lengths
			// are 20 and 45, so the longitude becomes (int)57.5 = 57. For flag 1, the latitude is
			// set in the same way.
			longest = -1.0;
			for (int i = 0; i < intersections.size(); i += 2)
			{
				Double cur = intersections.get(i);
				Double next = intersections.get(i + 1);
				Double distance = Math.abs(cur.doubleValue() - next.doubleValue());
				if (distance > longest)
				{
					longest = distance;
					if (flag == 1)
					{
						central_point.setLatitudeE6((int)((cur.doubleValue() + next.doubleValue()) / 2.0));						
					}
					else
					{
						central_point.setLongitudeE6((int)((cur.doubleValue() + next.doubleValue()) / 2.0));
					}
				}

			}
		}
		else
		{
			// With fewer than 2 crossings, the first ring point is returned in place of the cut
			// result.
			central_point = m_GeoPolyline.GetPoint(0);
		}

		return central_point;
	}

	// Collects the crossings of the polygon edges with a horizontal (iFlag == 0)
	// or vertical (iFlag == 1) line at iLine.
	public boolean LineInterPolygon(int iLine, int iFlag, Vector<GeoPoint> vPolygonPoint, Vector<Double> pvIntersections)
	{

		// The edge at i == size-2 is closed back to point 0, which for a closed ring is the same
		// place as the last stored point, so every edge is tested once.
		for (int i = 0; i < vPolygonPoint.size() - 1; i++)
		{
			GeoPoint cur = vPolygonPoint.get(i);
			GeoPoint next;
			
			if(i == vPolygonPoint.size() - 2)
			{
				next = vPolygonPoint.get(0);
			}
			else
			{
				next = vPolygonPoint.get(i+1);
			}

			if (iFlag == 0)
			{
				int vertical1 = iLine - cur.getLatitudeE6();
				int vertical2 = iLine - next.getLatitudeE6();
				int signal;
				// Only endpoints lying strictly on opposite sides count as a crossing; an endpoint
				// on the line (signal 0) or both endpoints on one side add nothing.
				if ((vertical1 > 0 && vertical2 < 0) || (vertical1 < 0 && vertical2 > 0))
				{
					signal = -1;
				}
				else if (vertical1 == 0)
				{
					signal = 0;
				}
				else
				{
					signal = 1;
				}

				if (signal < 0)	 // gof(k)*gof(k+1)<0就是在两端点之间有交点
				{
					// Linear interpolation along the edge: from lat 0, lon 0 to lat 100, lon 200,
					// a line at lat 25 gives lon 0 + 200*25/100 = 50. The double cast keeps the
					// product from overflowing int.
					double inter = cur.getLongitudeE6() + (double) (next.getLongitudeE6() - cur.getLongitudeE6()) * (iLine - cur.getLatitudeE6())
							/ (next.getLatitudeE6() - cur.getLatitudeE6());
					pvIntersections.add(inter);
				}

			}
			else
			{
				int horizental1 = iLine - cur.getLongitudeE6();
				int horizental2 = iLine - next.getLongitudeE6();

				int signal;
				if ((horizental1 > 0 && horizental2 < 0) || (horizental1 < 0 && horizental2 > 0))
				{
					signal = -1;
				}
				else if (horizental1 == 0)
				{
					signal = 0;
				}
				else
				{
					signal = 1;
				}
				
				if (signal < 0)	 // gof(k)*gof(k+1)<0就是在两端点之间有交点
				{
					double inter = cur.getLatitudeE6() + (double) (next.getLatitudeE6() - cur.getLatitudeE6()) * (iLine - cur.getLongitudeE6())
							/ (next.getLongitudeE6() - cur.getLongitudeE6());
					pvIntersections.add(inter);
				}
			}

		}

		return true;
	}

	public boolean SetPoints(int nCount, GeoPoint[] pPoints)
	{
		// Same count rule as SetPointCount: 0 clears the ring, and 1 to 3 points are refused.
		if (nCount > 0 && nCount < 4)
		{
			return false;
		}

		// The array must already be closed; it is not closed here by adding a copy of the first
		// point.
		if (nCount > 0 && !pPoints[0].equals(pPoints[nCount - 1]))
		{
			return false;
		}
		return m_GeoPolyline.SetPoints(nCount, pPoints);
	}

}

/*
 * Converts between Gauss projected X/Y coordinates and geographic points. Native routines in
 * GT_JNICore do the math, and a datum transform comes from GeocoordTransManager. Going from X/Y to
 * a point, the code first projects back in the source system and then transforms to the target.
 * Going from a point to X/Y, it transforms first and then projects in the target system. Each
 * native call builds a fresh GT_JNICore.
 */
package com.syvatec.util;

import com.syvatec.core.GT_JNICore;

public class GaussProj {

	private static double[] GaussToBL(double X, double Y, int iType, int iZoneWide)
	{
		GT_JNICore jni = new GT_JNICore();
		return jni.gtGaussToBL(X, Y, iType, iZoneWide);
	}
	/**
	 * Projects back on BJ54 with 6-degree zones. It then transforms from BJ54 to iType.
	 */
	public static GeoPoint Gauss54ToGeoPoint(double X, double Y, int iType)
	{
		double[] out_t = GaussToBL(X, Y, GEOCOORDSYS_TYPE.GEOCOORDSYS_BJ54, 6);
		// The native array is passed to GeoPoint in reverse order: element 1 first, element 0
		// second.
		GeoPoint ptout = new GeoPoint(out_t[1], out_t[0]); 
		GeoPoint out = new GeoPoint(0,0);

		GeocoordTrans trans = GeocoordTransManager.GetTrans(GEOCOORDSYS_TYPE.GEOCOORDSYS_BJ54, iType);
		trans.TransPoint(ptout, out);
		return out;
	}
	public static GeoPoint GaussToGeoPoint(double X, double Y, int iFromType, int iToType, int iZoneWide)
	{
		// iFromType serves as both the projection's system and the source of the datum transform.
		double[] out_t = GaussToBL(X, Y, iFromType, iZoneWide);
		GeoPoint ptout = new GeoPoint(out_t[1], out_t[0]); 
		GeoPoint out = new GeoPoint(0,0);

		GeocoordTrans trans = GeocoordTransManager.GetTrans(iFromType, iToType);
		trans.TransPoint(ptout, out);
		return out;
	}
	private static double[] BLToGauss(double longitude, double latitude, int iType, int iZoneWide)
	{

		GT_JNICore jni = new GT_JNICore();
		return jni.gtBLToGauss(longitude, latitude, iType, iZoneWide);
	}
	/**
	 * Takes a longitude0 argument in place of a system type and zone width.
	 */
	public static double[] BL84ToGauss_internal(double longitude, double latitude, double longitude0)
	{
		
		GT_JNICore jni = new GT_JNICore();
		return jni.gtBL84ToGauss_internal(longitude, latitude, longitude0);
	}
	public static double[] GeoPointToGauss54(GeoPoint in, int iType)
	{
		GeoPoint out = new GeoPoint(0,0);
		GeocoordTrans trans = GeocoordTransManager.GetTrans(iType, GEOCOORDSYS_TYPE.GEOCOORDSYS_BJ54);
		trans.TransPoint(in,out);
		
		// E6 values are divided by 1,000,000, so 116500000 becomes 116.5; the projection uses
		// 6-degree zones.
		return BLToGauss(out.getLongitudeE6()/1000000.0, out.getLatitudeE6()/1000000.0, GEOCOORDSYS_TYPE.GEOCOORDSYS_BJ54, 6);
	}
	public static double[] GeoPointToGauss(GeoPoint in, int iFromType, int iToType, int iZoneWide)
	{
		GeoPoint out = new GeoPoint(0,0);
		GeocoordTrans trans = GeocoordTransManager.GetTrans(iFromType, iToType);
		trans.TransPoint(in,out);
		
		// The projection runs in iToType, the system the point was just transformed into.
		return BLToGauss(out.getLongitudeE6()/1000000.0, out.getLatitudeE6()/1000000.0, iToType, iZoneWide);
	}
}

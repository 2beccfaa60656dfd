/*
 * Moves points between geodetic coordinates and the BaChang98 grid in two stages. GaussProj
 * projects a point in the chosen system and zone width onto the Gauss plane. A GT_TransAffine then
 * applies the static scale, rotation and shift. The settings are shared mutable statics, so
 * changing one affects every later conversion, on any thread.
 */
package com.syvatec.util;

import com.syvatec.common.GT_TransAffine;

/**
 * The BaChang98 local grid, laid on a Gauss plane: a point is projected with GaussProj in the
 * grid's geodetic system and zone width, then scaled, rotated and shifted onto the grid.
 * <p>
 * The grid's own parameters are not in the code. They are the public settings below, by default
 * BJ54, 3-degree zones and no shift, rotation or scale change, so that the grid is the Gauss plane
 * itself until a host sets them.
 */
public class BaChangProj {

	/** The grid's geodetic system, a GEOCOORDSYS_TYPE. */
	public static int GeocoordSys = GEOCOORDSYS_TYPE.GEOCOORDSYS_BJ54;
	/** The Gauss zone width in degrees, 3 or 6. */
	public static int ZoneWide = 3;
	/** The grid's shift, in metres, added to the Gauss x (northing) and y (easting). */
	public static double ShiftX = 0;
	public static double ShiftY = 0;
	/** The grid's rotation about the Gauss origin, in degrees. */
	public static double Rotation = 0;
	/** The grid's scale against the Gauss plane. */
	public static double Scale = 1;

	/**
	 * Gives {x, y} on the grid of a point in geodetic system iType.
	 */
	public static double[] GeoPointToBaChang98(GeoPoint in, int iType) {
		// The source system iType is converted into GeocoordSys during the projection; gauss holds
		// {x, y} in the order the ShiftX and ShiftY comment gives.
		double[] gauss = GaussProj.GeoPointToGauss(in, iType, GeocoordSys, ZoneWide);

		GT_TransAffine toGrid = new GT_TransAffine();
		// Scale, rotate, translate; BaChang98ToGeoPoint undoes these with negated or inverted
		// values in the reverse order.
		toGrid.SetScale(Scale, Scale, true);
		toGrid.SetRotate(Rotation, true);
		toGrid.SetTranslate(ShiftX, ShiftY, true);

		// One-element arrays serve as out parameters for the transformed x and y.
		double[] x = new double[1], y = new double[1];
		toGrid.CalculateTransAffinedPoint(gauss[0], gauss[1], x, y);
		return new double[] { x[0], y[0] };
	}

	/**
	 * Gives the point, in geodetic system iType, at x, y on the grid.
	 */
	public static GeoPoint BaChang98ToGeoPoint(double x, double y, int iType) {
		GT_TransAffine toGauss = new GT_TransAffine();
		toGauss.SetTranslate(-ShiftX, -ShiftY, true);
		toGauss.SetRotate(-Rotation, true);
		// A Scale of 0 makes this factor infinite.
		toGauss.SetScale(1 / Scale, 1 / Scale, true);

		double[] gaussX = new double[1], gaussY = new double[1];
		toGauss.CalculateTransAffinedPoint(x, y, gaussX, gaussY);
		// The Gauss point is read in GeocoordSys and returned in iType.
		return GaussProj.GaussToGeoPoint(gaussX[0], gaussY[0], GeocoordSys, iType, ZoneWide);
	}
}

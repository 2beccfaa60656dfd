/*
 * Declares a geometry's type code, its points, and a bounding box that can be set and read back.
 */
package com.syvatec.common;

import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GeoPoint;

public interface IGT_GeoBase {
    int GetGeoType();
    int GetPointCount();
    GeoPoint GetPoint(int index);
    GeoPoint[] GetPoints();
    boolean SetMBR(BoundingBoxE6 MBR);
    BoundingBoxE6 GetMBR(int Flag);
}

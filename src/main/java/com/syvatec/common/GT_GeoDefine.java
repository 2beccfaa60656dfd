/*
 * Collects integer codes shared by the GIS classes: attribute data types, topology and
 * feature-data bit flags, geometry types and MBR compute modes. Static checks test whether a code
 * is one of the accepted single values.
 */
package com.syvatec.common;

public class GT_GeoDefine
{
	/**
	 * Data type codes are distinct bits; GIS_UNDEFINED (0) marks a field whose type has not been
	 * set yet and fails GIS_ISVALID_DATATYPE.
	 */
	public static final int GIS_UNDEFINED = 0 ;
	public static final int GIS_INTEGER = 1 ;
	public static final int GIS_DOUBLE = 2 ;
	public static final int GIS_STRING = 4 ;
	public static final int GIS_BINARY = 16 ;
	public static final int GIS_BOOL = 32 ;

	/**
	 * Topology flags are single bits, so several can be combined in one value.
	 */
	public static final char GIS_TOPOL_COMMON	= 1;
	public static final char GIS_TOPOL_SIMPLE	= 2;
	public static final char GIS_TOPOL_PSEUDO	= 4;
	public static final char GIS_TOPOL_DANGLE	= 8;
	public static final char GIS_TOPOL_EXTEND	= 16;
	public static final char GIS_TOPOL_SHORT	= 32;
	public static final char GIS_TOPOL_ISLAND	= 64;
	/**
	 * 127 is the OR of all seven topology bits (1+2+4+8+16+32+64).
	 */
	public static final char GIS_ALL_TOPOL		= 127;
	/**
	 * 128 is the first value above every topology bit.
	 */
	public static final char GIS_FEATURE_SUBTYPE_MIN = 128;

	public static final int GIS_POINT = 1;
	public static final int GIS_POLYLINE = 2;
	public static final int GIS_POLYGON = 4;
	/**
	 * 7 combines point, polyline and polygon (1|2|4).
	 */
	public static final int GIS_ALL_GEOTYPE = 7;

	/**
	 * GT_GeoPolyLine.GetMBR recomputes on every call with GIS_COMPUTE_ON, and with
	 * GIS_COMPUTE_ONCE only while its stored box is all zero.
	 */
	public static final int GIS_COMPUTE_ON = 0;
	public static final int GIS_COMPUTE_ONCE = 1;

	public static final int	GIS_FEATURE_DATAMASK_GEO = 0x80 ;
	public static final int	GIS_FEATURE_DATAMASK_TOPO = 0x40 ;
	public static final int	GIS_FEATURE_DATAMASK_ATTR = 0x20 ;
	public static final int	GIS_FEATURE_DATAMASK_SYMB = 0x10 ;
	public static final int	GIS_FEATURE_DATAMASK_ANNO = 0x08 ;
	public static final int	GIS_FEATURE_DATAMASK_BASE = 0x01 ;

	public static final double GIS_PAI = 3.14159265359 ;

	public static boolean GIS_ISVALID_DATATYPE(int iType)
	{
		return ( iType == GT_GeoDefine.GIS_INTEGER
				|| iType == GT_GeoDefine.GIS_DOUBLE
				|| iType == GT_GeoDefine.GIS_STRING
				|| iType == GT_GeoDefine.GIS_BINARY
				|| iType == GT_GeoDefine.GIS_BOOL ) ;
	}

	
	/**
	 * Accepts exactly one geometry code, so the combined GIS_ALL_GEOTYPE fails.
	 */
	public static boolean GIS_ISVALID_GEO_TYPE(int type)
	{
		return (type==GT_GeoDefine.GIS_POINT || type==GT_GeoDefine.GIS_POLYLINE||type==GT_GeoDefine.GIS_POLYGON);
	}

	
	public static boolean GIS_ISVALID_GEO_POINT_TYPE(int iType)
	{
		return (iType==GT_GeoDefine.GIS_POINT);
	}
	
	public static boolean GIS_ISVALID_GEO_LINE_TYPE(int iType)
	{
		return (iType==GT_GeoDefine.GIS_POLYLINE);
	}
	
	public static boolean GIS_ISVALID_GEO_SURFACE_TYPE(int iType)
	{
		return (iType==GT_GeoDefine.GIS_POLYGON);
	}
}

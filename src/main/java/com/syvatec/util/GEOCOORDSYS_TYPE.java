package com.syvatec.util;

/**
 * Integer codes passed as the type arguments of GaussProj; its 54 methods work in
 * GEOCOORDSYS_BJ54.
 */
public class GEOCOORDSYS_TYPE { 
	public static final int GEOCOORDSYS_BJ54		= 0;
	public static final int GEOCOORDSYS_XA80		= 1;
	public static final int GEOCOORDSYS_WGS84		= 2;
	public static final int GEOCOORDSYS_CGCS2000	= 3;
}

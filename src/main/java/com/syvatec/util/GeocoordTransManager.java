/*
 * Each call builds a new GeocoordTrans that is already initialised for the pair.
 */
package com.syvatec.util;

public class GeocoordTransManager {
	public static GeocoordTrans GetTrans(int nSrc,int nDst){
		
		GeocoordTrans trans = new GeocoordTrans();
				
		trans.Init(nSrc, nDst);
		
		return trans;
		
	}
}

/*
 * Declares the native entry points of the library that the static block loads. They cover setup
 * from a resource path, a status query, symbol lookup, coordinate conversions that return double
 * arrays, transformation parameter queries and tile database access. The tile calls use long keys,
 * with the open call returning one and the image and close calls taking one.
 */
package com.syvatec.core;

public class GT_JNICore{
   
    public native void gtInit(String resPath);
    
    public native boolean gtGetStatus();
    
    public native int gtGetSymbolCode(int nId, int nStyle);
    
    public native double[] gtGaussToBL(double x, double y, int nProj, int nEllips);
    
    public native double[] gtBLToGauss(double x, double y, int nProj, int nEllips);
    
    public native double[] gtBL84ToGauss_internal(double x, double y, double z);
    
    public native double[] gtGetTransConfig3P();
    
    public native double[] gtGetTransConfig7P();
    
    public native void gtInitTilePath(String tilePath); 
  
    public native long gtOpenTileDatabase(String szDBName, String szDataCode);
	
    public native void gtCloseTileDatabase(long uiKey);
	
    public native byte[] gtGetTileImage(int nX, int nY, long nKey);

    
    static{
            // Runs once, when the class is first initialized. If the library cannot be found, an
            // UnsatisfiedLinkError is thrown before any native method can be called.
            System.loadLibrary("gtcore");
    }

}

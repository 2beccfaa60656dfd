/*
 * Global map settings whose paths are built from the external-storage directory when the class
 * initializes. DATA_ROOT_PATH is final, while the other three values are mutable statics.
 */
package com.syvatec.map;

import android.os.Environment;

public class Config {
    public static final String DATA_ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/syvatec";
    
    public static String MAP_ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/syvatec";
    
    public static int MAX_LEVEL = 20;
    
    public static String DATA_CODE = "12345678";
}

/*
 * Holds the string enum whose constants tile source constructors take as aResourceId.
 */
package com.syvatec;

/**
 * Resources a host hands to the map: the names of the tile sources' strings.
 */
public interface ResourceProxy {
	public static enum string {
		gutang_carto
	}
}

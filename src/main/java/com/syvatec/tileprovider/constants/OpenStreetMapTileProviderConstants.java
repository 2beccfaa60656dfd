/*
 * Holds the tile cache's starting size, shared by the providers that implement this interface.
 */
package com.syvatec.tileprovider.constants;

public interface OpenStreetMapTileProviderConstants {
	/**
	 * Tiles a provider's cache holds until the map view asks for more.
	 */
	public static final int CACHE_MAPTILECOUNT_DEFAULT = 9;
}

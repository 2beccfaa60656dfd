/*
 * Describes what a tile source must provide: identity, zoom range, tile size and decoding of a
 * tile stream.
 */
package com.syvatec.tileprovider.tilesource;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

public interface ITileSource {
	/**
	 * A number unique among tile sources, given in the order they are made.
	 */
	int ordinal();

	String name();

	/**
	 * The tile decoded from the stream, or null when it holds no image.
	 */
	Drawable getDrawable(InputStream aTileInputStream) throws BitmapTileSourceBase.LowMemoryException;

	int getMinimumZoomLevel();

	int getMaximumZoomLevel();

	/**
	 * The side length of a square tile in pixels.
	 */
	int getTileSizePixels();
}

/*
 * Builds on the bitmap source with a set of server base URLs. Subclasses turn a tile into a URL
 * through getTileURLString, and each URL starts from a base picked at random.
 */
package com.syvatec.tileprovider.tilesource;

import com.syvatec.ResourceProxy;
import com.syvatec.tileprovider.MapTile;

import java.util.Random;

/**
 * A tile source whose tiles a server gives at a URL made from one of its base URLs.
 */
public abstract class OnlineTileSourceBase extends BitmapTileSourceBase {

	/**
	 * The varargs array is kept as passed.
	 */
	private final String mBaseUrls[];
	private final Random mRandom = new Random();

	public OnlineTileSourceBase(final String aName, final ResourceProxy.string aResourceId,
			final int aZoomMinLevel, final int aZoomMaxLevel, final int aTileSizePixels,
			final String aImageFilenameEnding, final String... aBaseUrl) {
		super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding);
		mBaseUrls = aBaseUrl;
	}

	public abstract String getTileURLString(MapTile aTile);

	/**
	 * One of the base URLs, chosen at random to spread the load over the servers.
	 */
	protected String getBaseUrl() {
		// nextInt(n) gives 0 to n-1, e.g. 0, 1 or 2 for three bases; with no bases at all it
		// throws IllegalArgumentException.
		return mBaseUrls[mRandom.nextInt(mBaseUrls.length)];
	}
}

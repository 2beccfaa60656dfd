/*
 * Fills a base URL template with the tile's numbers to form each tile's URL.
 */
package com.syvatec.tileprovider.tilesource;

import com.syvatec.ResourceProxy;
import com.syvatec.tileprovider.MapTile;

/**
 * An online source whose base URL is a template taking the tile's x, y and level, in that order.
 */
public class XYTileSource extends OnlineTileSourceBase {

	public XYTileSource(final String aName, final ResourceProxy.string aResourceId,
			final int aZoomMinLevel, final int aZoomMaxLevel, final int aTileSizePixels,
			final String aImageFilenameEnding, final String... aBaseUrl) {
		super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
	}

	@Override
	public String getTileURLString(final MapTile aTile) {
		// The three values go to String.format positionally, so a template "%d_%d_%d" gives
		// "3_5_4" for x 3, y 5, level 4; a template with other specifiers or order needs "%n$"
		// indexes.
		return String.format(getBaseUrl(), aTile.getX(), aTile.getY(), aTile.getZoomLevel());
	}
}

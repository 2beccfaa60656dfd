/*
 * Builds tile URLs and cache paths for an online tile source with a numeric style. The style picks
 * a cache folder suffix and fills one slot of the URL template, next to the key and token from
 * CloudmadeUtil.
 */
package com.syvatec.tileprovider.tilesource;

import com.syvatec.ResourceProxy;
import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.util.CloudmadeUtil;

public class CloudmadeTileSource extends OnlineTileSourceBase implements
		IStyledTileSource<Integer> {

	private Integer mStyle = 1;

	public CloudmadeTileSource(final String pName,
			final ResourceProxy.string pResourceId, final int pZoomMinLevel,
			final int pZoomMaxLevel, final int pTileSizePixels,
			final String pImageFilenameEnding, final String... pBaseUrl) {
		super(pName, pResourceId, pZoomMinLevel, pZoomMaxLevel, pTileSizePixels,
				pImageFilenameEnding, pBaseUrl);
	}


	@Override
	public String pathBase() {
		// A null style or one of 1 or less shares the plain name folder; style 7 gives mName +
		// "7".
		if ((mStyle == null) || (mStyle <= 1))
			return mName;
		else {
			return mName + mStyle;
		}
	}

	@Override
	public String getTileURLString(final MapTile pTile) {
		final String key = CloudmadeUtil.getCloudmadeKey();
		final String token = CloudmadeUtil.getCloudmadeToken();
		// The format arguments go in this order: key, style, tile size, zoom, x, y, file ending,
		// token.
		return String.format(getBaseUrl(), key,
				mStyle, getTileSizePixels(), pTile.getZoomLevel(),pTile.getX(), pTile.getY(), mImageFilenameEnding, token );
	}

	public void setStyle(final Integer aStyle) {
		mStyle = aStyle;
	}

	public void setStyle(final String aStyle) {
		try {
			// A string that is not a number, null included, throws NumberFormatException and
			// leaves the style unchanged.
			mStyle = Integer.parseInt(aStyle);
		} catch (final NumberFormatException e) {
			// keep the current style
		}
	}

	public Integer getStyle() {
		return mStyle;
	}

}

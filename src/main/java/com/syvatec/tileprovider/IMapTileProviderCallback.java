package com.syvatec.tileprovider;

import android.graphics.drawable.Drawable;

/** Callback that's invoked, when a requested tile is available or could not be obtained. **/
public interface IMapTileProviderCallback {

	/** Callback that's invoked, when a requested tile is available. */
	public void mapTileRequestCompleted(final MapTileRequestState pState, final Drawable pDrawable);

	/** Callback that's invoked, when an expired tile is available for a request. */
	public void mapTileRequestExpiredTile(final MapTileRequestState pState, final Drawable pDrawable);

	/** Callback that's invoked when the tile could not be obtained. */
	public void mapTileRequestFailed(final MapTileRequestState pState);

	/** Whether the data connection may be used. */
	public boolean useDataConnection();

}

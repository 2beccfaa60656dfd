/*
 * Keeps the cache and the completion signalling that concrete tile providers share. Subclasses
 * decide how a tile is fetched, and the base class records what the fetch produced. A completed or
 * expired tile is stored in the LRU cache and MAPTILE_SUCCESS_ID is posted. A failure posts
 * MAPTILE_FAIL_ID and stores nothing. Every cache access is synchronized on the cache, because the
 * modules report from worker threads.
 */
package com.syvatec.tileprovider;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.syvatec.tileprovider.constants.OpenStreetMapTileProviderConstants;
import com.syvatec.tileprovider.tilesource.ITileSource;

/**
 * Gives the map view its tiles: from the cache at once, or null while a tile loads, after which
 * the request-complete handler hears MapTile.MAPTILE_SUCCESS_ID.
 */
public abstract class MapTileProviderBase implements IMapTileProviderCallback,
		OpenStreetMapTileProviderConstants {

	/**
	 * Starts sized for CACHE_MAPTILECOUNT_DEFAULT tiles and grows only through ensureCapacity.
	 */
	protected final LRUMapTileCache mTileCache = new LRUMapTileCache(CACHE_MAPTILECOUNT_DEFAULT);
	/**
	 * May stay null; results are then cached but nobody is told.
	 */
	protected Handler mTileRequestCompleteHandler;
	/**
	 * Data use is allowed until setUseDataConnection(false).
	 */
	protected boolean mUseDataConnection = true;
	private ITileSource mTileSource;

	public MapTileProviderBase(final ITileSource pTileSource) {
		mTileSource = pTileSource;
	}

	/**
	 * The cached tile, or null while it loads.
	 */
	public abstract Drawable getMapTile(MapTile pTile);

	public abstract void detach();

	public abstract int getMinimumZoomLevel();

	public abstract int getMaximumZoomLevel();

	/**
	 * Sets the source and drops the tiles of the old one.
	 */
	public void setTileSource(final ITileSource pTileSource) {
		mTileSource = pTileSource;
		// The old source's tiles would otherwise be drawn for the new source.
		synchronized (mTileCache) {
			mTileCache.clear();
		}
	}

	public ITileSource getTileSource() {
		return mTileSource;
	}

	public void setTileRequestCompleteHandler(final Handler handler) {
		mTileRequestCompleteHandler = handler;
	}

	/**
	 * Lets the cache hold at least this many tiles, such as all those on the screen.
	 */
	public void ensureCapacity(final int aCapacity) {
		synchronized (mTileCache) {
			mTileCache.ensureCapacity(aCapacity);
		}
	}

	@Override
	public void mapTileRequestCompleted(final MapTileRequestState pState, final Drawable pDrawable) {
		synchronized (mTileCache) {
			// The put runs on the module's worker thread, hence the lock.
			mTileCache.put(pState.getMapTile(), pDrawable);
		}
		// The handler gets only a message id, not the tile; the receiver must ask getMapTile again
		// to obtain it.
		if (mTileRequestCompleteHandler != null)
			mTileRequestCompleteHandler.sendEmptyMessage(MapTile.MAPTILE_SUCCESS_ID);
	}

	@Override
	public void mapTileRequestExpiredTile(final MapTileRequestState pState, final Drawable pDrawable) {
		// An expired tile is cached and reported exactly like a fresh one.
		mapTileRequestCompleted(pState, pDrawable);
	}

	@Override
	public void mapTileRequestFailed(final MapTileRequestState pState) {
		// Nothing is cached on failure, so the tile stays absent and the next request for it tries
		// again.
		if (mTileRequestCompleteHandler != null)
			mTileRequestCompleteHandler.sendEmptyMessage(MapTile.MAPTILE_FAIL_ID);
	}

	@Override
	public boolean useDataConnection() {
		return mUseDataConnection;
	}

	public void setUseDataConnection(final boolean pMode) {
		mUseDataConnection = pMode;
	}
}

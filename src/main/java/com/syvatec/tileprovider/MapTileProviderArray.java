/*
 * Serves tiles by chaining prioritised loading modules behind the base class's cache. getMapTile
 * answers from the cache or starts a request and returns null. Each request walks the module list
 * through passToNextProvider; a failure calls mapTileRequestFailed, which walks on. A success goes
 * through mapTileRequestCompleted into the cache. mWorking is shared by all of these; it records
 * the one live request per tile, both to suppress duplicates and to spot stale answers.
 */
package com.syvatec.tileprovider;

import android.graphics.drawable.Drawable;

import com.syvatec.tileprovider.modules.MapTileModuleProviderBase;
import com.syvatec.tileprovider.tilesource.ITileSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks its modules for a tile in list order: a module that fails hands the request to the next,
 * and the last failure goes to the caller. A tile asked again while it loads is not asked twice.
 */
public class MapTileProviderArray extends MapTileProviderBase {

	/**
	 * Maps each tile to its single live request; the completion check compares by identity, so
	 * only that exact state object may finish the tile.
	 */
	private final HashMap<MapTile, MapTileRequestState> mWorking = new HashMap<MapTile, MapTileRequestState>();

	/**
	 * Modules in priority order, read under their own lock; with the list empty every request
	 * fails at once in passToNextProvider.
	 */
	protected final List<MapTileModuleProviderBase> mTileProviderList = new ArrayList<MapTileModuleProviderBase>();

	protected MapTileProviderArray(final ITileSource pTileSource,
			final IRegisterReceiver pRegisterReceiver) {
		// pRegisterReceiver is not kept here.
		super(pTileSource);
	}

	@Override
	public void detach() {
		// Modules are detached before mWorking is cleared; answers that still arrive then find no
		// matching entry and are dropped.
		synchronized (mTileProviderList) {
			for (final MapTileModuleProviderBase provider : mTileProviderList) {
				provider.detach();
			}
		}
		synchronized (mWorking) {
			mWorking.clear();
		}
	}

	@Override
	public Drawable getMapTile(final MapTile pTile) {
		// A cached tile is returned at once without making a request state.
		synchronized (mTileCache) {
			if (mTileCache.containsKey(pTile))
				return mTileCache.get(pTile);
		}
		final MapTileRequestState state = new MapTileRequestState(pTile, this);
		synchronized (mWorking) {
			// A tile already being fetched gets null again rather than a second request, so
			// repeated draws of the same tile do not multiply the loading.
			if (mWorking.containsKey(pTile))
				return null;
			mWorking.put(pTile, state);
		}
		// Called outside the mWorking lock; a module may fail the request straight away (see its
		// queue overflow), and that path takes mWorking again.
		passToNextProvider(state);
		return null;
	}

	@Override
	public void mapTileRequestCompleted(final MapTileRequestState aState, final Drawable aDrawable) {
		synchronized (mWorking) {
			// a request of an earlier source, or of a detached provider, is no longer awaited
			if (mWorking.get(aState.getMapTile()) != aState)
				return;
			mWorking.remove(aState.getMapTile());
		}
		// Only the live request reaches the base class, which caches the drawable and signals the
		// handler.
		super.mapTileRequestCompleted(aState, aDrawable);
	}

	@Override
	public void mapTileRequestFailed(final MapTileRequestState aState) {
		// A module's failure is not final; the search resumes after that module.
		passToNextProvider(aState);
	}

	/**
	 * Hands the request to the next module that serves its zoom level and may use the data
	 * connection; with none left, the request has failed.
	 */
	private void passToNextProvider(final MapTileRequestState aState) {
		final int zoomLevel = aState.getMapTile().getZoomLevel();
		MapTileModuleProviderBase provider;
		do {
			// The index comes from the request's own state, so a request that failed in one module
			// goes on from the module after it rather than starting over.
			final int index = aState.getNextProviderIndex();
			synchronized (mTileProviderList) {
				provider = index < mTileProviderList.size() ? mTileProviderList.get(index) : null;
			}
		} while (provider != null
				&& (provider.getUsesDataConnection() && !useDataConnection()
						|| zoomLevel < provider.getMinimumZoomLevel()
						|| zoomLevel > provider.getMaximumZoomLevel()));

		if (provider != null) {
			provider.loadMapTileAsync(aState);
			return;
		}
		// The entry is removed before the failure is signalled, so a later getMapTile for this
		// tile starts a fresh request.
		synchronized (mWorking) {
			mWorking.remove(aState.getMapTile());
		}
		super.mapTileRequestFailed(aState);
	}

	@Override
	public int getMinimumZoomLevel() {
		// With no modules this returns Integer.MAX_VALUE, and getMaximumZoomLevel returns
		// Integer.MIN_VALUE, an empty range.
		int result = Integer.MAX_VALUE;
		synchronized (mTileProviderList) {
			for (final MapTileModuleProviderBase provider : mTileProviderList) {
				result = Math.min(result, provider.getMinimumZoomLevel());
			}
		}
		return result;
	}

	@Override
	public int getMaximumZoomLevel() {
		int result = Integer.MIN_VALUE;
		synchronized (mTileProviderList) {
			for (final MapTileModuleProviderBase provider : mTileProviderList) {
				result = Math.max(result, provider.getMaximumZoomLevel());
			}
		}
		return result;
	}

	@Override
	public void setTileSource(final ITileSource aTileSource) {
		// The base class clears the tile cache first, so old-source tiles are not served from it.
		super.setTileSource(aTileSource);
		// the new source's tiles are asked for anew, also those of requests that a module drops
		synchronized (mWorking) {
			mWorking.clear();
		}
		synchronized (mTileProviderList) {
			for (final MapTileModuleProviderBase provider : mTileProviderList) {
				provider.setTileSource(aTileSource);
			}
		}
	}
}

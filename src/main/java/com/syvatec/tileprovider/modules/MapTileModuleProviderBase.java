/*
 * Runs one kind of tile loading on its own daemon thread pool. loadMapTileAsync queues a request
 * in mPending and submits a fresh TileLoader. Every loader drains the queue, newest request first.
 * Results return through each request's callback. mPending is the shared state: it is guarded by
 * its own lock, bounded by pPendingQueueSize, and emptied by detach.
 */
package com.syvatec.tileprovider.modules;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.MapTileRequestState;
import com.syvatec.tileprovider.tilesource.ITileSource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * One way of getting tiles, run on a pool of worker threads. Requests wait in a bounded queue;
 * the newest is loaded first, and the oldest is failed when the queue overflows.
 */
public abstract class MapTileModuleProviderBase {

	private final ExecutorService mExecutor;

	/**
	 * Keyed by tile in insertion order; a repeated put for a tile replaces the state but keeps the
	 * tile's old place in the order.
	 */
	private final LinkedHashMap<MapTile, MapTileRequestState> mPending;

	public abstract boolean getUsesDataConnection();

	protected abstract String getName();

	protected abstract String getThreadGroupName();

	/**
	 * A TileLoader, run on a worker thread.
	 */
	protected abstract Runnable getTileLoader();

	public abstract int getMinimumZoomLevel();

	public abstract int getMaximumZoomLevel();

	public abstract void setTileSource(ITileSource tileSource);

	public MapTileModuleProviderBase(final int pThreadPoolSize, final int pPendingQueueSize) {
		final String threadName = getThreadGroupName();
		// Daemon threads do not keep the process alive, and every thread gets the same group name.
		mExecutor = Executors.newFixedThreadPool(pThreadPoolSize, runnable -> {
			final Thread thread = new Thread(runnable, threadName);
			thread.setDaemon(true);
			return thread;
		});
		mPending = new LinkedHashMap<MapTile, MapTileRequestState>() {
			private static final long serialVersionUID = 6455337315681858866L;

			@Override
			protected boolean removeEldestEntry(final Map.Entry<MapTile, MapTileRequestState> pEldest) {
				// After a put grows the map past pPendingQueueSize, the oldest entry is removed
				// here and failed; e.g. with a size of 2, the third put fails the first request.
				if (size() <= pPendingQueueSize)
					return false;
				remove(pEldest.getKey());
				// The entry is removed by hand and false is returned so the map does not remove it
				// again. The callback runs inside the put, while the mPending lock is held.
				pEldest.getValue().getCallback().mapTileRequestFailed(pEldest.getValue());
				return false;
			}
		};
	}

	public void loadMapTileAsync(final MapTileRequestState pState) {
		synchronized (mPending) {
			mPending.put(pState.getMapTile(), pState);
		}
		try {
			// One loader per request; since each loader drains the whole queue, later loaders may
			// find it empty and end at once.
			mExecutor.execute(getTileLoader());
		} catch (final RejectedExecutionException e) {
			// detached: the request stays unanswered, as every other pending one
		}
	}

	public void detach() {
		synchronized (mPending) {
			// Requests cleared here are never answered. shutdownNow interrupts running loaders and
			// makes later execute calls throw RejectedExecutionException.
			mPending.clear();
		}
		mExecutor.shutdownNow();
	}

	/**
	 * Loads the newest pending tiles until none is left, and reports each result to the
	 * request's callback.
	 */
	protected abstract class TileLoader implements Runnable {

		/**
		 * The tile's image, or null when this module has none.
		 */
		protected abstract Drawable loadTile(MapTileRequestState pState);

		private MapTileRequestState nextTile() {
			synchronized (mPending) {
				MapTile newest = null;
				// Walking to the last key picks the most recently inserted tile, so the freshest
				// view is drawn first.
				for (final MapTile tile : mPending.keySet()) {
					newest = tile;
				}
				return newest == null ? null : mPending.remove(newest);
			}
		}

		@Override
		public final void run() {
			MapTileRequestState state;
			while ((state = nextTile()) != null) {
				Drawable result = null;
				try {
					result = loadTile(state);
				} catch (final Throwable e) {
					Log.e(getName(), "Error loading tile " + state.getMapTile(), e);
				}
				// A null result means failure, which lets the provider array try the next module.
				if (result == null)
					state.getCallback().mapTileRequestFailed(state);
				else
					state.getCallback().mapTileRequestCompleted(state, result);
			}
		}
	}
}

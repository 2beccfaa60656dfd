/*
 * Tracks one tile request: the tile, the callback to notify, when the request was made, and which
 * provider in a list is currently handling it.
 */
package com.syvatec.tileprovider;

public class MapTileRequestState {
	private final MapTile mMapTile;
	private final IMapTileProviderCallback mCallback;
	private int mCurrentProviderIndex;
	private long mRequestTime;

	public MapTileRequestState(final MapTile mapTile, final IMapTileProviderCallback callback) {
		// Starting at -1 makes the first getNextProviderIndex call return 0.
		mCurrentProviderIndex = -1;
		mRequestTime = 0;
		mMapTile = mapTile;
		mCallback = callback;
		mRequestTime = System.currentTimeMillis();
	}

	public MapTile getMapTile() {
		return mMapTile;
	}

	public long getWaitTime() {
		// Gives the milliseconds elapsed since the request was created.
		return (System.currentTimeMillis() - mRequestTime);
	}

	public IMapTileProviderCallback getCallback() {
		return mCallback;
	}

	public int getNextProviderIndex() {
		return ++mCurrentProviderIndex;
	}
	
	public int getCurrentProviderIndex() {
		return mCurrentProviderIndex;
	}

}

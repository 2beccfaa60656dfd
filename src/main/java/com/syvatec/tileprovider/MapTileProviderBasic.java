/*
 * Builds a tile provider whose only module is a vector archive provider for the chosen tile
 * source, and rebuilds that module whenever the source changes. The module list is inherited, and
 * setting a source detaches every existing module before replacing it.
 */
package com.syvatec.tileprovider;

import android.content.Context;

import com.syvatec.tileprovider.modules.INetworkAvailablityCheck;
import com.syvatec.tileprovider.modules.MapTileModuleProviderBase;
import com.syvatec.tileprovider.modules.MapTileVectorArchiveProvider;
import com.syvatec.tileprovider.modules.NetworkAvailabliltyCheck;
import com.syvatec.tileprovider.tilesource.ITileSource;
import com.syvatec.tileprovider.tilesource.TileSourceFactory;
import com.syvatec.tileprovider.util.SimpleRegisterReceiver;

public class MapTileProviderBasic extends MapTileProviderArray implements IMapTileProviderCallback {

	private Context context;

	public MapTileProviderBasic(final Context pContext) {
		this(pContext, TileSourceFactory.DEFAULT_TILE_SOURCE);
	}

	public MapTileProviderBasic(final Context pContext,
			final ITileSource pTileSource) {
		this(new SimpleRegisterReceiver(pContext), new NetworkAvailabliltyCheck(
				pContext), pTileSource);
		// Stored after delegation because setTileSource needs it to create a new receiver wrapper;
		// the one-argument constructor also passes through here.
		context = pContext;
	}

	private MapTileProviderBasic(final IRegisterReceiver pRegisterReceiver,
			final INetworkAvailablityCheck aNetworkAvailablityCheck,
			final ITileSource pTileSource) {
		super(pTileSource, pRegisterReceiver);

		MapTileVectorArchiveProvider vectorProvider = new MapTileVectorArchiveProvider(pRegisterReceiver,
				pTileSource);
		mTileProviderList.add(vectorProvider);
	}

	@Override
	public void setTileSource(final ITileSource pTileSource) {
		super.setTileSource(pTileSource);
		for (final MapTileModuleProviderBase gp : mTileProviderList) {
			// Every old module is detached before the list is cleared and a single new vector
			// module is added.
			gp.detach();
		}

		mTileProviderList.clear();

		MapTileVectorArchiveProvider vectorProvider = new MapTileVectorArchiveProvider(new SimpleRegisterReceiver(context),
				pTileSource);
		mTileProviderList.add(vectorProvider);
	}
}

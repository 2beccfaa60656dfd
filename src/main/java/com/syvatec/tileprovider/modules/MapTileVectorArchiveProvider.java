/*
 * Serves map tiles from a list of IArchiveFile objects: the tile loader asks each archive in list
 * order for a bitmap and wraps the first non-null one in a drawable. The list holds either
 * caller-supplied archives, kept for the provider's lifetime, or a single VectorArchive built from
 * the tile source name and rebuilt whenever media is mounted or unmounted. Methods that read or
 * rebuild the list are synchronized on the provider, so loader threads and rebuilds don't
 * interleave. detach closes every archive before the base class detaches.
 */
package com.syvatec.tileprovider.modules;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.syvatec.tileprovider.IRegisterReceiver;
import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.MapTileRequestState;
import com.syvatec.tileprovider.tilesource.ITileSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Takes a set of archive files as the provider for tiles.
 */
public class MapTileVectorArchiveProvider extends MapTileFileStorageProviderBase {
	private final ArrayList<IArchiveFile> mArchiveFiles = new ArrayList<IArchiveFile>();
	/**
	 * True when the caller supplied archives; media events then leave the list alone.
	 */
	private final boolean mSpecificArchivesProvided;
	protected ITileSource mTileSource;

	/**
	 * Loads the vector archive named after the tile source.
	 *
	 * @param pRegisterReceiver
	 * @param pTileSource
	 */
	public MapTileVectorArchiveProvider(final IRegisterReceiver pRegisterReceiver,
			final ITileSource pTileSource) {
		this(pRegisterReceiver, pTileSource, null);
	}

	/**
	 * Only uses the archive files provided by pArchiveFiles.
	 *
	 * @param pRegisterReceiver
	 * @param pTileSource
	 * @param pArchiveFiles
	 *            if null the vector archive named after the tile source is loaded.
	 */
	public MapTileVectorArchiveProvider(final IRegisterReceiver pRegisterReceiver,
			final ITileSource pTileSource, final IArchiveFile[] pArchiveFiles) {
		super(pRegisterReceiver, 16, 40);

		// Must be set before findArchiveFiles, which builds the archive from the source's name.
		mTileSource = pTileSource;
		if (pArchiveFiles != null) {
			mSpecificArchivesProvided = true;
			// Reversed, so the last array element is asked first: archives [a, b, c] become the
			// list [c, b, a].
			for (int i = pArchiveFiles.length - 1; i >= 0; i--) {
				mArchiveFiles.add(pArchiveFiles[i]);
			}
		} else {
			mSpecificArchivesProvided = false;
			findArchiveFiles();
		}
	}

	@Override
	public boolean getUsesDataConnection() {
		return false;
	}

	@Override
	protected String getName() {
		return "Vector Archive Provider";
	}

	@Override
	protected String getThreadGroupName() {
		return "vectorarchive";
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileLoader();
	}

	@Override
	public int getMinimumZoomLevel() {
		// Without a tile source the range falls back to 0 through 22.
		return (mTileSource != null ? mTileSource.getMinimumZoomLevel() : 0);
	}

	@Override
	public int getMaximumZoomLevel() {
		return (mTileSource != null ? mTileSource.getMaximumZoomLevel() : 22);
	}

	@Override
	protected void onMediaMounted() {
		if (!mSpecificArchivesProvided) {
			findArchiveFiles();
		}
	}

	@Override
	protected void onMediaUnmounted() {
		if (!mSpecificArchivesProvided) {
			findArchiveFiles();
		}
	}

	@Override
	public void setTileSource(final ITileSource pTileSource) {
		// Only swaps the source passed to the archives; the archive list is not rebuilt until the
		// next media event.
		mTileSource = pTileSource;
	}

	/**
	 * Close the archive files used by this provider
	 */
	@Override
	public void detach() {
		clearArchiveFiles();
		super.detach();
	}

	private synchronized void clearArchiveFiles() {
		// Closes and removes from the front until empty, so each archive is closed once.
		while (!mArchiveFiles.isEmpty()) {
			final IArchiveFile fileOrDatabase = mArchiveFiles.get(0);
			fileOrDatabase.close();

			mArchiveFiles.remove(0);
		}
	}

	private synchronized void findArchiveFiles() {
		// Cleared first, so the list holds at most the one archive found here.
		clearArchiveFiles();

		try {
			final IArchiveFile zip = VectorArchive
					.getVectorFileArchive(this.mTileSource.name());
			if (zip != null) {
				mArchiveFiles.add(zip);
			}
		} catch (final IOException e) {
			// On failure the list stays empty and every load returns null.
			Log.e(getClass().getCanonicalName(), e.toString());
		}
	}

	private synchronized Bitmap getBitmap(final MapTile pTile) {
		final Iterator<IArchiveFile> iterator = mArchiveFiles.iterator();
		while (iterator.hasNext()) {
			final IArchiveFile archiveFile = iterator.next();
			final Bitmap bt = archiveFile.getBitmap(mTileSource, pTile);
			if (bt != null) {
				return bt;
			}
		}
		return null;
	}

	private class TileLoader extends MapTileModuleProviderBase.TileLoader {

		@Override
		public Drawable loadTile(final MapTileRequestState pState) {

			// No tile source, or no external storage below, means no tile rather than an error.
			if (mTileSource == null) {
				return null;
			}

			final MapTile pTile = pState.getMapTile();

			if (!getSdCardAvailable()) {
				return null;
			}

			try {

				final Bitmap bt = getBitmap(pTile);

				if (bt == null) {
					return null;
				}

				return new BitmapDrawable(bt);
			}catch (final Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}

package com.syvatec.tileprovider.modules;

import android.graphics.Bitmap;

import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.tilesource.ITileSource;

import java.io.InputStream;

/**
 * Provides access to tiles inside a zip file or any other proprietary archive file.
 */
public interface IArchiveFile {
	/** opens a file within the archive and returns a InputStream */
	public InputStream getInputStream(final ITileSource pTileSource,
			final MapTile pTile);

	/** returns the tile from the archive as a Bitmap */
	public Bitmap getBitmap(final ITileSource pTileSource,
			final MapTile pTile);

	/** closes any underlying files and frees system resources */
	public void close();
}

/*
 * Gives a bitmap tile source its fixed settings and decodes its tile images. Name, zoom range,
 * tile size and file ending are set once at construction. Each instance takes the next number from
 * a process-wide counter as its ordinal. getDrawable turns a stream into a BitmapDrawable and maps
 * out-of-memory to the checked LowMemoryException.
 */
package com.syvatec.tileprovider.tilesource;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syvatec.ResourceProxy;

import java.io.InputStream;

/**
 * A tile source whose tiles are bitmap images.
 */
public abstract class BitmapTileSourceBase implements ITileSource {

	/**
	 * Counts every source made in this process; the first gets ordinal 0.
	 */
	private static int globalOrdinal = 0;

	private final int mMinimumZoomLevel;
	private final int mMaximumZoomLevel;
	private final int mOrdinal;
	protected final String mName;
	protected final String mImageFilenameEnding;
	private final int mTileSizePixels;

	public BitmapTileSourceBase(final String aName, final ResourceProxy.string aResourceId,
			final int aZoomMinLevel, final int aZoomMaxLevel, final int aTileSizePixels,
			final String aImageFilenameEnding) {
		// Post-increment: the first source takes 0 and leaves the counter at 1.
		mOrdinal = globalOrdinal++;
		mName = aName;
		// The zoom bounds are stored as given, with no check that the minimum is at most the
		// maximum.
		mMinimumZoomLevel = aZoomMinLevel;
		mMaximumZoomLevel = aZoomMaxLevel;
		mTileSizePixels = aTileSizePixels;
		mImageFilenameEnding = aImageFilenameEnding;
	}

	@Override
	public int ordinal() {
		return mOrdinal;
	}

	@Override
	public String name() {
		return mName;
	}

	/**
	 * The folder a source's tiles are kept under.
	 */
	public String pathBase() {
		// The same as name(), so two sources with equal names share a folder.
		return mName;
	}

	@Override
	public int getMinimumZoomLevel() {
		return mMinimumZoomLevel;
	}

	@Override
	public int getMaximumZoomLevel() {
		return mMaximumZoomLevel;
	}

	@Override
	public int getTileSizePixels() {
		return mTileSizePixels;
	}

	@Override
	public Drawable getDrawable(final InputStream aFileInputStream) throws LowMemoryException {
		try {
			final Bitmap bitmap = BitmapFactory.decodeStream(aFileInputStream);
			// decodeStream yields null for data that is not an image, and that null passes
			// straight through to the caller.
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (final OutOfMemoryError e) {
			// Turning the error into a checked exception makes callers handle a tile too large to
			// decode.
			throw new LowMemoryException(e);
		}
	}

	/**
	 * Decoding a tile ran out of memory.
	 */
	public final class LowMemoryException extends Exception {
		private static final long serialVersionUID = 146526524087765134L;

		/**
		 * An inner class, not static, so each instance is bound to the source that threw it.
		 */
		public LowMemoryException(final Throwable pThrowable) {
			super(pThrowable);
		}
	}
}

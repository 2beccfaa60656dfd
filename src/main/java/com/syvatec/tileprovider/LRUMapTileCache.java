/*
 * Caches tile drawables in a LinkedHashMap kept in access order, so the least recently used tile
 * is evicted once the size passes the capacity. Removed 256x256 ARGB_8888 bitmaps go into a static
 * shared pool that callers can take from instead of allocating, and other bitmaps are recycled.
 * Eviction and clear both go through remove, so the pooling rule applies on every removal path.
 */
package com.syvatec.tileprovider;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syvatec.tileprovider.constants.OpenStreetMapTileProviderConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A tile cache which will automatically eject the tiles that haven't been used recently. **/
public class LRUMapTileCache extends LinkedHashMap<MapTile, Drawable> implements
		OpenStreetMapTileProviderConstants {

	private static final long serialVersionUID = -541142277575493335L;

	private int mCapacity;
	/**
	 * Shared by all caches; each new cache replaces it with a fresh pool of 48 bitmaps.
	 */
	private static Set<Bitmap> mResuableBitMaps = Collections.synchronizedSet(new HashSet<Bitmap>());

	// /////////////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////////////

	public LRUMapTileCache(final int aCapacity) {
		// The third argument, true, orders entries by access, which makes the eldest entry the
		// least recently used one.
		super(aCapacity + 2, 0.1f, true);
		mCapacity = aCapacity;

		mResuableBitMaps = Collections.synchronizedSet(new HashSet<Bitmap>());
		for (int i = 0; i < 48; i++) {
			mResuableBitMaps.add(Bitmap.createBitmap(256, 256,
					Bitmap.Config.ARGB_8888));
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Actions
	// /////////////////////////////////////////////////////////////////////////

	public void ensureCapacity(final int aCapacity) {
		// Capacity only grows; a smaller value is ignored.
		if (aCapacity > mCapacity) {
			mCapacity = aCapacity;
		}
	}

	@Override
	public Drawable remove(final Object aKey) {
		final Drawable drawable = super.remove(aKey);
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				if (bitmap.getWidth() == 256 && bitmap.getHeight() == 256
						&& bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
					addResuableBitMap(bitmap);

				} else {
					bitmap.recycle();
				}

			}
		}
		return drawable;
	}

	public synchronized static void addResuableBitMap(Bitmap bitmap) {
		mResuableBitMaps.add(bitmap);
	}

	public synchronized static Bitmap getBitmapFromResuableSet() {
		Bitmap bitmap = null;
		if (!mResuableBitMaps.isEmpty()) {
			final Iterator<Bitmap> iterator = mResuableBitMaps.iterator();
			if (iterator.hasNext()) {
				bitmap = iterator.next();
				iterator.remove();
			}
		}
		return bitmap;
	}

	@Override
	public void clear() {

		while (!this.isEmpty()) {
			this.remove(this.keySet().iterator().next());
		}

		super.clear();
	}

	@Override
	protected boolean removeEldestEntry(
			final Map.Entry<MapTile, Drawable> aEldest) {
		if (size() > mCapacity) {
			final MapTile eldest = aEldest.getKey();
			// Removing through the overridden remove pools or recycles the bitmap. Returning false
			// stops LinkedHashMap from removing the entry a second time. Only one entry goes per
			// insertion.
			remove(eldest);
		}
		return false;
	}

}

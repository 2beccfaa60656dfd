/*
 * Holds a static registry of tile sources, seeded with the two built-in map sources. Callers can
 * look sources up by name or ordinal, or add to the registry. getTileSourceByMapName resolves a
 * map name: null gives the error source, and the two built-in map names give their sources
 * case-insensitively. Any other name is looked up in the registry, or else a new source is built
 * for it and added, so later calls can find it.
 */
package com.syvatec.tileprovider.tilesource;

import com.syvatec.ResourceProxy;
import com.syvatec.map.Config;

import java.util.ArrayList;

public class TileSourceFactory {
	
	public static final String GT_YX = "GT_YX";
	public static final String GT_SL = "GT_SL";
	
	private static final String BASE_URL = "http://mapserver.example/mapTile/getTile.action?";
	
	public static ITileSource getTileSource(final String aName) throws IllegalArgumentException {
		// The match is exact and case-sensitive on name(), and the first match in list order wins.
		for (final ITileSource tileSource : mTileSources) {
			if (tileSource.name().equals(aName))
				return tileSource;
		}
		throw new IllegalArgumentException("No such tile source: " + aName);
	}

	public static boolean containsTileSource(final String aName) {
		for (final ITileSource tileSource : mTileSources) {
			if (tileSource.name().equals(aName))
				return true;
		}
		return false;
	}

	/**
	 * This compares each source's ordinal(), not its position in the list.
	 */
	public static ITileSource getTileSource(final int aOrdinal) throws IllegalArgumentException {
		for (final ITileSource tileSource : mTileSources) {
			if (tileSource.ordinal() == aOrdinal)
				return tileSource;
		}
		throw new IllegalArgumentException("No tile source at position: " + aOrdinal);
	}

	public static ArrayList<ITileSource> getTileSources() {
		// Returns the live list, so adding to it changes what every lookup sees.
		return mTileSources;
	}

	public static void addTileSource(ITileSource mTileSource) {
		mTileSources.add(mTileSource);
	}

	/**
	 * Each template has three %d placeholders, for x, y and level in that order. The map name is
	 * appended last, with a % in it doubled so that the template still formats.
	 */
	public static final OnlineTileSourceBase GT_YX_SOURCE = new XYTileSource(GT_YX, ResourceProxy.string.gutang_carto,
			3, Config.MAX_LEVEL, 256, ".png", new StringBuilder(BASE_URL).append("x=%d&y=%d&z=-1&level=%d&mapName=").append("全球影像").toString());
	
	public static final OnlineTileSourceBase GT_SL_SOURCE = new XYTileSource(GT_SL, ResourceProxy.string.gutang_carto,
			3, Config.MAX_LEVEL, 256, ".png", new StringBuilder(BASE_URL).append("x=%d&y=%d&z=-1&level=%d&mapName=").append("背景图").toString());
	
	public static final OnlineTileSourceBase GT_ERROR_SOURCE = new XYTileSource("error", ResourceProxy.string.gutang_carto,
			3, Config.MAX_LEVEL, 256, ".png", new StringBuilder(BASE_URL).append("x=%d&y=%d&z=-1&level=%d&mapName=error").toString());
	
	public static final OnlineTileSourceBase DEFAULT_TILE_SOURCE = GT_YX_SOURCE;
	
	public static final ITileSource getTileSourceByMapName(final String aSyvaTecName) {
		if (aSyvaTecName == null)
			return GT_ERROR_SOURCE;
		if (aSyvaTecName.equalsIgnoreCase("全球影像"))
			return GT_YX_SOURCE;
		if (aSyvaTecName.equalsIgnoreCase("背景图"))
			return GT_SL_SOURCE;
		for (final ITileSource tileSource : mTileSources) {
			if (tileSource.name().equals(aSyvaTecName))
				return tileSource;
		}
		// unknown map: create and register a new source for it
		OnlineTileSourceBase src = new XYTileSource(aSyvaTecName, ResourceProxy.string.gutang_carto,
				3, Config.MAX_LEVEL, 256, ".png", new StringBuilder(BASE_URL).append("x=%d&y=%d&z=-1&level=%d&mapName=").append(aSyvaTecName.replace("%", "%%")).toString());
		mTileSources.add(src);
		return src;
	}
	
	/**
	 * minlevel and maxlevel apply only when a new source is built; a built-in or registered source
	 * is returned with its own levels.
	 */
	public static final ITileSource getTileSourceByMapName(final String aSyvaTecName, int minlevel, int maxlevel) {
		if (aSyvaTecName == null)
			return GT_ERROR_SOURCE;
		if (aSyvaTecName.equalsIgnoreCase("全球影像"))
			return GT_YX_SOURCE;
		if (aSyvaTecName.equalsIgnoreCase("背景图"))
			return GT_SL_SOURCE;
		for (final ITileSource tileSource : mTileSources) {
			if (tileSource.name().equals(aSyvaTecName))
				return tileSource;
		}
		// Apart from taking its zoom range from the arguments, this is built the same way as in
		// the one-argument overload.
		OnlineTileSourceBase src = new XYTileSource(aSyvaTecName, ResourceProxy.string.gutang_carto,
				minlevel, maxlevel, 256, ".png", new StringBuilder(BASE_URL).append("x=%d&y=%d&z=-1&level=%d&mapName=").append(aSyvaTecName.replace("%", "%%")).toString());
		mTileSources.add(src);
		return src;
	}

	/**
	 * Static initializers run in textual order, so this list is created after the three sources
	 * above and before the static block adds two of them.
	 */
	private static ArrayList<ITileSource> mTileSources = new ArrayList<ITileSource>();

	static {
		// The error source is never registered, so name lookups and ordinal lookups cannot return
		// it.
		mTileSources.add(GT_YX_SOURCE);
		mTileSources.add(GT_SL_SOURCE);
	}
}

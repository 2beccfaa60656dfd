/*
 * Converts between degrees, 0-based world pixels and tile indices for a square Mercator world
 * whose side doubles with each level. Every method reads the one static tile size, so setTileSize
 * changes the results of all later calls in the process. Latitudes are clipped to MaxLatitude
 * before projecting, and pixels are clipped to the world before inverting. Out-of-range input
 * therefore lands on the world's edge instead of failing.
 */
package microsoft.mappoint;

import android.graphics.Point;

import com.syvatec.util.GeoPoint;

/**
 * Web-Mercator tile arithmetic: the world is a square of MapSize(level) pixels, tiles of
 * getTileSize() pixels, pixel (0, 0) at 85.05112878 N, 180 W.
 */
public final class TileSystem {

	private static final double EarthRadius = 6378137;
	private static final double MaxLatitude = 85.05112878;

	private static int mTileSize = 256;

	public static void setTileSize(final int tileSize) {
		mTileSize = tileSize;
	}

	public static int getTileSize() {
		return mTileSize;
	}

	private static double Clip(final double n, final double minValue, final double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	public static int MapSize(final int levelOfDetail) {
		// Each level doubles the side: 256 << 2 = 1024 pixels at level 2. With 256-pixel tiles,
		// level 23 and above overflow the int.
		return mTileSize << levelOfDetail;
	}

	/**
	 * Metres per pixel at the latitude, in degrees.
	 */
	public static double GroundResolution(final double latitude, final int levelOfDetail) {
		// At the equator, at level 0 with 256-pixel tiles: 2π × 6378137 / 256 ≈ 156543 metres per
		// pixel. The cosine shrinks this toward the poles, and each level halves it.
		return Math.cos(Clip(latitude, -MaxLatitude, MaxLatitude) * Math.PI / 180) * 2 * Math.PI
				* EarthRadius / MapSize(levelOfDetail);
	}

	/**
	 * The longitude's place from the world's west edge, 0 to 1.
	 */
	public static double LongitudeToX(final double longitude) {
		// -180 maps to 0, 0 maps to 0.5 and 180 maps to 1. Longitudes outside that range are
		// clipped, not wrapped.
		return (Clip(longitude, -180, 180) + 180) / 360;
	}

	/**
	 * The latitude's place from the world's north edge, 0 to 1.
	 */
	public static double LatitudeToY(final double latitude) {
		final double sinLatitude = Math.sin(Clip(latitude, -MaxLatitude, MaxLatitude) * Math.PI / 180);
		// The equator gives log(1) = 0 and so 0.5. Northern latitudes give smaller values,
		// reaching about 0 at MaxLatitude.
		return 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
	}

	public static Point LatLongToPixelXY(final double latitude, final double longitude,
			final int levelOfDetail, final Point reuse) {
		final Point out = (reuse == null ? new Point() : reuse);
		final int mapSize = MapSize(levelOfDetail);
		// Adding 0.5 before the int cast rounds to the nearest pixel. The clip to mapSize - 1
		// keeps 180 degrees on the last pixel: in a 256-pixel world, 256.5 becomes 255.
		out.x = (int) Clip(LongitudeToX(longitude) * mapSize + 0.5, 0, mapSize - 1);
		out.y = (int) Clip(LatitudeToY(latitude) * mapSize + 0.5, 0, mapSize - 1);
		return out;
	}

	public static GeoPoint PixelXYToLatLong(final int pixelX, final int pixelY,
			final int levelOfDetail, final GeoPoint reuse) {
		final GeoPoint out = (reuse == null ? new GeoPoint(0, 0) : reuse);
		final double mapSize = MapSize(levelOfDetail);
		// x and y run from -0.5 to just under 0.5 around the world's centre. At pixel y = mapSize
		// / 2, y is 0, exp(0) is 1 and atan(1) is π/4, so the latitude is 90 - 90 = 0.
		final double x = (Clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
		final double y = 0.5 - (Clip(pixelY, 0, mapSize - 1) / mapSize);
		final double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
		// Pixel 0 across gives x = -0.5 and so longitude -180. Both values are rounded to whole
		// microdegrees.
		out.setCoordsE6((int) Math.round(latitude * 1E6), (int) Math.round(360 * x * 1E6));
		return out;
	}

	public static Point PixelXYToTileXY(final int pixelX, final int pixelY, final Point reuse) {
		final Point out = (reuse == null ? new Point() : reuse);
		// floorDiv puts a negative pixel in the tile to its west: pixel -1 gives tile -1, where
		// plain division would give 0.
		out.x = Math.floorDiv(pixelX, mTileSize);
		out.y = Math.floorDiv(pixelY, mTileSize);
		return out;
	}

	public static Point TileXYToPixelXY(final int tileX, final int tileY, final Point reuse) {
		final Point out = (reuse == null ? new Point() : reuse);
		// The pixel at the tile's north-west corner.
		out.x = tileX * mTileSize;
		out.y = tileY * mTileSize;
		return out;
	}
}

/*
 * Holds a snapshot of a MapView's scale, scroll offset, bounding box, zoom level and size, so that
 * later code reads values fixed at one moment rather than live ones. copyFrom must run first: it
 * records these values and builds the inner Projection, which reads the same MapView when it is
 * built. The Projection turns between latitude/longitude, world pixels centred on the origin,
 * zoom-22 projected pixels and screen tile coordinates. Its WGS84, CGCS2000 and BaChang98 methods
 * convert through GeocoordTransManager or BaChangProj to WGS84 and then share toMapPixels or
 * fromMapPixels.
 */
package com.syvatec.views;

import android.graphics.Point;
import android.graphics.Rect;

import com.syvatec.api.IGeoPoint;
import com.syvatec.api.IProjection;
import com.syvatec.util.BaChangProj;
import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.GEOCOORDSYS_TYPE;
import com.syvatec.util.GeoPoint;
import com.syvatec.util.GeocoordTrans;
import com.syvatec.util.GeocoordTransManager;
import com.syvatec.util.constants.GeoConstants;

import microsoft.mappoint.TileSystem;

public class MapViewT {

    /**
     * Kept for getCurrentTool; every other value is copied out of it in copyFrom.
     */
    private MapView mMapView;
    private double dCurrentScale;
    /**
     * Scroll position at snapshot time; toMapPixels and the array toPixels use it to pick the
     * nearest world copy.
     */
    private int mScrollX;
    private int mScrollY;


    public int getZoomLevel() {
        return mCurrentLevel;
    }

    private int mCurrentLevel;

    public int getWidth() {
        return mWidth;
    }

    private int mWidth;

    public int getHeight() {
        return mHeight;
    }

    private int mHeight;
    private Projection proj;
    private BoundingBoxE6 mBoundingBox;

    /**
     * All getters return defaults, and getProjection returns null, until this has run; calling it
     * again replaces every field and the Projection.
     */
    public void copyFrom(MapView mv) {
        mMapView = mv;
        dCurrentScale = mMapView.GetCurrentScale();
        mScrollX = mMapView.getScrollX();
        mScrollY = mMapView.getScrollY();
        mBoundingBox = mMapView.getBoundingBox();
        mCurrentLevel = mMapView.getZoomLevel();
        mWidth = mMapView.getWidth();
        mHeight = mMapView.getHeight();
        // Built last so the outer fields are already set when the Projection's methods read
        // mScrollX and mScrollY.
        proj = new Projection();
    }

    /**
     * Unlike the other getters, this reads the live MapView, not the snapshot.
     */
    public int getCurrentTool() {
        return mMapView.getCurrentTool();
    }

    /**
     * The zoom of the projected pixel space used by toMapPixelsProjected, toMapPixelsTranslated
     * and fromPixelsToProjected.
     */
    public final static int MAXIMUM_ZOOMLEVEL = 22;

    /**
     * Captures zoom, bounding box and screen rect when built, so it keeps describing the view as
     * it was at copyFrom.
     */
    public class Projection implements IProjection, GeoConstants {

        private final int viewWidth_2;
        private final int viewHeight_2;
        /**
         * Half the world width in pixels at the captured zoom; the offsets below subtract it so
         * the world centre maps to pixel 0,0.
         */
        private final int worldSize_2;
        private final int offsetX, offsetY;
        private final BoundingBoxE6 mBoundingBoxProjection;
        private final int mZoomLevelProjection;
        private final Rect mScreenRectProjection;

        private Projection() {
            this.viewWidth_2 = mMapView.getWidth() / 2;
            this.viewHeight_2 = mMapView.getHeight() / 2;
            this.worldSize_2 = TileSystem.MapSize(mMapView
                    .getZoomLevel()) / 2;
            this.offsetX = -this.worldSize_2;
            this.offsetY = -this.worldSize_2;

            this.mZoomLevelProjection = mMapView.getZoomLevel();
            this.mBoundingBoxProjection = mMapView.getBoundingBox();
            this.mScreenRectProjection = mMapView.getScreenRect(null);
        }

        public int getZoomLevel() {
            return this.mZoomLevelProjection;
        }

        public BoundingBoxE6 getBoundingBox() {
            return this.mBoundingBoxProjection;
        }

        /**
         * Returns a rectangle object which specifies the portion of the
         * underlying map this Projection instance represents.
         */
        public Rect getScreenRect() {
            return this.mScreenRectProjection;
        }

        @Deprecated
        public int getTileSizePixels() {
            return TileSystem.getTileSize();
        }

        @Deprecated
        public Point getCenterMapTileCoords() {
            final Rect rect = getScreenRect();
            return TileSystem.PixelXYToTileXY(rect.centerX(), rect.centerY(),
                    null);
        }

        @Deprecated
        public Point getUpperLeftCornerOfCenterMapTile() {
            final Point center = getCenterMapTileCoords();
            return TileSystem.TileXYToPixelXY(center.x, center.y, null);
        }

        /**
         * Converts x/y {@link android.graphics.Canvas Canvas} coordinates to a
         * {@link IGeoPoint latitude/longitude} coordinate pair.
         */
        public IGeoPoint fromMapPixels(final float x, final float y) {
            // The float casts truncate toward zero; adding back half the world size returns to
            // TileSystem's 0-based pixel space at the captured zoom.
            return TileSystem.PixelXYToLatLong((int) x - offsetX,
                    (int) y - offsetY, this.mZoomLevelProjection, null);
        }

        /**
         * A null point returns reuse unchanged, which may itself be null.
         */
        public Point toMapPixels(final IGeoPoint in, final Point reuse) {
            if (in == null)
                return reuse;

            final Point out;
            if (reuse != null)
                out = reuse;
            else
                out = new Point();

            TileSystem.LatLongToPixelXY(in.getLatitudeE6() / 1E6,
                    in.getLongitudeE6() / 1E6, getZoomLevel(), out);
            // Moves from TileSystem's 0..mapSize range to the origin-centred space, for example
            // 1000 becomes 488 when mapSize is 1024.
            out.offset(offsetX, offsetY);
            // Picks the world copy nearest the scroll position, moving only one map width to the
            // left, never to the right. With mapSize 1024, x 488 and mScrollX -400, the distances
            // are 888 against 136, so x becomes -536.
            if (Math.abs(out.x - mScrollX) > Math.abs(out.x
                    - TileSystem.MapSize(getZoomLevel()) - mScrollX)) {
                out.x -= TileSystem.MapSize(getZoomLevel());
            }
            if (Math.abs(out.y - mScrollY) > Math.abs(out.y
                    - TileSystem.MapSize(getZoomLevel()) - mScrollY)) {
                out.y -= TileSystem.MapSize(getZoomLevel());
            }
            return out;
        }

        public Point toMapPixelsProjected(final int latituteE6,
                                          final int longitudeE6, final Point reuse) {
            final Point out;
            if (reuse != null)
                out = reuse;
            else
                out = new Point();

            // No offset and no wrap are applied; the result is in zoom-22 pixels, independent of
            // the current zoom.
            TileSystem.LatLongToPixelXY(latituteE6 / 1E6, longitudeE6 / 1E6,
                    MAXIMUM_ZOOMLEVEL, out);
            return out;
        }

        /**
         * Converts a Projected ("Mercator") coordinate to Canvas pixel
         * coordinates.
         *
         * @param in
         *            the coordinate in spherical mercator.
         * @param reuse
         *            just pass null if you do not have a Point to be 'reused'.
         * @return the reusable Point.
         */
        public Point toMapPixelsTranslated(final Point in, final Point reuse) {
            final Point out;
            if (reuse != null)
                out = reuse;
            else
                out = new Point();

            // Each step of zoom halves the pixel scale, so the shift divides by 2 to the power of
            // the difference, for example a difference of 2 turns 4000 into 1000 before the offset
            // is added.
            final int zoomDifference = MAXIMUM_ZOOMLEVEL - getZoomLevel();
            out.set((in.x >> zoomDifference) + offsetX,
                    (in.y >> zoomDifference) + offsetY);
            return out;
        }

        /**
         * Converts a Rectangle in pixel units to Projected ("Mercator") units.
         *
         * @param in
         *            the Rectangle in pixel units
         * @return out the resulting Rectangle in projected units
         */
        public Rect fromPixelsToProjected(final Rect in) {
            final Rect result = new Rect();
            final int zoomDifference = MAXIMUM_ZOOMLEVEL - getZoomLevel();

            // Undoes toMapPixelsTranslated: it removes the centring offset, then scales up to zoom
            // 22.
            final int x0 = (in.left - offsetX) << zoomDifference;
            final int x1 = (in.right - offsetX) << zoomDifference;
            final int y0 = (in.bottom - offsetY) << zoomDifference;
            final int y1 = (in.top - offsetY) << zoomDifference;

            // min and max give a well-ordered Rect even though bottom is read into y0 and top into
            // y1.
            result.set(Math.min(x0, x1), Math.min(y0, y1),
                    Math.max(x0, x1), Math.max(y0, y1));
            return result;
        }

        /**
         * Converts tile coordinates to Canvas pixel coordinates.
         */
        @Deprecated
        public Point toPixels(final Point tileCoords, final Point reuse) {
            if (tileCoords == null)
                return reuse;

            return toPixels(tileCoords.x, tileCoords.y, reuse);
        }

        /**
         * Converts tile X/Y coordinates to pixel X/Y coordinates.
         */
        @Deprecated
        public Point toPixels(final int tileX, final int tileY,
                              final Point reuse) {
            return TileSystem.TileXYToPixelXY(tileX, tileY, reuse);
        }

        /**
         * Converts a BoundingBoxE6 in the current map view to their
         * corresponding pixel coordinates.
         */
        public Rect toPixels(final BoundingBoxE6 pBoundingBoxE6) {
            // The north-west corner gives left and top, the south-east corner gives right and
            // bottom; each corner is wrapped separately by toMapPixels.
            final Rect rect = new Rect();
            Point p = new Point();
            toMapPixels(new GeoPoint(pBoundingBoxE6.getLatNorthE6(),
                    pBoundingBoxE6.getLonWestE6()), p);
            rect.left = p.x;
            rect.top = p.y;
            toMapPixels(new GeoPoint(pBoundingBoxE6.getLatSouthE6(),
                    pBoundingBoxE6.getLonEastE6()), p);
            rect.right = p.x;
            rect.bottom = p.y;
            return rect;
        }

        /**
         * Converts meters to the equivalent pixels for the current projection
         * (dependent on zoom), measured at the equator.
         *
         * @param meters
         * @return equivalent pixels
         */
        @Override
        public float metersToEquatorPixels(final float meters) {
            // Uses the ground resolution at latitude 0, so the result ignores the widening of
            // pixels toward the poles.
            return meters
                    / (float) TileSystem.GroundResolution(0, mZoomLevelProjection);
        }

        @Override
        public Point toPixels(IGeoPoint in, Point out) {
            return toMapPixels(in, out);
        }

        /**
         * pGeoPoints sets the loop length, so pPoints must be at least as long; its null entries
         * are filled with new Points.
         */
        public void toPixels(IGeoPoint[] pGeoPoints, Point[] pPoints) {
            final int level = getZoomLevel();
            final int scrollx = mScrollX;
            final int scrolly = mScrollY;
            final int mapsize = TileSystem.MapSize(level);
            for (int i = 0; i < pGeoPoints.length; i++) {
                if (pPoints[i] == null)// If null, we have to allocate a new
                    // point
                    pPoints[i] = new Point();

                // getX and getY are treated as fractions of the world size. Adding 0.5 before the
                // int cast rounds, and the clamp keeps the pixel within 0..mapsize-1 before
                // centring.
                int lPixelXAbsolute = (int) Math.min(
                        Math.max(pGeoPoints[i].getX() * mapsize + 0.5, 0),
                        mapsize - 1)
                        + offsetX;
                int lPixelYAbsolute = (int) Math.min(
                        Math.max(pGeoPoints[i].getY() * mapsize + 0.5, 0),
                        mapsize - 1)
                        + offsetY;

                // Same nearest-copy rule as toMapPixels, with the scroll position and map size
                // read once outside the loop.
                if (Math.abs(lPixelXAbsolute - scrollx) > Math
                        .abs(lPixelXAbsolute - mapsize - scrollx))
                    lPixelXAbsolute -= mapsize;
                if (Math.abs(lPixelYAbsolute - scrolly) > Math
                        .abs(lPixelYAbsolute - mapsize - scrolly))
                    lPixelYAbsolute -= mapsize;

                pPoints[i].set(lPixelXAbsolute, lPixelYAbsolute);
            }
        }

        @Override
        public IGeoPoint fromPixels(int x, int y) {
            return fromMapPixels(x, y);
        }

        @Override
        public Point WGS84toPixels(IGeoPoint pGeoPoints, Point pPoints) {
            if (pGeoPoints == null)
                return pPoints;
            return toMapPixels(pGeoPoints, pPoints);
        }

        @Override
        public Point CGCS2000toPixels(IGeoPoint pGeoPoints, Point pPoints) {
            if (pGeoPoints == null)
                return pPoints;
            // The input is copied into a GeoPoint because the transform reads from and writes into
            // GeoPoint objects.
            GeoPoint pt2000 = new GeoPoint(pGeoPoints.getLatitudeE6(),
                    pGeoPoints.getLongitudeE6());
            GeoPoint pt84 = new GeoPoint(0, 0);
            // CGCS2000 -> WGS84
            GeocoordTrans trans = GeocoordTransManager.GetTrans(GEOCOORDSYS_TYPE.GEOCOORDSYS_CGCS2000, GEOCOORDSYS_TYPE.GEOCOORDSYS_WGS84);
            // Writes the WGS84 result into pt84; map pixels are always worked out from WGS84.
            trans.TransPoint(pt2000, pt84);

            return toMapPixels(pt84, pPoints);

        }

        @Override
        public Point BaChang98toPixels(double x, double y, Point pPoints) {

            // x and y are planar BaChang98 coordinates, turned into a WGS84 GeoPoint before
            // projecting.
            GeoPoint pt84 = BaChangProj.BaChang98ToGeoPoint(x, y, GEOCOORDSYS_TYPE.GEOCOORDSYS_WGS84);
            return toMapPixels(pt84, pPoints);
        }

        @Override
        public IGeoPoint WGS84fromPixels(int x, int y) {
            return fromMapPixels(x, y);
        }

        @Override
        public IGeoPoint CGCS2000fromPixels(int x, int y) {
            // The pixel is first read as WGS84 and then transformed, so this is the inverse of
            // CGCS2000toPixels.
            IGeoPoint pt = fromMapPixels(x, y);
            GeoPoint pt84 = new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
            GeoPoint pt2000 = new GeoPoint(0, 0);
            // WGS84 -> CGCS2000
            GeocoordTrans trans = GeocoordTransManager.GetTrans(GEOCOORDSYS_TYPE.GEOCOORDSYS_WGS84, GEOCOORDSYS_TYPE.GEOCOORDSYS_CGCS2000);
            trans.TransPoint(pt84, pt2000);
            return pt2000;
        }

        @Override
        public double[] BaChang98fromPixels(int x, int y) {
            IGeoPoint pt = fromMapPixels(x, y);
            GeoPoint pt84 = new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
            // The array holds the planar BaChang98 coordinates that BaChangProj works out from the
            // WGS84 point.
            return BaChangProj.GeoPointToBaChang98(pt84, GEOCOORDSYS_TYPE.GEOCOORDSYS_WGS84);

        }
    }

    public BoundingBoxE6 getBoundingBox() {
        return this.mBoundingBox;
    }

    public Projection getProjection() {
        return proj;
    }

    public double GetCurrentScale() {
        return this.dCurrentScale;
    }

}

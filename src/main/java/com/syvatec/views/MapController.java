/*
 * Turns move and zoom requests into calls on one MapView. Zooming goes through the view's
 * setZoomLevel, which clamps the level and keeps the centre. Centring converts the point to map
 * pixels at the current zoom level before scrolling.
 */
package com.syvatec.views;

import android.graphics.Point;

import com.syvatec.api.IGeoPoint;

import microsoft.mappoint.TileSystem;

/**
 * Moves and zooms a map view.
 */
public class MapController {

	private final MapView mMapView;

	public MapController(final MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Sets the zoom level, kept within the tile provider's range; returns the level set.
	 */
	public int setZoom(final int zoomlevel) {
		return mMapView.setZoomLevel(zoomlevel);
	}

	public void setCenter(final IGeoPoint point) {
		final int zoomLevel = mMapView.getZoomLevel();
		// TileSystem counts pixels from 0 at the world's north-west corner. Subtracting half the
		// world size moves them into the view's centred scroll coordinates, so pixel 512 in a
		// 1024-pixel world becomes 0.
		final Point p = TileSystem.LatLongToPixelXY(point.getLatitudeE6() / 1E6,
				point.getLongitudeE6() / 1E6, zoomLevel, null);
		final int worldSize_2 = TileSystem.MapSize(zoomLevel) / 2;
		mMapView.scrollTo(p.x - worldSize_2, p.y - worldSize_2);
	}

	/**
	 * Zooms in one level; false when already at the largest.
	 */
	public boolean zoomIn() {
		final int zoomLevel = mMapView.getZoomLevel();
		return setZoom(zoomLevel + 1) != zoomLevel;
	}

	/**
	 * Zooms out one level; false when already at the smallest.
	 */
	public boolean zoomOut() {
		final int zoomLevel = mMapView.getZoomLevel();
		return setZoom(zoomLevel - 1) != zoomLevel;
	}
}

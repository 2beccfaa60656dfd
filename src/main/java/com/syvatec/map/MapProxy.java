/*
 * Creates a MapView fed by a basic tile provider on TileSourceFactory.GT_YX_SOURCE, turns on
 * multi-touch and built-in zoom controls, adds it so it fills the given FrameLayout, and then
 * starts it at zoom 3, centred on GeoPoint(34.9, 108.24).
 */
package com.syvatec.map;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvatec.DefaultResourceProxyImpl;
import com.syvatec.tileprovider.MapTileProviderBase;
import com.syvatec.tileprovider.MapTileProviderBasic;
import com.syvatec.tileprovider.tilesource.TileSourceFactory;
import com.syvatec.util.GeoPoint;
import com.syvatec.views.MapController;
import com.syvatec.views.MapView;

public class MapProxy {
	private MapView mapView;
	private Context context;

	/**
	 * Tile edge in pixels handed to MapView; it is the same 256 that TileManager uses for the
	 * bitmaps it decodes and crops.
	 */
	private static final int TILE_SIZE = 256;

	public MapProxy(Context ctx,FrameLayout mFrameLayout) {
		this.context = ctx;
		MapTileProviderBase tileProvider = new MapTileProviderBasic(context, TileSourceFactory.GT_YX_SOURCE);
		mapView = new MapView(context, TILE_SIZE, new DefaultResourceProxyImpl(context), tileProvider);
		mapView.setMultiTouchControls(true);
		mapView.setBuiltInZoomControls(true);
		// MATCH_PARENT on both axes makes the map fill the frame, and the view is attached before
		// its controller sets the zoom and centre.
		mFrameLayout.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		MapController mapController = mapView.getController();
		mapController.setZoom(3);
		GeoPoint geoPoint = new GeoPoint(34.9,108.24);
		mapController.setCenter(geoPoint);
	}
}

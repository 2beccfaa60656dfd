/*
 * Base class for layers drawn over the map. MapView calls onDrawOverlay on each overlay in turn
 * after its tiles, and that call always forwards to draw with shadow set to false. The tap and
 * long-press hooks decline by default, so an overlay that overrides neither lets every touch pass
 * to the overlays beneath it.
 */
package com.syvatec.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.syvatec.DefaultResourceProxyImpl;
import com.syvatec.ResourceProxy;
import com.syvatec.views.MapView;

/**
 * Something drawn over the map's tiles, in map pixels, that may answer taps and long presses.
 */
public abstract class Overlay {

	protected final ResourceProxy mResourceProxy;

	public Overlay(final Context ctx) {
		// A context alone gets a DefaultResourceProxyImpl built from that context.
		this(new DefaultResourceProxyImpl(ctx));
	}

	public Overlay(final ResourceProxy pResourceProxy) {
		mResourceProxy = pResourceProxy;
	}

	/**
	 * Draws on a canvas whose coordinates are the map view's map pixels.
	 */
	protected abstract void draw(final Canvas c, final MapView mapView, final boolean shadow);

	/**
	 * Called by the map view after its tiles are drawn.
	 */
	public final void onDrawOverlay(final Canvas c, final MapView mapView) {
		draw(c, mapView, false);
	}

	/**
	 * Return true to keep the tap from the overlays under this one.
	 */
	public boolean onSingleTapUp(final MotionEvent e, final MapView mapView) {
		return false;
	}

	/**
	 * Return true to keep the long press from the overlays under this one.
	 */
	public boolean onLongPress(final MotionEvent e, final MapView mapView) {
		return false;
	}
}

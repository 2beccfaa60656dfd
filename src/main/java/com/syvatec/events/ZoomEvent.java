/*
 * Carries the source view and its new zoom level as a MapEvent; nothing checks the level against
 * any range.
 */
package com.syvatec.events;

import com.syvatec.views.MapView;

/**
 * The map view zoomed to a new level.
 */
public class ZoomEvent implements MapEvent {
	protected MapView source;
	protected int zoomLevel;

	public ZoomEvent(final MapView source, final int zoomLevel) {
		this.source = source;
		this.zoomLevel = zoomLevel;
	}

	public MapView getSource() {
		return source;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
}

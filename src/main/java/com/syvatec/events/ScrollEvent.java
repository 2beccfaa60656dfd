/*
 * Carries the source view and the scrolled-to x, y as a MapEvent; the fields are protected so that
 * subclasses can read or set them.
 */
package com.syvatec.events;

import com.syvatec.views.MapView;

/**
 * The map view scrolled to x, y (map pixels, the world's centre at 0).
 */
public class ScrollEvent implements MapEvent {
	protected MapView source;
	protected int x;
	protected int y;

	public ScrollEvent(final MapView source, final int x, final int y) {
		this.source = source;
		this.x = x;
		this.y = y;
	}

	public MapView getSource() {
		return source;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}

/*
 * Pairs the MapView that was touched with the raw MotionEvent, unchanged, as a MapEvent that
 * LongPressEvent builds on.
 */
package com.syvatec.events;

import android.view.MotionEvent;

import com.syvatec.views.MapView;

/**
 * The map view was touched.
 */
public class TouchEvent implements MapEvent {
	protected MapView source;
	protected MotionEvent event;

	public TouchEvent(final MapView source, final MotionEvent event) {
		this.source = source;
		this.event = event;
	}

	public MapView getSource() {
		return source;
	}

	public MotionEvent getEvent() {
		return event;
	}
}

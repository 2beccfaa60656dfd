package com.syvatec.events;

import android.view.MotionEvent;

import com.syvatec.views.MapView;

/**
 * The map view was long-pressed.
 */
public class LongPressEvent implements MapEvent {
	protected MapView source;
	protected MotionEvent event;

	public LongPressEvent(final MapView source, final MotionEvent event) {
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

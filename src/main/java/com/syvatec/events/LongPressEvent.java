/*
 * Subclasses TouchEvent only to mark a long press; TouchEvent holds the source view and the
 * MotionEvent.
 */
package com.syvatec.events;

import android.view.MotionEvent;

import com.syvatec.views.MapView;

/**
 * The map view was long-pressed.
 */
public class LongPressEvent extends TouchEvent {
	public LongPressEvent(final MapView source, final MotionEvent event) {
		super(source, event);
	}
}

package com.syvatec.events;

/**
 * Each handler returns a boolean. MapAdapter returns false for scroll and zoom.
 */
public interface MapListener {
	/**
	 * map roaming event
	 */
	boolean onScroll(ScrollEvent event);
	/**
	 * map zoom event
	 */
	boolean onZoom(ZoomEvent event);
	/**
	 * long-press event
	 */
	boolean onLongPress(LongPressEvent event);
	/**
	 * touch event
	 */
	boolean onTouch(TouchEvent event);	
}

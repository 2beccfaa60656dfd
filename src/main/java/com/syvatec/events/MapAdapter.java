/*
 * Abstract MapListener base whose scroll and zoom handlers return false. Subclasses still
 * implement the long-press and touch handlers.
 */
package com.syvatec.events;

public abstract class MapAdapter implements MapListener{	
	@Override
	public boolean onScroll(ScrollEvent event) {
		return false;
	}
	
	@Override
	public boolean onZoom(ZoomEvent event) {
		return false;
	}
}

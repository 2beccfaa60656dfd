/*
 * Describes a labelled place by position, name and the level that shows it.
 */
package com.syvatec.api;

/**
 * A named place, with the zoom level from which it is shown.
 */
public interface IPlaceName {
	IGeoPoint getPosition();

	String getName();

	int getLevel();
}

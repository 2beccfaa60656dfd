/*
 * Marker interface with no members that serves only as a common type.
 */
package com.syvatec.events;

public interface MapEvent {
}

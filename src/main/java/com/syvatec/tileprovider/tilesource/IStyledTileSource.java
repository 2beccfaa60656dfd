/*
 * Lets a tile source's style be set from a typed value or a string, and read back.
 */
package com.syvatec.tileprovider.tilesource;

public interface IStyledTileSource<T> {
	public void setStyle(final T aStyle);

	public void setStyle(final String aStyle);

	public T getStyle();
}

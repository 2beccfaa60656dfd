package com.syvatec.views.overlay;

import android.view.Menu;
import android.view.MenuItem;

import com.syvatec.views.MapView;

/**
 * Interface definition for a callback to be invoked when menu interaction occurs.
 * 
 */
public interface IOverlayMenuProvider {

	/**
	 * Every callback gets the menu, an id offset and the map view; return values follow the
	 * Android options-menu callbacks of the same names.
	 */
	abstract public boolean onCreateOptionsMenu(final Menu pMenu, final int pMenuIdOffset, final MapView pMapView);

	abstract public boolean onPrepareOptionsMenu(final Menu pMenu, final int pMenuIdOffset, final MapView pMapView);

	abstract public boolean onOptionsItemSelected(final MenuItem pItem, final int pMenuIdOffset, final MapView pMapView);

	abstract public boolean isOptionsMenuEnabled();

	/**
	 * Enable or disable the contribution of this overlay to the menu.
	 */
	abstract public void setOptionsMenuEnabled(final boolean pOptionsMenuEnabled);
}

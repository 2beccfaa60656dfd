/*
 * Queries network availability by kind, and whether a route to a given host exists.
 */
package com.syvatec.tileprovider.modules;

public interface INetworkAvailablityCheck {
	public boolean getNetworkAvailable();

	public boolean getWiFiNetworkAvailable();

	public boolean getCellularDataNetworkAvailable();

	public boolean getRouteToPathExists(int hostAddress);
}

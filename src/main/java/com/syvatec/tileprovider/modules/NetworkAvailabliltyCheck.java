/*
 * Answers network questions for tile modules by querying the system ConnectivityManager, fetched
 * once from the Context, on every call.
 */
package com.syvatec.tileprovider.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the network's state from the ConnectivityManager.
 */
public class NetworkAvailabliltyCheck implements INetworkAvailablityCheck {

	private final ConnectivityManager mConnectionManager;

	public NetworkAvailabliltyCheck(final Context aContext) {
		mConnectionManager = (ConnectivityManager) aContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public boolean getNetworkAvailable() {
		final NetworkInfo networkInfo = mConnectionManager.getActiveNetworkInfo();
		// No active network yields null, which counts as unavailable.
		return networkInfo != null && networkInfo.isAvailable();
	}

	@Override
	public boolean getWiFiNetworkAvailable() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	@Override
	public boolean getCellularDataNetworkAvailable() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	private boolean isConnected(final int networkType) {
		final NetworkInfo networkInfo = mConnectionManager.getNetworkInfo(networkType);
		// A network type the device lacks yields null and counts as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public boolean getRouteToPathExists(final int hostAddress) {
		// The int is the IPv4 host address. WiFi is tried first, and the mobile network is asked
		// only when WiFi gives no route.
		return mConnectionManager.requestRouteToHost(ConnectivityManager.TYPE_WIFI, hostAddress)
				|| mConnectionManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE, hostAddress);
	}
}

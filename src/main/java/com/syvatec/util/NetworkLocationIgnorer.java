/*
 * Drops non-GPS location updates that arrive within 20000 (in pTime's units) of the latest GPS
 * update time. GPS updates are never dropped.
 */
package com.syvatec.util;

import android.location.LocationManager;

import com.syvatec.util.constants.UtilConstants;

public class NetworkLocationIgnorer implements UtilConstants {
	

	// ===========================================================
	// Fields
	// ===========================================================

	private long mLastGps = 0;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @return true, if this update should be ignored.
	 */
	public boolean shouldIgnore(final String pProvider, final long pTime) {
		if (LocationManager.GPS_PROVIDER.equals(pProvider)) {
			this.mLastGps = pTime;
		} else {
			// With no GPS update yet, mLastGps is 0, so times below 20000 are ignored. A last GPS
			// time of 100000 ignores other providers up to 99999 + 20000.
			if (pTime < this.mLastGps + 20000L) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Lets callers register and unregister broadcast receivers for an intent filter through one narrow
 * interface.
 */
package com.syvatec.tileprovider;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public interface IRegisterReceiver {
	public Intent registerReceiver(final BroadcastReceiver receiver,
			final IntentFilter filter);

	public void unregisterReceiver(BroadcastReceiver receiver);
}

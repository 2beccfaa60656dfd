/*
 * Adapts a Context to IRegisterReceiver. Registering and unregistering go straight through the
 * held Context, which returns its result unchanged.
 */
package com.syvatec.tileprovider.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvatec.tileprovider.IRegisterReceiver;

public class SimpleRegisterReceiver implements IRegisterReceiver {

	private final Context mContext;

	public SimpleRegisterReceiver(final Context pContext) {
		mContext = pContext;
	}

	@Override
	public Intent registerReceiver(final BroadcastReceiver aReceiver,
			final IntentFilter aFilter) {
		return mContext.registerReceiver(aReceiver, aFilter);
	}

	@Override
	public void unregisterReceiver(final BroadcastReceiver aReceiver) {
		// Context throws IllegalArgumentException if the receiver was never registered.
		mContext.unregisterReceiver(aReceiver);
	}
}

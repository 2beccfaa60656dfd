/*
 * Watches external storage for modules that read tiles from it. The constructor records whether
 * storage is mounted, then registers a receiver for mount and unmount broadcasts. Each broadcast
 * refreshes that flag and then calls the onMediaMounted or onMediaUnmounted hook. detach
 * unregisters the receiver before the base class stops the workers.
 */
package com.syvatec.tileprovider.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.syvatec.tileprovider.IRegisterReceiver;

/**
 * A module whose tiles lie on external storage: it hears the storage being mounted and
 * unmounted.
 */
public abstract class MapTileFileStorageProviderBase extends MapTileModuleProviderBase {

	/**
	 * Kept only so that detach can unregister through the same registrar.
	 */
	private final IRegisterReceiver mRegisterReceiver;
	private MediaReceiver mBroadcastReceiver;
	/**
	 * Written by the constructor and by the receiver, and read by subclasses through
	 * getSdCardAvailable.
	 */
	private boolean mSdCardAvailable;

	public MapTileFileStorageProviderBase(final IRegisterReceiver pRegisterReceiver,
			final int pThreadPoolSize, final int pPendingQueueSize) {
		super(pThreadPoolSize, pPendingQueueSize);
		// Reads the current state before registering, so the flag is right even if no broadcast
		// ever arrives.
		checkSdCard();

		mRegisterReceiver = pRegisterReceiver;
		mBroadcastReceiver = new MediaReceiver();

		final IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file-scheme data URI, and a filter without a matching scheme
		// would not receive them.
		mediaFilter.addDataScheme("file");
		pRegisterReceiver.registerReceiver(mBroadcastReceiver, mediaFilter);
	}

	private void checkSdCard() {
		mSdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	protected boolean getSdCardAvailable() {
		return mSdCardAvailable;
	}

	@Override
	public void detach() {
		// Nulling the receiver makes a second detach skip the unregister call.
		if (mBroadcastReceiver != null) {
			mRegisterReceiver.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.detach();
	}

	/**
	 * Empty hook, run after the flag has been updated.
	 */
	protected void onMediaMounted() {
	}

	protected void onMediaUnmounted() {
	}

	private class MediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context aContext, final Intent aIntent) {
			// The flag is refreshed before either hook runs, so the hooks already read the new
			// state; any action other than mounted counts as unmounted.
			checkSdCard();
			if (Intent.ACTION_MEDIA_MOUNTED.equals(aIntent.getAction()))
				onMediaMounted();
			else
				onMediaUnmounted();
		}
	}
}

package com.syvatec.tileprovider.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syvatec.tileprovider.MapTile;

/**
 * Redraws the view on MapTile.MAPTILE_SUCCESS_ID. postInvalidate lets any thread post the message; all other
 * message codes are ignored.
 */
public class SimpleInvalidationHandler extends Handler {
	final private View mView;

	public SimpleInvalidationHandler(final View pView) {
		mView = pView;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case MapTile.MAPTILE_SUCCESS_ID:
			mView.postInvalidate();

			break;
		}
	}

}

/*
 * Closes streams in finally blocks without letting a close error escape.
 */
package com.syvatec.tileprovider.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	/**
	 * Closes the stream, logging rather than throwing a failure.
	 */
	public static void closeStream(final Closeable stream) {
		try {
			// Only IOException is caught; a null stream raises NullPointerException to the caller.
			stream.close();
		} catch (final IOException e) {
			Log.e("SyvaTec", "Could not close stream", e);
		}
	}
}

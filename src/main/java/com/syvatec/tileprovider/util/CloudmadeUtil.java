/*
 * Holds, in static fields, the key and token used to build tile URLs. retrieveCloudmadeKey must
 * run first: it stores the device id and the manifest key. getCloudmadeToken then posts both to
 * the token service and keeps the first line of the answer. A failed or empty answer leaves the
 * token empty, so the next call asks again. Everything stays static for the life of the process.
 */
package com.syvatec.tileprovider.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syvatec.common.GT_License;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The key and token that CloudmadeTileSource puts in its URLs. The host declares the key in its
 * manifest as the meta-data CLOUDMADE_KEY and calls retrieveCloudmadeKey once; the token service
 * gives a token for that key and this device on the first getCloudmadeToken.
 */
public class CloudmadeUtil {

	/**
	 * The token service's address; the key and the device's id go in its query.
	 */
	public static String TOKEN_URL = "http://auth.mapserver.example/token";

	/**
	 * The meta-data name read from the host's manifest.
	 */
	private static final String CLOUDMADE_KEY = "CLOUDMADE_KEY";

	private static String mKey = "";
	private static String mDeviceId = "";
	/**
	 * Empty means no token yet; getCloudmadeToken tests exactly that.
	 */
	private static String mToken = "";

	/**
	 * Reads the key from the host's manifest meta-data, "" when it declares none.
	 */
	public static String retrieveCloudmadeKey(final Context aContext) {
		// The device id is stored first, so it is set even when the key cannot be read.
		mDeviceId = GT_License.getUUID(aContext);
		try {
			final ApplicationInfo info = aContext.getPackageManager().getApplicationInfo(
					aContext.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none; mKey then keeps its earlier value.
			if (info.metaData != null)
				mKey = info.metaData.getString(CLOUDMADE_KEY, "");
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e("SyvaTec", "Package not found", e);
		}
		return mKey;
	}

	public static String getCloudmadeKey() {
		return mKey;
	}

	/**
	 * Asks the token service once and keeps its answer; "" while it has not answered.
	 */
	public static synchronized String getCloudmadeToken() {
		// Synchronized, so concurrent callers send a single request and all read the one stored
		// answer.
		if (mToken.length() == 0) {
			try {
				// Both values are URL-encoded for the query string.
				final HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL + "?key="
						+ URLEncoder.encode(mKey, "UTF-8") + "&device="
						+ URLEncoder.encode(mDeviceId, "UTF-8")).openConnection();
				conn.setRequestMethod("POST");
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
				// Only the first line of the body is read, and it is trimmed before it is stored.
				final String line = reader.readLine();
				reader.close();
				if (line != null)
					mToken = line.trim();
			} catch (final IOException e) {
				// An I/O failure, including an HTTP error status, is logged and leaves the token
				// empty.
				Log.e("SyvaTec", "No token from " + TOKEN_URL, e);
			}
		}
		return mToken;
	}
}

/*
 * Checks under Robolectric how GT_License derives a device id and a stored UUID from the test
 * Application. setUp takes the application and the shadow of its TelephonyManager; each test then
 * feeds identifiers through the shadows and Build.SERIAL before calling GT_License. Every expected
 * id is GT_Decript.MD5 over a fixed prefix followed by tag-and-value pairs in a set order: wifi
 * MAC, IMEI, SIM serial, then build serial.
 */
package com.syvatec.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GT_LicenseTest {
	private Application app;
	private ShadowTelephonyManager tm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Held as a shadow so tests can set the device id, the SIM serial and the read-phone-state
		// permission that GT_License reads.
		tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * Sets the MAC on the shadow of the connection info that WifiManager returns; null is used to
	 * make the wifi part yield nothing.
	 */
	private void setMac(String mac) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm.getConnectionInfo()).setMacAddress(mac);
	}

	@Test
	public void deviceIdIsMd5OfEveryTaggedIdentifier() {
		setMac("aa:bb:cc:dd:ee:ff");
		tm.setDeviceId("356938035643809");
		tm.setSimSerialNumber("89860012");
		setStaticField(Build.class, "SERIAL", "SER42");
		assertEquals(GT_Decript.MD5("SYVATEC_wifiaa:bb:cc:dd:ee:ffimei356938035643809sn89860012SerialNumberSER42"),
				GT_License.getDeviceIdbyContext(app));
	}

	@Test
	public void deviceIdKeepsPartsReadBeforeAFailureAndIsEmptyWithoutAny() {
		setMac("aa:bb:cc:dd:ee:ff");
		tm.setDeviceId("356938035643809");
		setStaticField(Build.class, "SERIAL", "SER42");
		// With the permission refused the IMEI read fails, and the expected hash keeps only the
		// wifi part read before it, so the SIM and build serials after it are dropped as well.
		tm.setReadPhoneStatePermission(false);
		assertEquals(GT_Decript.MD5("SYVATEC_wifiaa:bb:cc:dd:ee:ff"), GT_License.getDeviceIdbyContext(app));
		setMac(null);
		// With no part read at all, the result is an empty string, not the hash of the bare
		// prefix.
		assertEquals("", GT_License.getDeviceIdbyContext(app));
		tm.setReadPhoneStatePermission(true);
		// Empty values count as no part, so the id stays empty even with the permission restored.
		tm.setDeviceId("");
		setStaticField(Build.class, "SERIAL", "");
		assertEquals("", GT_License.getDeviceIdbyContext(app));
	}

	@Test
	public void uuidIsGeneratedOnceAndKept() {
		String id = GT_License.getUUID(app);
		// The round trip through UUID.fromString shows the id is in canonical UUID text form.
		assertEquals(id, UUID.fromString(id).toString());
		assertEquals(id, GT_License.getUUID(app));
		// The id is kept in the sysCacheMap preferences under gtuuid, which is how the second call
		// returns the same value.
		assertEquals(id, app.getSharedPreferences("sysCacheMap", Context.MODE_PRIVATE).getString("gtuuid", null));
	}
}

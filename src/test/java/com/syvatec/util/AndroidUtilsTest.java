/*
 * Checks AndroidUtils against Robolectric shadows: the device ID and Wi-Fi MAC it reads, whether
 * it counts the network as up, the screen class and orientation it gives for each size, its
 * full-width and GBK text conversions, and its reads of system files that may be missing on the
 * machine running the test.
 */
package com.syvatec.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void readsDeviceIdAndWifiMac() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
				.setMacAddress("aa:bb:cc:dd:ee:ff");
		// Both values come straight from the shadowed TelephonyManager and WifiManager.
		assertEquals("356938035643809", AndroidUtils.getDeviceID(app));
		assertEquals("aa:bb:cc:dd:ee:ff", AndroidUtils.getWifiMacAddress(app));
	}

	@Test
	public void networkCountsOnlyWhenActiveAndAvailable() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected, available and connected: the network counts.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertTrue(AndroidUtils.checkNetWork(app));
		// A disconnected, unavailable network does not count, and neither does having no active
		// network at all.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, false));
		assertFalse(AndroidUtils.checkNetWork(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AndroidUtils.checkNetWork(app));
	}

	@Test
	public void classifiesScreenSizeAndOrientation() {
		// width, height, class, landscape (1 = yes)
		int[][] cases = { { 240, 400, AndroidUtils.SCREEN_RESOLUTION_QVGA, 0 },
				{ 480, 320, AndroidUtils.SCREEN_RESOLUTION_HVGA, 1 },
				{ 480, 800, AndroidUtils.SCREEN_RESOLUTION_WVGA, 0 },
				{ 854, 480, AndroidUtils.SCREEN_RESOLUTION_WFVGA, 1 },
				{ 720, 1280, AndroidUtils.SCREEN_RESOLUTION_SVGA, 0 },
				{ 1280, 720, AndroidUtils.SCREEN_RESOLUTION_SVGA, 1 },
				{ 600, 600, AndroidUtils.SCREEN_RESOLUTION_UNKNOWN, 0 },
				{ 800, 400, AndroidUtils.SCREEN_RESOLUTION_UNKNOWN, 1 } };
		for (int[] c : cases) {
			// At mdpi one dp is one pixel, so each case sets the screen size in pixels directly.
			RuntimeEnvironment.setQualifiers("w" + c[0] + "dp-h" + c[1] + "dp-mdpi");
			String at = c[0] + "x" + c[1];
			assertEquals(at, c[2], AndroidUtils.checkScreenResolution(app));
			assertEquals(at, c[3] == 1, AndroidUtils.isLandScape(app));
		}
	}

	@Test
	public void convertsTextAndGbkBuffers() throws Exception {
		// Space becomes U+3000, and printable ASCII from 0x21 to 0x7E moves up by 0xFEE0 ('A' 0x41
		// becomes 0xFF21). DEL and CJK characters stay as they are.
		assertEquals("\u3000\uff21\uff42\uff11\uff5e\u007f中", AndroidUtils.ToSBC(" Ab1~\u007f中"));
		byte[] gbk = "中文A".getBytes("GBK");
		assertArrayEquals(gbk, AndroidUtils.getNativeBytes("中文A"));
		assertNull(AndroidUtils.getNativeBytes(null));
		// The buffer ends with a zero byte, then 'x', then another zero.
		byte[] buf = new byte[gbk.length + 3];
		System.arraycopy(gbk, 0, buf, 0, gbk.length);
		buf[gbk.length + 1] = 'x';
		// Decoding stops at the first zero byte. A buffer with no zero decodes in full, a leading
		// zero gives "", and null gives "" too.
		assertEquals("中文A", AndroidUtils.getNativeString(buf));
		assertEquals("中文A", AndroidUtils.getNativeString(gbk));
		assertEquals("", AndroidUtils.getNativeString(new byte[] { 0, 'x' }));
		assertEquals("", AndroidUtils.getNativeString(null));
	}

	@Test
	public void readsProcAndSysSafelyOnAnyMachine() {
		// Whatever the system files hold, the serial has no surrounding whitespace.
		String serial = AndroidUtils.getCPUSerial();
		assertEquals(serial.trim(), serial);
		int[] mmc = AndroidUtils.getMMCList();
		if (mmc != null)
			for (int i : mmc)
				assertTrue(i >= 0);
		// MMC index 9999 does not exist, so both lookups give null; with no external card found,
		// the path is "".
		assertNull(AndroidUtils.getSDCardCID(9999));
		assertNull(AndroidUtils.getMMCType(9999));
		assertEquals("", AndroidUtils.getExternalSDCardPath());
	}
}

/*
 * Checks that a network fix arriving less than 20000 after the last GPS fix is ignored. A gap of
 * exactly 20000 (120001 - 100001) is not, and a null provider is treated like network.
 */
package com.syvatec.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class NetworkLocationIgnorerTest {
	@Test
	public void ignoresOtherProvidersWithin20000OfLastGpsFix() {
		NetworkLocationIgnorer n = new NetworkLocationIgnorer();
		assertFalse(n.shouldIgnore("network", 50000));
		assertFalse(n.shouldIgnore("gps", 100000));
		assertFalse(n.shouldIgnore("gps", 100001));
		assertTrue(n.shouldIgnore("network", 120000));
		assertTrue(n.shouldIgnore(null, 110000));
		assertFalse(n.shouldIgnore("network", 120001));
	}
}

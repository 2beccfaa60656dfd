/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.syvatec.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT_Decript {
	/**
	 * The MD5 digest of the string's UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String MD5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			// "%02x" on a byte prints it unsigned and zero-padded, so byte 10 gives "0a" and byte
			// -1 gives "ff"; a 16-byte digest therefore always yields 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform, so this wraps a checked exception that
			// should not arise in an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}

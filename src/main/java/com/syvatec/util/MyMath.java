/*
 * Wraps an integer into the range 0 to modulus - 1.
 */
package com.syvatec.util;

public class MyMath {
	/**
	 * The remainder in 0..modulus-1, for negative numbers too: mod(-1, 8) gives 7.
	 */
	public static int mod(int number, final int modulus) {
		// Java's % keeps the dividend's sign, so -9 % 8 is -1, which the next line lifts to 7.
		number %= modulus;
		return number < 0 ? number + modulus : number;
	}
}

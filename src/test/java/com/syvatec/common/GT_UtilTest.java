/*
 * Tests the byte codecs in GT_Util. These are little-endian readers and writers for int, short,
 * long, float and double over byte and char arrays, sized little- and big-endian int conversions,
 * and readers for length-prefixed GBK strings and terminated lines. bytes keeps the low 8 bits of
 * each int literal, so values such as 0xFE need no casts. Each test writes or supplies bytes and
 * checks what is read back, including high bytes of 0x80 and above and non-zero offsets.
 */
package com.syvatec.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.junit.Test;

public class GT_UtilTest {

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void aFieldsValueBytesReadBackLittleEndian() {
		byte[] buf = new byte[4];
		GT_Util.WriteValueInt(buf, -2);
		// -2 is all ones except the lowest bit, written lowest byte first.
		assertArrayEquals(bytes(0xFE, 0xFF, 0xFF, 0xFF), buf);
		assertEquals(-2, GT_Util.ReadValueInt(buf, 0));
		byte[] d = new byte[8];
		GT_Util.WriteValueDouble(d, 0, 1.0);
		// The IEEE 754 bits of 1.0 are written lowest byte first, so the exponent bytes come last.
		assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0xF0, 0x3F), d);
		assertEquals(1.0, GT_Util.ReadValueDouble(d, 0), 0);
	}

	@Test
	public void littleEndianCodecsMaskSignsAndHonourOffsets() {
		byte[] b = bytes(9, 0x01, 0x02, 0x03, 0x84);
		// Reading starts at offset 1, past the 9; the set high bit of 0x84 makes the int negative,
		// while the unsigned read masks it into a positive long.
		assertEquals(0x84030201, GT_Util.ReadValueInt(b, 1));
		assertEquals(0x84030201L, GT_Util.ReadValueUnsignedInt(b, 1));
		assertEquals(2147483648L, GT_Util.ReadValueUnsignedInt(bytes(0, 0, 0, 0x80), 0));
		// Shorts are sign-extended: 0x7FFF stays 32767 and 0x8000 becomes -32768.
		assertEquals(32767, GT_Util.ReadValueShort(bytes(0xFF, 0x7F), 0));
		assertEquals(-32768, GT_Util.ReadValueShort(bytes(0x00, 0x80), 0));
		byte[] w = new byte[6];
		GT_Util.WriteValueInt(w, 2, 0x80FF0102);
		assertArrayEquals(bytes(0, 0, 0x02, 0x01, 0xFF, 0x80), w);
		char[] c = new char[5];
		// An int at offset 1 fits in five chars, so each char element carries one byte.
		GT_Util.WriteValueInt(c, 1, -123456789);
		assertEquals(-123456789, GT_Util.ReadValueInt(c, 1));
		assertEquals(0x0102030405060708L, GT_Util.ReadValueLong(bytes(0, 8, 7, 6, 5, 4, 3, 2, 1), 1));
		assertEquals(1.5f, GT_Util.ReadValueFloat(bytes(0, 0, 0xC0, 0x3F), 0), 0);

		// A length shorter than the int keeps only the low bytes: 0x1234 with length 1 gives 0x34.
		assertArrayEquals(bytes(0x34, 0x12), GT_Util.little_intToByte(0x1234, 2));
		assertArrayEquals(bytes(0x34), GT_Util.little_intToByte(0x1234, 1));
		assertArrayEquals(bytes(0x02, 0x01, 0xFF, 0x80), GT_Util.little_intToByte(0x80FF0102, 4));
		// Single and two-byte reads come back unsigned, so 0xF0 gives 240; only a full four bytes
		// can give a negative int.
		assertEquals(0xF0, GT_Util.little_bytesToInt(bytes(0xF0)));
		assertEquals(0xF012, GT_Util.little_bytesToInt(bytes(0x12, 0xF0)));
		assertEquals(0x80FF0102, GT_Util.little_bytesToInt(bytes(0x02, 0x01, 0xFF, 0x80)));
		assertEquals(240, GT_Util.byte2unsinged((byte) 0xF0));
	}

	@Test
	public void bigEndianCodecsPutTheHighByteFirst() {
		assertArrayEquals(bytes(0x12, 0x34), GT_Util.big_intToByte(0x1234, 2));
		// With length 1 the big-endian form also keeps the low byte, 0x34, not the high one.
		assertArrayEquals(bytes(0x34), GT_Util.big_intToByte(0x1234, 1));
		assertArrayEquals(bytes(0x80, 0xFF, 0x01, 0x02), GT_Util.big_intToByte(0x80FF0102, 4));
		assertEquals(0xF0, GT_Util.big_bytesToInt(bytes(0xF0)));
		assertEquals(0xF012, GT_Util.big_bytesToInt(bytes(0xF0, 0x12)));
		assertEquals(0x80FF0102, GT_Util.big_bytesToInt(bytes(0x80, 0xFF, 0x01, 0x02)));
		// ReadValueInt_Internal reads the high byte first: a 1 in the third of four bytes gives
		// 256.
		assertEquals(256, GT_Util.ReadValueInt_Internal(bytes(0, 0, 1, 0)));
	}

	@Test
	public void doublesRoundTripThroughCharsAndShortInputReadsZero() {
		char[] c = new char[9];
		// A tiny negative value checks that the sign and exponent bits survive the char round trip
		// at offset 1.
		GT_Util.WriteValueDouble(c, 1, -2.5e-300);
		assertEquals(-2.5e-300, GT_Util.ReadValueDouble(c, 1), 0);
		assertEquals(0, GT_Util.ReadValueDouble_Internal(new byte[4]), 0);	// too short
	}

	@Test
	public void gbkStringsAndLines() {
		byte[] text = "\u4e2d\u6587ab".getBytes(Charset.forName("GBK"));
		byte[] buf = new byte[3 + text.length];
		buf[1] = (byte) text.length;
		System.arraycopy(text, 0, buf, 3, text.length);
		String[] result = { null };
		// strRead takes a two-byte little-endian length at the offset, decodes that many GBK bytes
		// after it, and returns the bytes consumed, here 2 plus the text length.
		assertEquals(2 + text.length, GT_Util.strRead(buf, result, 1));
		assertEquals("\u4e2d\u6587ab", result[0]);
		result[0] = "kept";
		assertEquals(-1, GT_Util.strRead(bytes(0xFD, 0xFF), result, 0));	// length -3
		// On a negative length strRead returns -1 and leaves the result slot unchanged.
		assertEquals("kept", result[0]);

		byte[] lines = "ab\ncd\0ef\r\ngh".getBytes(Charset.forName("US-ASCII"));
		// ReadValueString stops at a newline or a NUL, so offset 10 reads gh after the line break,
		// and offset 12, at the end of the data, gives null.
		assertEquals("ab", GT_Util.ReadValueString(lines, 0));
		assertEquals("cd", GT_Util.ReadValueString(lines, 3));
		assertEquals("gh", GT_Util.ReadValueString(lines, 10));
		assertNull(GT_Util.ReadValueString(lines, 12));
	}
}

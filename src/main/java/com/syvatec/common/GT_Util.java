/*
 * Converts between primitive values and byte or char buffers, mostly in little-endian order, with
 * separate helpers for big-endian ints and length-prefixed or line-ended strings. The double, long
 * and float readers reverse the stored bytes into one shared static 8-byte scratch array, then
 * decode it with DataInputStream, which reads big-endian. The double writers go the other way,
 * letting DataOutputStream produce big-endian bytes and storing them reversed. I/O failures are
 * printed and swallowed, so a failed read returns 0 or null instead of throwing.
 */
package com.syvatec.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GT_Util {
	/**
	 * Scratch space shared by every double, long and float read and overwritten on each call;
	 * float reads fill only the first four slots.
	 */
	private static byte[] data = new byte[8];

	/**
	 * Builds the int from four little-endian bytes; each 0xFF mask stops a negative byte from
	 * sign-extending into the higher bits. Example: 01 02 00 00 gives 0x0201 = 513, and a top byte
	 * of 0x80 or more gives a negative result.
	 */
	public static int ReadValueInt(byte[] pBuffer, int offset) {
		int value = 0;
		value = pBuffer[offset + 0] & 0xFF;
		value |= ((pBuffer[offset + 1] << 8) & 0xFF00);
		value |= ((pBuffer[offset + 2] << 16) & 0xFF0000);
		value |= ((pBuffer[offset + 3] << 24) & 0xFF000000);
		return value;
	}

	/**
	 * Same layout as ReadValueInt, but the result is a long from 0 to 4294967295, so FF FF FF FF
	 * gives 4294967295 rather than -1.
	 */
	public static long ReadValueUnsignedInt(byte[] pBuffer, int offset) {
		long value = 0;
		value = pBuffer[offset + 0] & 0xFF;
		value |= (((long) pBuffer[offset + 1] << 8) & 0xFF00);
		value |= (((long) pBuffer[offset + 2] << 16) & 0xFF0000);
		// The L suffix matters: as an int, 0xFF000000 is negative and widens to a mask that keeps
		// the sign-extended upper bits of the shifted byte.
		value |= (((long) pBuffer[offset + 3] << 24) & 0xFF000000L);
		return value;
	}

	/**
	 * Reads two little-endian bytes as a signed short, so 00 80 gives -32768. The compound |=
	 * narrows the int result back to short.
	 */
	public static short ReadValueShort(byte[] pBuffer, int offset) {
		short value = 0;
		value = (short) (pBuffer[offset + 0] & 0xFF);
		value |= ((pBuffer[offset + 1] << 8) & 0xFF00);
		return value;
	}

	/**
	 * Reads a 2-byte little-endian length, decodes that many GBK bytes into result[0], and returns
	 * the bytes consumed so callers can advance pos. Example: prefix 05 00 plus five bytes returns
	 * 7. A negative length leaves result[0] unchanged and still returns len + 2.
	 */
	public static int strRead(byte[] pBuffer,String [] result, int pos) {
		short len = ReadValueShort(pBuffer, pos);
		if(len >= 0){
			try {
				result[0] = new String(pBuffer, pos+2, len, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return len + 2;
	}
	
	/**
	 * Treats each char as one byte slot; the 0xFF masks keep only the low 8 bits of every char.
	 */
	public static int ReadValueInt(char[] pBuffer, int offset) {

		int value = 0;
		value = pBuffer[offset + 0] & 0xFF;
		value |= ((pBuffer[offset + 1] << 8) & 0xFF00);
		value |= ((pBuffer[offset + 2] << 16) & 0xFF0000);
		value |= ((pBuffer[offset + 3] << 24) & 0xFF000000);
		return value;
	}

	/**
	 * Writes the least significant byte first, always starting at index 0, so the buffer needs at
	 * least four elements.
	 */
	public static void WriteValueInt(byte[] pBuffer, int value) {
		pBuffer[0] = (byte) (value & 0xFF);
		pBuffer[1] = (byte) ((value & 0xFF00) >> 8);
		pBuffer[2] = (byte) ((value & 0xFF0000) >> 16);
		// The >> sign-extends when value is negative, but the byte cast keeps only the low 8 bits,
		// so the stored byte is still correct.
		pBuffer[3] = (byte) ((value & 0xFF000000) >> 24);
	}

	/**
	 * Inverse of ReadValueInt(byte[], int): 513 is stored as 01 02 00 00 starting at offset.
	 */
	public static void WriteValueInt(byte[] pBuffer, int offset, int value) {
		pBuffer[offset + 0] = (byte) (value & 0xFF);
		pBuffer[offset + 1] = (byte) ((value & 0xFF00) >> 8);
		pBuffer[offset + 2] = (byte) ((value & 0xFF0000) >> 16);
		pBuffer[offset + 3] = (byte) ((value & 0xFF000000) >> 24);
	}

	/**
	 * For a negative value, the last slot holds a sign-extended char above 255;
	 * ReadValueInt(char[], int) masks it back to one byte.
	 */
	public static void WriteValueInt(char[] pBuffer, int offset, int value) {
		pBuffer[offset + 0] = (char) (value & 0xFF);
		pBuffer[offset + 1] = (char) ((value & 0xFF00) >> 8);
		pBuffer[offset + 2] = (char) ((value & 0xFF0000) >> 16);
		pBuffer[offset + 3] = (char) ((value & 0xFF000000) >> 24);
	}

	/**
	 * Reverses the eight little-endian bytes into data so that readDouble, which expects
	 * big-endian order, decodes the IEEE 754 value. Example: 00 00 00 00 00 00 F0 3F reads as 1.0.
	 */
	public static double ReadValueDouble(byte[] pBuffer, int offset) {
		data[0] = pBuffer[offset + 7];
		data[1] = pBuffer[offset + 6];
		data[2] = pBuffer[offset + 5];
		data[3] = pBuffer[offset + 4];
		data[4] = pBuffer[offset + 3];
		data[5] = pBuffer[offset + 2];
		data[6] = pBuffer[offset + 1];
		data[7] = pBuffer[offset + 0];

		return ReadValueDouble_Internal(data);
	}

	public static double ReadValueDouble(char[] pBuffer, int offset) {

		// The byte cast keeps only the low 8 bits of each char.
		data[0] = (byte) pBuffer[offset + 7];
		data[1] = (byte) pBuffer[offset + 6];
		data[2] = (byte) pBuffer[offset + 5];
		data[3] = (byte) pBuffer[offset + 4];
		data[4] = (byte) pBuffer[offset + 3];
		data[5] = (byte) pBuffer[offset + 2];
		data[6] = (byte) pBuffer[offset + 1];
		data[7] = (byte) pBuffer[offset + 0];

		return ReadValueDouble_Internal(data);
	}

	/**
	 * Mirror of ReadValueDouble: DataOutputStream emits the value big-endian, and the copy below
	 * stores those bytes reversed, so 1.0 lands as 00 … F0 3F.
	 */
	public static void WriteValueDouble(byte[] pBuffer, int offset, double value) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream(8);
		DataOutputStream dos = new DataOutputStream(bo);

		try {
			dos.writeDouble(value);
			// Close flushes the stream before its bytes are taken; if an IOException occurs,
			// pBuffer is left untouched.
			dos.close();
			byte[] wdata = bo.toByteArray();

			pBuffer[offset + 7] = wdata[0];
			pBuffer[offset + 6] = wdata[1];
			pBuffer[offset + 5] = wdata[2];
			pBuffer[offset + 4] = wdata[3];
			pBuffer[offset + 3] = wdata[4];
			pBuffer[offset + 2] = wdata[5];
			pBuffer[offset + 1] = wdata[6];
			pBuffer[offset + 0] = wdata[7];
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void WriteValueDouble(char[] pBuffer, int offset, double value) {

		ByteArrayOutputStream bo = new ByteArrayOutputStream(8);
		DataOutputStream dos = new DataOutputStream(bo);

		try {
			dos.writeDouble(value);
			dos.close();
			byte[] wdata = bo.toByteArray();

			// A negative byte sign-extends in the char cast (0xF0 becomes 0xFFF0);
			// ReadValueDouble(char[], int) casts back to byte, so the round trip still holds.
			pBuffer[offset + 7] = (char) wdata[0];
			pBuffer[offset + 6] = (char) wdata[1];
			pBuffer[offset + 5] = (char) wdata[2];
			pBuffer[offset + 4] = (char) wdata[3];
			pBuffer[offset + 3] = (char) wdata[4];
			pBuffer[offset + 2] = (char) wdata[5];
			pBuffer[offset + 1] = (char) wdata[6];
			pBuffer[offset + 0] = (char) wdata[7];
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same byte reversal as ReadValueDouble, decoded as a 64-bit two's-complement long.
	 */
	public static long ReadValueLong(byte[] pBuffer, int offset) {
		data[0] = pBuffer[offset + 7];
		data[1] = pBuffer[offset + 6];
		data[2] = pBuffer[offset + 5];
		data[3] = pBuffer[offset + 4];
		data[4] = pBuffer[offset + 3];
		data[5] = pBuffer[offset + 2];
		data[6] = pBuffer[offset + 1];
		data[7] = pBuffer[offset + 0];

		return ReadValueLong_Internal(data);
	}

	/**
	 * Only data[0..3] are refreshed; readFloat consumes just four bytes, so stale values in
	 * data[4..7] have no effect.
	 */
	public static float ReadValueFloat(byte[] pBuffer, int offset) {
		data[0] = pBuffer[offset + 3];
		data[1] = pBuffer[offset + 2];
		data[2] = pBuffer[offset + 1];
		data[3] = pBuffer[offset + 0];

		return ReadValueFloat_Internal(data);
	}

	public static String ReadValueString(byte[] pBuffer, int offset) {
		String rt = null;

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				pBuffer));
		try {
			dis.skipBytes(offset);
			// readLine maps each byte to a char from 0 to 255 rather than decoding GBK, stops at
			// \n, \r or \r\n, and returns null when offset is at or past the end. Example:
			// "AB\0CD\n" ends up as "AB".
			rt = dis.readLine();
			// cut the string at its NUL terminator, if there is one
			if (rt != null) {
				int end = rt.indexOf(0);
				if (end >= 0)
					rt = rt.substring(0, end);
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rt;
	}

	/**
	 * Big-endian, unlike ReadValueInt: the first byte is most significant, so 00 00 01 02 gives
	 * 258.
	 */
	public static int ReadValueInt_Internal(byte[] pBuffer) {
		int value = 0;
		value = pBuffer[0] & 0xFF;
		value = (value << 8) | (pBuffer[1] & 0xFF);
		value = (value << 8) | (pBuffer[2] & 0xFF);
		value = (value << 8) | (pBuffer[3] & 0xFF);

		return value;
	}

	/**
	 * Decodes the first eight bytes as a big-endian double; fewer than eight raise EOFException,
	 * which is caught, and the method returns 0.
	 */
	public static double ReadValueDouble_Internal(byte[] pBuffer) {
		double value = 0;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				pBuffer));

		try {
			value = dis.readDouble();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Decodes the first eight bytes as a big-endian long; with fewer than eight, it returns 0.
	 */
	public static long ReadValueLong_Internal(byte[] pBuffer) {

		long value = 0;

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				pBuffer));

		try {
			value = dis.readLong();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Reads only the first four bytes, so a longer array such as the shared scratch works
	 * unchanged.
	 */
	public static float ReadValueFloat_Internal(byte[] pBuffer) {

		float value = 0;

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				pBuffer));

		try {
			value = dis.readFloat();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Reads from index 0 up to the first line terminator, without the NUL trimming ReadValueString
	 * applies; returns null for an empty array.
	 */
	public static String ReadValueString_Internal(byte[] pBuffer) {

		String rt = null;

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				pBuffer));

		try {
			rt = dis.readLine();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rt;
	}

	/**
	 * With len 1 or 2, writes that many low-order bytes; any other len writes four, so it needs
	 * len of at least 4, and bytes past index 3 stay zero. Example: (0x1234, 2) gives 34 12.
	 */
	public static byte[] little_intToByte(int i, int len) {
		byte abyte[] = new byte[len];

		if (len == 1)
			abyte[0] = (byte) (0xff & i);
		else if (len == 2) {
			abyte[0] = (byte) (0xff & i);
			abyte[1] = (byte) ((0xff00 & i) >> 8);
		} else {
			abyte[0] = (byte) (0xff & i);
			abyte[1] = (byte) ((0xff00 & i) >> 8);
			abyte[2] = (byte) ((0xff0000 & i) >> 16);
			abyte[3] = (byte) ((0xff000000 & i) >> 24);
		}
		return abyte;
	}

	/**
	 * Inverse of little_intToByte: one or two bytes are zero-extended (0..255, 0..65535); any
	 * other length reads the first four and needs at least four.
	 */
	public static int little_bytesToInt(byte[] bytes) {

		int addr = 0;

		if (bytes.length == 1)
			addr = bytes[0] & 0xFF;
		else if (bytes.length == 2) {
			addr = bytes[0] & 0xFF;
			addr = addr | ((bytes[1] << 8) & 0xFF00);
		} else {
			addr = bytes[0] & 0xFF;
			addr = addr | ((bytes[1] << 8) & 0xFF00);
			addr = addr | ((bytes[2] << 16) & 0xFF0000);
			addr = addr | ((bytes[3] << 24) & 0xFF000000);
		}

		return addr;
	}

	/**
	 * Most significant byte first; >>> shifts in zeros, and len 2 keeps only the low 16 bits, so
	 * (0x1234, 2) gives 12 34.
	 */
	public static byte[] big_intToByte(int i, int len) {
		byte abyte[] = new byte[len];

		if (len == 1)
			abyte[0] = (byte) (0xff & i);
		else if (len == 2) {
			abyte[0] = (byte) ((i >>> 8) & 0xff);
			abyte[1] = (byte) (i & 0xff);
		} else {
			abyte[0] = (byte) ((i >>> 24) & 0xff);
			abyte[1] = (byte) ((i >>> 16) & 0xff);
			abyte[2] = (byte) ((i >>> 8) & 0xff);
			abyte[3] = (byte) (i & 0xff);
		}
		return abyte;
	}

	/**
	 * Inverse of big_intToByte: 12 34 gives 0x1234 = 4660; four bytes starting at 0x80 or more
	 * give a negative int.
	 */
	public static int big_bytesToInt(byte[] bytes) {

		int addr = 0;

		if (bytes.length == 1)
			addr = bytes[0] & 0xFF;
		else if (bytes.length == 2) {
			addr = bytes[0] & 0xFF;
			addr = (addr << 8) | (bytes[1] & 0xFF);
		} else {
			addr = bytes[0] & 0xFF;
			addr = (addr << 8) | (bytes[1] & 0xFF);
			addr = (addr << 8) | (bytes[2] & 0xFF);
			addr = (addr << 8) | (bytes[3] & 0xFF);
		}

		return addr;
	}

	/**
	 * Widens a signed byte to its unsigned value, so (byte) 0xF0, which is -16, becomes 240.
	 */
	public static int byte2unsinged(byte b) {
		int value = b;
		value &= 0xFF;
		return value;
	}
}

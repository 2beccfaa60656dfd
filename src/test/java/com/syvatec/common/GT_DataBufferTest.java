/*
 * Checks a char buffer's life cycle. It starts with the length asked for. SetSize to the same
 * length zeroes it in place, another length swaps in a new array, and zero length or Clear leaves
 * no array at all.
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GT_DataBufferTest {

	@Test
	public void aBufferHoldsZeroedCharsAndResizesOrClears() {
		GT_DataBuffer buffer = GT_DataBuffer.CreateDataBufferObject(8);
		char[] chars = buffer.GetBufferPtr();
		assertEquals(8, chars.length);
		// The int written at offset 4 is read back through a fresh GetBufferPtr call, which shows
		// that both calls return the same storage.
		GT_Util.WriteValueInt(chars, 4, 77);
		assertEquals(77, GT_Util.ReadValueInt(buffer.GetBufferPtr(), 4));
		buffer.SetSize(8);	// the same size zeroes in place
		assertSame(chars, buffer.GetBufferPtr());
		assertEquals(0, GT_Util.ReadValueInt(chars, 4));
		buffer.SetSize(4);
		assertNotSame(chars, buffer.GetBufferPtr());
		assertEquals(4, buffer.GetBufferPtr().length);
		buffer.SetSize(0);
		assertNull(buffer.GetBufferPtr());
		buffer.SetSize(2);
		buffer.Clear();
		assertNull(buffer.GetBufferPtr());
		assertEquals(0, buffer.GetSize());
	}
}

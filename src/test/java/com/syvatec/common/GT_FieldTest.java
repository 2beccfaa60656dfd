/*
 * Checks GT_Field's rules for a typed value. Name, type and defined length can each be set only
 * once, and each type takes and gives only its own kind of value. Reading the wrong type yields a
 * fixed sentinel value. Null is allowed only while the field is nullable. Strings are cut to the
 * defined length less one byte for the terminating zero.
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GT_FieldTest {

	/**
	 * SetType's result is ignored here, so callers must pass a type that SetType accepts.
	 */
	private static GT_Field field(int type) {
		GT_Field f = new GT_Field();
		f.SetType(type);
		return f;
	}

	@Test
	public void aDefinedStringFieldKeepsItsText() {
		GT_Field f = new GT_Field();
		assertTrue(f.SetName("road"));
		assertTrue(f.SetType(GT_GeoDefine.GIS_STRING));
		assertTrue(f.SetDefLength(8));
		assertTrue(f.SetString("Main"));
		// Names are stored upper-cased, so "road" reads back as ROAD.
		assertEquals("ROAD", f.GetName());
		assertEquals("Main", f.GetString());
		assertEquals(8, f.GetLength());
	}

	@Test
	public void eachTypeTakesAndGivesOnlyItsOwnValue() {
		GT_Field i = field(GT_GeoDefine.GIS_INTEGER), d = field(GT_GeoDefine.GIS_DOUBLE);
		GT_Field b = field(GT_GeoDefine.GIS_BOOL), s = field(GT_GeoDefine.GIS_STRING);
		assertEquals(Integer.MIN_VALUE, i.GetInt());	// unset
		assertTrue(i.SetInt(-123456));
		assertTrue(d.SetDouble(-2.5));
		assertTrue(b.SetBool(true));
		assertTrue(s.SetString("AB"));
		assertEquals(-123456, i.GetInt());
		assertEquals(-2.5, d.GetDouble(), 0);
		assertTrue(b.GetBool());
		assertEquals("AB", s.GetString());
		assertTrue(b.SetBool(false));
		assertFalse(b.GetBool());

		// Each wrong-type setter returns false. Since || stops at the first true, a single
		// accepted call would fail the assertion.
		assertFalse(i.SetDouble(1) || i.SetBool(true) || i.SetString("x"));
		assertFalse(d.SetInt(1) || s.SetInt(1) || b.SetInt(1));
		// Integer.MIN_VALUE is also what an unset or nulled int field reads, so it cannot tell
		// those cases apart from a wrong-type read.
		assertEquals(Integer.MIN_VALUE, d.GetInt());
		assertEquals(-Double.MAX_VALUE, i.GetDouble(), 0);
		assertFalse(i.GetBool());
		assertEquals("", i.GetString());
		// Fixed lengths are 4 bytes for int, 8 for double and 1 for bool. A string without a
		// defined length counts its text plus the zero byte.
		assertEquals(4, i.GetLength());
		assertEquals(8, d.GetLength());
		assertEquals(1, b.GetLength());
		assertEquals(3, s.GetLength());	// with its zero byte
	}

	@Test
	public void nameTypeAndDefinedLengthAreSetOnce() {
		GT_Field f = new GT_Field();
		assertFalse(f.SetName(null));
		assertFalse(f.SetName(""));
		assertTrue(f.SetName("Width"));
		assertFalse(f.SetName("Height"));
		assertEquals("WIDTH", f.GetName());
		assertFalse(f.SetType(3));
		assertFalse(f.SetType(GT_GeoDefine.GIS_UNDEFINED));
		assertTrue(f.SetType(GT_GeoDefine.GIS_STRING));
		assertFalse(f.SetType(GT_GeoDefine.GIS_INTEGER));
		assertEquals(GT_GeoDefine.GIS_STRING, f.GetType());

		assertFalse(f.SetDefLength(-1));
		// Zero counts as not yet defined, so 5 is still taken. Once 5 is set, 9 is refused.
		assertTrue(f.SetDefLength(0));	// zero leaves it settable
		assertTrue(f.SetDefLength(5));
		assertFalse(f.SetDefLength(9));
		f.SetString("ABCDEFG");	// four bytes of text and the zero fit in five
		assertEquals("ABCD", f.GetString());
		assertEquals(5, f.GetLength());
	}

	@Test
	public void onlyANullableFieldBecomesNull() {
		GT_Field s = new GT_Field();
		assertTrue(s.IsNullable());
		s.SetType(GT_GeoDefine.GIS_STRING);
		assertEquals("", s.GetString());	// a fresh field reads as null
		s.SetString("AB");
		s.SetString(null);
		assertEquals("", s.GetString());
		s.SetString("CD");
		s.SetNullable(false);
		assertFalse(s.IsNullable());
		assertTrue(s.SetString(null));	// refused quietly: the value stays
		assertEquals("CD", s.GetString());

		GT_Field i = field(GT_GeoDefine.GIS_INTEGER);
		i.SetInt(7);
		// SetToNull makes an int read Integer.MIN_VALUE, the same as an unset field.
		assertTrue(i.SetToNull(true));
		assertEquals(Integer.MIN_VALUE, i.GetInt());
		i.SetInt(8);	// a value clears null
		assertEquals(8, i.GetInt());
		i.SetNullable(false);
		assertFalse(i.SetToNull(true));
		assertEquals(8, i.GetInt());
	}
}

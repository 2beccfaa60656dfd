/*
 * Exercises GT_PropertySet, a collection of typed GT_Field properties keyed by name. Names match
 * in any case and are stored upper-cased, and the first add fixes a property's type. Typed setters
 * create a property or update one only when the types agree. Lookups, deletes and counts are
 * checked after each change.
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GT_PropertySetTest {

	@Test
	public void propertiesAreSetAndFoundByNameInAnyCase() {
		GT_PropertySet set = new GT_PropertySet();
		assertTrue(set.SetIntProperty("width", 5));
		assertTrue(set.SetDoubleProperty("Ratio", 0.25));
		assertTrue(set.SetStringProperty("name", "Main"));
		assertTrue(set.SetBoolProperty("Open", true));
		assertEquals(5, set.GetPropertyPtr("WIDTH").GetInt());
		assertEquals(0.25, set.GetPropertyPtr("ratio").GetDouble(), 0);
		assertEquals("Main", set.GetPropertyPtr("NaMe").GetString());
		assertTrue(set.GetPropertyPtr("open").GetBool());
		assertTrue(set.SetIntProperty("WIDTH", 6));	// the same property again
		assertEquals(6, set.GetPropertyPtr("width").GetInt());
		// Four entries after five setter calls, because width and WIDTH are one property.
		assertEquals(4, set.GetCount());
	}

	@Test
	public void aNameKeepsItsFirstTypeAndBadNamesOrTypesAreRefused() {
		GT_PropertySet set = new GT_PropertySet();
		GT_Field width = set.AddProperty("Width", "Road width", GT_GeoDefine.GIS_INTEGER);
		assertEquals("WIDTH", width.GetName());
		width.SetInt(5);
		// A second add under the same name in another case returns the existing field untouched,
		// so its type and caption remain those of the first add.
		assertSame(width, set.AddProperty("WIDTH", "other", GT_GeoDefine.GIS_DOUBLE));
		assertEquals(GT_GeoDefine.GIS_INTEGER, width.GetType());
		assertEquals("Road width", width.GetCaption());
		// Setters of another type return false and leave the stored int at 5.
		assertFalse(set.SetDoubleProperty("width", 1.5));
		assertFalse(set.SetStringProperty("width", "x"));
		assertFalse(set.SetBoolProperty("width", true));
		assertEquals(5, width.GetInt());

		// The set refuses 3 as a type code, and refuses null and empty names too; none of these
		// adds an entry, so the count stays 1.
		assertNull(set.AddProperty("depth", "", 3));
		assertNull(set.AddProperty(null, "", GT_GeoDefine.GIS_INTEGER));
		assertNull(set.AddProperty("", "", GT_GeoDefine.GIS_INTEGER));
		assertFalse(set.SetIntProperty("", 1));
		assertNull(set.GetPropertyPtr(null));
		assertEquals(1, set.GetCount());

		GT_Field other = new GT_Field();
		other.SetName("width");
		// Adding a ready-made field fails when its name is already taken in any case, and fails on
		// null.
		assertFalse(set.AddProperty(other));
		assertFalse(set.AddProperty((GT_Field) null));
		other = new GT_Field();
		other.SetName("Depth");
		assertTrue(set.AddProperty(other));
		// The lookup returns the very field object that was added.
		assertSame(other, set.GetPropertyPtr("depth"));
	}

	@Test
	public void deleteRemovesByNameInAnyCaseOnce() {
		GT_PropertySet set = new GT_PropertySet();
		set.SetIntProperty("width", 5);
		set.SetIntProperty("depth", 2);
		assertFalse(set.DeleteProperty(null));
		assertFalse(set.DeleteProperty(""));
		assertTrue(set.DeleteProperty("WiDtH"));
		// The second delete finds nothing, so it reports false.
		assertFalse(set.DeleteProperty("width"));
		assertNull(set.GetPropertyPtr("width"));
		assertEquals(1, set.GetCount());
		set.Clear();
		assertEquals(0, set.GetCount());
		assertNull(set.GetFirstPropertyPtr());
	}
}

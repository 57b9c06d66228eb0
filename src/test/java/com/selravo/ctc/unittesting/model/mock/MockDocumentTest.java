/*
 * Checks MockDocument's type queries on a small type set, where typedef chains are followed to
 * their base. The simple, pointer and base-type answers therefore hold through several aliases.
 */
package com.selravo.ctc.unittesting.model.mock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravo.ctc.unittesting.MockXml;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MockDocumentTest {
	@TempDir
	Path dir;

	@Test
	void typedefChainsResolve() throws Exception {
		final MockDocument doc = MockXml.read(dir, "<Types>"
				+ "<Typedef Name=\"Raw\" Type=\"uint16\"/><Typedef Name=\"Speed\" Type=\"Raw\"/>"
				+ "<Typedef Name=\"Ptr\" Type=\"uint8 *\"/><Typedef Name=\"PtrAlias\" Type=\"Ptr\"/>"
				+ "<Enum Name=\"Mode\"><Element Name=\"M\" Value=\"1\"/></Enum>"
				+ "<Struct Name=\"Status\"><Element Name=\"a\" Type=\"uint8\"/></Struct><Typedef Name=\"StatusAlias\" Type=\"Status\"/>"
				+ "</Types>");
		// Speed resolves through Raw to uint16; enums and float count as simple, while a struct
		// alias and plain char do not.
		assertTrue(doc.isSimpleType("Speed"));
		assertTrue(doc.isSimpleType("Mode"));
		assertTrue(doc.isSimpleType("float"));
		assertFalse(doc.isSimpleType("StatusAlias"));
		assertFalse(doc.isSimpleType("char"));

		assertTrue(doc.isPointerType("PtrAlias"));
		assertFalse(doc.isPointerType("Speed"));

		assertEquals("uint16", doc.getBaseType("Speed"));
		assertEquals("Status", doc.getBaseType("StatusAlias"));
		assertEquals("Status", doc.getBaseType("Status"));
	}

	@Test
	void pureTypeDropsConstAndPointer() {
		// Both const qualifiers and the pointer star are removed, leaving the pointed-to type.
		assertEquals("uint8", MockDocument.getPureType("const uint8 * const"));
	}
}

/*
 * Checks header file validation, which happens on read, not in setHeaderFile. getBaseHeaderFile
 * strips the folder. A name with an extra dot passes getHeaderFile but fails for the base name,
 * and a name not ending in .h already fails in getHeaderFile.
 */
package com.selravo.ctc.unittesting.model.mock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class FunctionalityTest {
	@Test
	void headerFileNamesAreChecked() {
		final Functionality functionality = new Functionality();
		functionality.setHeaderFile("inc/io-cfg.h");
		assertEquals("inc/io-cfg.h", functionality.getHeaderFile());
		assertEquals("io-cfg.h", functionality.getBaseHeaderFile());

		functionality.setHeaderFile("inc/a.b.h");
		assertEquals("inc/a.b.h", functionality.getHeaderFile());
		assertEquals("Invalid header filename <inc/a.b.h>",
				assertThrows(IllegalArgumentException.class, functionality::getBaseHeaderFile).getMessage());

		functionality.setHeaderFile("door.c");
		assertEquals("Invalid header filename <door.c>",
				assertThrows(IllegalArgumentException.class, functionality::getHeaderFile).getMessage());
	}
}

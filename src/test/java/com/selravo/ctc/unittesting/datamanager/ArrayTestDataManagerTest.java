/*
 * Feeds data strings per function and parameter into ArrayTestDataManager and checks the largest
 * element count and the number of entries it keeps, plus the error for pairs never added.
 */
package com.selravo.ctc.unittesting.datamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class ArrayTestDataManagerTest {
	@Test
	void keepsLargestSizeAndCountsData() {
		final ArrayTestDataManager manager = new ArrayTestDataManager();
		// Sizes 3 and 1 give a maximum of 3; the null entry is not counted, which leaves two
		// entries.
		manager.addTestData("f", "buf", "[1, 2, 3]", false);
		manager.addTestData("f", "buf", "[4]", false);
		manager.addTestData("f", "buf", null, false);
		assertEquals(3, manager.getMaxArraySize("f", "buf"));
		assertEquals(2, manager.getTotalArrayTestData("f", "buf"));

		// With the flag set, braced groups are counted, so {1, 2}{3, 4} has size 2.
		manager.addTestData("f", "rows", "{1, 2}{3, 4}", true);
		assertEquals(2, manager.getMaxArraySize("f", "rows"));

		// An address expression has no elements but still counts as one entry.
		manager.addTestData("f", "ptr", "&value", false);
		assertEquals(0, manager.getMaxArraySize("f", "ptr"));
		assertEquals(1, manager.getTotalArrayTestData("f", "ptr"));
	}

	@Test
	void unknownParameterIsNotAnArray() {
		final ArrayTestDataManager manager = new ArrayTestDataManager();
		manager.addTestData("f", "buf", "[1]", false);
		assertEquals("The Parameter <other> type of Function <f> is not array.",
				assertThrows(IllegalArgumentException.class, () -> manager.getMaxArraySize("f", "other")).getMessage());
		assertEquals("The Parameter <buf> type of Function <g> is not array.",
				assertThrows(IllegalArgumentException.class, () -> manager.getTotalArrayTestData("g", "buf")).getMessage());
	}
}

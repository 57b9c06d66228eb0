/*
 * Reads small Functionality bodies through MockXml and checks how MockXmlParser turns
 * Rte_SenderReceiver entries into functions. It also checks which malformed entries make it throw
 * IllegalArgumentException, with their exact messages.
 */
package com.selravo.ctc.unittesting.io.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selravo.ctc.unittesting.MockXml;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.function.Direction;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Parameter;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MockXmlParserTest {
	@TempDir
	Path dir;

	/**
	 * Checks the function's return type and, when dataType is given, the type and direction of its
	 * parameter named data; a null dataType means the function must take no parameters at all.
	 */
	private static void assertRte(MockDocument doc, String name, String returnType, String dataType, Direction direction) {
		final Function function = doc.getFunction(name);
		assertEquals(returnType, function.getReturnType(), name);
		final Parameter data = function.getParameter("data");
		if (dataType == null) {
			assertEquals(0, function.getParameterNames().size(), name);
		} else {
			assertEquals(dataType, data.getType(), name);
			assertEquals(direction, data.getDirection(), name);
		}
	}

	@Test
	void rteKindsGiveReturnTypeAndDataParameter() throws Exception {
		// The name prefix selects the kind. DRead, IRead and IrvRead return the value itself with
		// no parameter. Read returns Std_ReturnType with the data OUT. Write returns
		// Std_ReturnType with the data IN, as a const pointer for struct S and by value for uint8.
		// IrvWrite returns void with an IN value, and Call returns void with no parameter.
		final MockDocument doc = MockXml.read(dir, "<Types><Struct Name=\"S\"><Element Name=\"a\" Type=\"uint8\"/></Struct></Types>"
				+ "<Functions>"
				+ "<Rte_SenderReceiver Name=\"Rte_DRead_C_A\" Type=\"uint8\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_IRead_C_A\" Type=\"uint16\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_IrvRead_C_A\" Type=\"sint8\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_Read_C_S\" Type=\"S\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_Write_C_S\" Type=\"S\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_Write_C_A\" Type=\"uint8\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_IrvWrite_C_A\" Type=\"uint8\"/>"
				+ "<Rte_SenderReceiver Name=\"Rte_Call_C_A\" Type=\"uint8\"/>"
				+ "</Functions>");
		assertRte(doc, "Rte_DRead_C_A", "uint8", null, null);
		assertRte(doc, "Rte_IRead_C_A", "uint16", null, null);
		assertRte(doc, "Rte_IrvRead_C_A", "sint8", null, null);
		assertRte(doc, "Rte_Read_C_S", "Std_ReturnType", "S", Direction.OUT);
		assertRte(doc, "Rte_Write_C_S", "Std_ReturnType", "const S *", Direction.IN);
		assertRte(doc, "Rte_Write_C_A", "Std_ReturnType", "uint8", Direction.IN);
		assertRte(doc, "Rte_IrvWrite_C_A", "void", "uint8", Direction.IN);
		assertRte(doc, "Rte_Call_C_A", "void", null, null);
	}

	@Test
	void invalidElementsStopTheRead() {
		// Three inputs are each refused with its own message: an Array with no Size attribute, a
		// Direction such as BOTH, and an Rte name that is only the kind prefix.
		assertEquals("Please refer to <Nvp_Generated.h> and enter the array size of <buf> ",
				assertThrows(IllegalArgumentException.class, () -> MockXml.read(dir,
						"<Variables><Array Name=\"buf\" Type=\"uint8\"/></Variables>")).getMessage());
		assertEquals("Invalid Parameter Direction <BOTH>",
				assertThrows(IllegalArgumentException.class, () -> MockXml.read(dir,
						"<Functions><Function Name=\"f\"><Parameter Name=\"x\" Type=\"uint8\" Direction=\"BOTH\"/></Function></Functions>")).getMessage());
		assertEquals("Invalid Rte Sender Receiver Inteface: <Rte_Read>",
				assertThrows(IllegalArgumentException.class, () -> MockXml.read(dir,
						"<Functions><Rte_SenderReceiver Name=\"Rte_Read\" Type=\"uint8\"/></Functions>")).getMessage());
	}
}

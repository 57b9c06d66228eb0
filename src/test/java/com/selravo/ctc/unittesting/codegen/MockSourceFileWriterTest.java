/*
 * Checks that the wrapper for a function whose OUT parameter has an array type declares the next
 * and total counters and fills each element from the mock queue.
 */
package com.selravo.ctc.unittesting.codegen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravo.ctc.unittesting.MockXml;
import com.selravo.ctc.unittesting.model.mock.MockDocument;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MockSourceFileWriterTest {
	@TempDir
	Path dir;

	@Test
	void arrayOutParameterDeclaresLoopVariables() throws Exception {
		// Buf is a four-element array variable used as the parameter type, which makes the OUT
		// parameter array-shaped.
		final MockDocument doc = MockXml.read(dir, "<Variables><Array Name=\"Buf\" Type=\"uint8\" Size=\"4\"/></Variables>"
				+ "<Functions><Function Name=\"f\"><Parameter Name=\"b\" Type=\"Buf\" Direction=\"OUT\"/></Function></Functions>");
		final List<String> lines = new MockSourceFileWriter().generateWrapFunctions(doc, doc.getFunctionalities().get(0));
		assertTrue(lines.contains("    uint16 next, total;"), lines::toString);
		assertTrue(lines.contains("        b[next] = (Buf) mock_type(Buf);"), lines::toString);
	}
}

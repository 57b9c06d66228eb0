/*
 * Drives generateTestCase with one-step test cases built in memory, against mock documents read
 * from small XML bodies. It checks the C lines emitted for an unknown function and for pointer
 * parameters in each direction.
 */
package com.selravo.ctc.unittesting.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravo.ctc.unittesting.MockXml;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.testdata.TestCase;
import com.selravo.ctc.unittesting.model.mock.testdata.TestStep;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TestCaseWriterTest {
	@TempDir
	Path dir;

	/**
	 * Builds a case named TC with a single step 1 whose only data is the given value for the given
	 * function and parameter.
	 */
	private static TestCase testCase(String function, String parameter, String data) {
		final TestStep step = new TestStep();
		step.setStep(1);
		step.getFunctionTestData(function).setData(parameter, data);
		final TestCase testCase = new TestCase();
		testCase.setName("TC");
		testCase.addStep(step);
		return testCase;
	}

	@Test
	void unknownFunctionStopsGeneration() {
		// An empty MockDocument has no functions, so looking up g throws instead of producing
		// lines.
		assertEquals("function <g> can not be found", assertThrows(IllegalArgumentException.class,
				() -> new TestCaseWriter().generateTestCase(testCase("g", "x", "1"), new MockDocument())).getMessage());
	}

	@Test
	void pointerInParameterTakesArrayOrScalarData() throws Exception {
		final MockDocument doc = MockXml.read(dir,
				"<Functions><Function Name=\"f\"><Parameter Name=\"p\" Type=\"const uint8 *\" Direction=\"IN\"/></Function></Functions>");

		// Square brackets make the data an array: [1, 2] gives a two-element local var_f_p, one
		// assignment per element and a memory check of two elements.
		final List<String> array = new TestCaseWriter().generateTestCase(testCase("f", "p", "[1, 2]"), doc);
		assertTrue(array.contains("    uint8 var_f_p[2];"), array::toString);
		assertTrue(array.contains("    var_f_p[1] = 2;"), array::toString);
		assertTrue(array.contains("    expect_memory(__wrap_f, p, var_f_p, 2 * sizeof(var_f_p[0]));"), array::toString);

		// A value without brackets gives a scalar local f_p of the pointed-to type, checked
		// through its address.
		final List<String> scalar = new TestCaseWriter().generateTestCase(testCase("f", "p", "5"), doc);
		assertTrue(scalar.contains("    uint8 f_p;"), scalar::toString);
		assertTrue(scalar.contains("    f_p = 5;"), scalar::toString);
		assertTrue(scalar.contains("    expect_memory(__wrap_f, p, &f_p, sizeof(f_p));"), scalar::toString);
	}

	@Test
	void pointerOutParameterQueuesCountThenScalarData() throws Exception {
		final MockDocument doc = MockXml.read(dir,
				"<Functions><Function Name=\"f\"><Parameter Name=\"p\" Type=\"uint8 *\" Direction=\"OUT\"/></Function></Functions>");
		final List<String> lines = new TestCaseWriter().generateTestCase(testCase("f", "p", "5"), doc);
		// For OUT data, the count 1 is queued after the assignment and before the value.
		final int first = lines.indexOf("    f_p = 5;");
		assertEquals(Arrays.asList("    will_return(__wrap_f, 1);", "    will_return(__wrap_f, f_p);"), lines.subList(first + 1, first + 3));
	}
}

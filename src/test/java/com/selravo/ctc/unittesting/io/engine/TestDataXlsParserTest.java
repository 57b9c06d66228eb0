/*
 * Builds spreadsheets the way a user would, from a TestCaseXlsWriter template or from scratch. It
 * saves them to a temp file and parses them with TestDataXlsParser. The tests check how rows
 * become test cases, steps and requirements, and that a sheet without the test case header is
 * rejected.
 */
package com.selravo.ctc.unittesting.io.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selravo.ctc.unittesting.MockXml;
import com.selravo.ctc.unittesting.codegen.TestCaseXlsWriter;
import com.selravo.ctc.unittesting.model.mock.testdata.TestCase;
import com.selravo.ctc.unittesting.model.mock.testdata.TestDataXlsDocument;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TestDataXlsParserTest {
	@TempDir
	Path dir;

	/**
	 * Reuses the row when it exists, so cells already set in it are kept.
	 */
	private static void fill(XSSFSheet sheet, int row, int column, String value) {
		final XSSFRow line = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
		line.createCell(column).setCellValue(value);
	}

	/**
	 * The parser takes a file path, so the in-memory workbook is saved to book.xlsx first.
	 */
	private TestDataXlsDocument read(XSSFWorkbook workbook) throws Exception {
		final Path book = dir.resolve("book.xlsx");
		try (FileOutputStream stream = new FileOutputStream(book.toFile())) {
			workbook.write(stream);
		}
		final TestDataXlsDocument doc = new TestDataXlsDocument();
		new TestDataXlsParser().read(book.toString(), doc);
		return doc;
	}

	@Test
	void readsCasesStepsAndRequirements() throws Exception {
		// Columns of "void f(uint8 x)": 3 is f/x, then Variables 4 to Covered Requirements 8.
		final Path template = dir.resolve("template.xlsx");
		new TestCaseXlsWriter().write(template.toString(), MockXml.read(dir,
				"<Functions><Function Name=\"f\"><Parameter Name=\"x\" Type=\"uint8\" Direction=\"IN\"/></Function></Functions>"));
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(template.toFile()))) {
			final XSSFSheet sheet = workbook.cloneSheet(0, "Cases");
			for (int row = sheet.getLastRowNum(); row >= 3; row--) {
				sheet.removeRow(sheet.getRow(row));
			}
			// Row 3 opens TC_1 with requirements split on semicolon, comma and newline. Row 4 is
			// step 1 and row 5 is step 2, which adds more requirements to the same case.
			fill(sheet, 3, 0, "TC_1");
			fill(sheet, 3, 8, "R1;R2,R3\nR4");
			fill(sheet, 4, 1, "Step 1");
			// The numeric cell must come back as plain integer text, without a decimal part or
			// exponent.
			sheet.getRow(4).createCell(3).setCellValue(4294967295d);
			fill(sheet, 5, 1, "Step 2");
			fill(sheet, 5, 8, "R5, R6");
			// TC_2 has no step label, yet its data row 7 still becomes step 1. Column 6 holds the
			// calling functions, split on newlines and with the trailing semicolon dropped.
			fill(sheet, 6, 0, "TC_2");
			fill(sheet, 7, 6, "f(1);\nf(2)");

			final TestDataXlsDocument doc = read(workbook);
			assertEquals(Collections.singletonList("Cases"), Arrays.asList(doc.getTestGroupNameList().toArray()));
			final TestCase first = doc.getTestGroup("Cases").getTestCase("TC_1");
			assertEquals("Step 1", first.getStep(1).getName());
			assertEquals("4294967295", first.getStep(1).getFunctionTestData("f").getData("x"));
			assertEquals("Step 2", first.getStep(2).getName());
			assertEquals(Arrays.asList("R1", "R2", "R3", "R4", "R5", "R6"), Arrays.asList(first.getRequirements().toArray()));
			assertEquals(Arrays.asList("f(1)", "f(2)"),
					doc.getTestGroup("Cases").getTestCase("TC_2").getStep(1).getCallingFunctions());
		}
	}

	@Test
	void sheetWithoutTestCaseHeaderIsRefused() throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			final XSSFSheet sheet = workbook.createSheet("Notes");
			// Rows 0 to 3 hold only "Name" in column 0, so no Test Case header is found.
			for (int row = 0; row < 4; row++) {
				fill(sheet, row, 0, "Name");
			}
			assertEquals("Sheet <Notes> is not a test case sheet. <Test Case> can not be found.",
					assertThrows(IllegalArgumentException.class, () -> read(workbook)).getMessage());
		}
	}
}

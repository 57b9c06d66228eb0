/*
 * Writes a template for a function without parameters and checks that the Step 2 label still
 * appears at row 8, column 1, so step rows are laid out even when there are no data columns.
 */
package com.selravo.ctc.unittesting.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selravo.ctc.unittesting.MockXml;

import java.io.FileInputStream;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TestCaseXlsWriterTest {
	@TempDir
	Path dir;

	@Test
	void stepTwoKeepsItsLabelWithoutDataColumns() throws Exception {
		final Path template = dir.resolve("template.xlsx");
		new TestCaseXlsWriter().write(template.toString(),
				MockXml.read(dir, "<Functions><Function Name=\"f\"/></Functions>"));
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(template.toFile()))) {
			assertEquals("Step 2", workbook.getSheet("Template").getRow(8).getCell(1).getStringCellValue());
		}
	}
}

/*
 * Runs the command-line entry point end to end on the Door example. The @BeforeAll method runs the
 * mock-package job once into a shared temp folder. The first test then reads the header, source,
 * wrap file and spreadsheet template. The second fills a copy of that template and runs the
 * test-case job on it, and the third checks the exit status of a failing run. The template, the
 * test source and TestCases.h are read from the working directory, not from --dst, so the second
 * test depends on the template the setup wrote there.
 */
package com.selravo.ctc.unittesting.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.io.engine.MockXmlParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The two jobs, run through the command line on the example under example/xml.
 */
public class MockGenerateCliTest {
	/**
	 * The basedir system property is used when set; otherwise the example is looked up under "..".
	 */
	private static final Path EXAMPLE = Paths.get(System.getProperty("basedir", ".."), "example", "xml");

	@TempDir
	static Path out;

	@BeforeAll
	static void generateMockPackage() throws Exception {
		// Outputs of an earlier run in the working directory must not pass for new ones.
		for (String name : new String[] { "Door_TestCaseTemplate.xlsx", "Door_Open_Test.c", "TestCases.h" }) {
			Files.deleteIfExists(Paths.get(name));
		}
		// -m selects the mock-package job for component Door, reading the XML folder given by
		// --src and writing the .h, .c and wrap files into --dst.
		MockGenerateCli.main(new String[] { "-c", "Door", "-m", "--src", EXAMPLE.toString(), "--dst", out.toString() });
	}

	private static List<String> lines(Path file) throws Exception {
		return Files.readAllLines(file);
	}

	private static void assertHas(List<String> lines, String... expected) {
		for (String line : expected) {
			// The message supplier is evaluated only when the assertion fails.
			assertTrue(lines.contains(line), () -> "missing line <" + line + ">");
		}
	}

	@Test
	void mockPackageWritesHeaderSourceWrapFileAndTemplate() throws Exception {
		// Each expected line must appear somewhere in the header, in any order; String.format
		// reproduces the padded #define layout, with the name in 40 columns and the value in 10.
		assertHas(lines(out.resolve("Door_Mock.h")),
				"#ifndef DOOR_MOCK_H",
				"#include \"Std_Types.h\"",
				String.format("#define %-40s %-10s /* DEC: 42, HEX: 0x002A */", "DOOR_MAX_SPEED", "42u"),
				"#define DOOR_ENABLED",
				"typedef uint16 Door_Speed;",
				"typedef enum {",
				"    DOOR_OPEN = 16,",
				"} Door_State;",
				"typedef struct __attribute__((__packed__)) {",
				"    Door_Speed speed;",
				"} Door_Status;",
				"extern uint8 g_doorCount;",
				"extern uint8 g_doorLog[2];",
				"extern boolean Door_GetStatus(uint8 id, Door_Status * status);",
				"extern Std_ReturnType Rte_Read_Door_Door_Speed(Door_Speed * data);",
				"extern Std_ReturnType Rte_Write_Door_Door_Status(const Door_Status * data);",
				"extern void Door_MainFunction(void);",
				"#endif /* DOOR_MOCK_H */");
		assertHas(lines(out.resolve("Door_Mock.c")),
				"#include \"Door_Mock.h\"",
				"uint8 g_doorCount = 0u;",
				"Door_Speed g_doorSpeed;",
				"uint8 g_doorLog[2];",
				" *     status: will_return(__wrap_Door_GetStatus, count);",
				" *     status[next].state: will_return(__wrap_Door_GetStatus, return_param);",
				" *     log: will_return(__wrap_Door_ReadLog, count);",
				" *     log[next]: will_return(__wrap_Door_ReadLog, return_param);",
				"boolean __wrap_Door_GetStatus(uint8 id, Door_Status * status){",
				"    check_expected(id);",
				"    total = (uint16) mock_type(uint16);",
				"        status[next].state = (Door_State) mock_type(Door_State);",
				"        log[next] = (uint8) mock_type(uint8);",
				"    *data = (Door_Speed) mock_type(Door_Speed);",
				"    check_expected_ptr(data);",
				"    return (Std_ReturnType) mock_type(Std_ReturnType);");
		// Unlike the other checks this compares the whole wrap file, so both order and content are
		// fixed: one linker --wrap option per line, Door_GetStatus and Door_ReadLog before the two
		// Rte functions.
		assertEquals(Arrays.asList("-Wl,--wrap=Door_GetStatus", "-Wl,--wrap=Door_ReadLog",
				"-Wl,--wrap=Rte_Read_Door_Door_Speed", "-Wl,--wrap=Rte_Write_Door_Door_Status"),
				lines(out.resolve("Door_wrap.txt")));

		final MockDocument doc = new MockDocument();
		new MockXmlParser().read(EXAMPLE.resolve("Door.xml").toString(), doc);
		// Variables starts after the three leading columns and all data columns. The filled row in
		// the next test puts REQ_3 at column 19, which is variables + 4, so Door.xml yields 12
		// data columns and Variables sits at 15.
		final int variables = 3 + doc.getTotalTestDataColumn();
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream("Door_TestCaseTemplate.xlsx"))) {
			assertEquals(2, workbook.getNumberOfSheets());
			assertEquals("Template2", workbook.getSheetName(1));
			final XSSFSheet sheet = workbook.getSheet("Template");
			assertEquals("Variables", sheet.getRow(0).getCell(variables).getStringCellValue());
			assertEquals("Covered Requirements", sheet.getRow(0).getCell(variables + 4).getStringCellValue());
			// Row 1 holds variable and function names and row 2 parameter names. Each array
			// element has its own column, so g_doorLog[1] is at 5, after g_doorCount at 3 and
			// g_doorLog[0] at 4.
			assertEquals("g_doorLog[1]", sheet.getRow(1).getCell(5).getStringCellValue());
			assertEquals("Rte_Read_Door_Door_Speed", sheet.getRow(1).getCell(7).getStringCellValue());
			assertEquals("Door_GetStatus", sheet.getRow(1).getCell(11).getStringCellValue());
			assertEquals("status", sheet.getRow(2).getCell(12).getStringCellValue());
			assertEquals("RetVal", sheet.getRow(2).getCell(13).getStringCellValue());
		}
	}

	@Test
	void testCasesFromFilledWorkbook() throws Exception {
		// The filled workbook is written to the temp folder, while the template is read from the
		// working directory.
		final Path book = out.resolve("Door_Tests.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream("Door_TestCaseTemplate.xlsx"))) {
			// As a user does it: copy the Template sheet and replace its example rows.
			final XSSFSheet sheet = workbook.cloneSheet(0, "Door_Open");
			// Rows 0 to 2 are the header kept from the template; rows 3 and below are its example
			// data.
			for (int row = sheet.getLastRowNum(); row >= 3; row--) {
				sheet.removeRow(sheet.getRow(row));
			}
			// Row 3 starts case TC_Open: column 0 is the case name, column 2 the description and
			// column 19 its covered requirements.
			fill(sheet.createRow(3), "TC_Open", null, "Open the door", null, null, null, null, null, null,
					null, null, null, null, null, null, null, null, null, null, "REQ_1; REQ_2");
			// Row 4 is step 1 of TC_Open, with data in columns 3 to 14 (g_doorCount = 5,
			// g_doorLog[0] = 3, and so on), then the local declaration, setup statement, call and
			// assertion in 15 to 18, and REQ_3 in 19.
			fill(sheet.createRow(4), null, "Step 1", "Open it", "5", "3", null, null, "7", "E_OK", "{1, 30}",
					"E_OK", "1", "{1, 20}{0, 10}", "true", "[1, 2, 3]", "uint8 local = 0u", "g_doorSpeed = 2u",
					"Door_Open()", "assert_int_equal(g_doorCount, 6)", "REQ_3");
			try (FileOutputStream stream = new FileOutputStream(book.toFile())) {
				workbook.write(stream);
			}
		}

		// -t selects the test-case job, taking the interface from --xml and the step data from
		// --data.
		MockGenerateCli.main(new String[] { "-c", "Door", "-t", "--xml", EXAMPLE.resolve("Door.xml").toString(),
				"--data", book.toString(), "-v" });

		final List<String> source = lines(Paths.get("Door_Open_Test.c"));
		// Requirements of the case row and the step row are merged in order: "REQ_1; REQ_2" and
		// "REQ_3" become REQ_1, REQ_2, REQ_3. The struct data {1, 30} fills a local Door_Status
		// whose speed gets 30, and expect_memory compares one element of it.
		assertHas(source,
				" * Requirement under test: REQ_1, REQ_2, REQ_3",
				"void TC_Open(void ** state) {",
				"    uint8 local = 0u;",
				"    Door_Status Rte_Write_Door_Door_Status_data;",
				"    g_doorCount = 5;",
				"    g_doorLog[0] = 3;",
				"    Rte_Write_Door_Door_Status_data.speed = 30;",
				"    expect_memory(__wrap_Rte_Write_Door_Door_Status, data, &Rte_Write_Door_Door_Status_data, sizeof(Door_Status) * 1);",
				"    g_doorSpeed = 2u;",
				"    Door_Open();",
				"    assert_int_equal(g_doorCount, 6);");
		// Per function, values are queued in the order the wrapper pops them: counts first, RetVal
		// last.
		final int first = source.indexOf("    expect_value(__wrap_Door_GetStatus, id, 1);");
		// The line right after expect_value is not checked. The four lines that follow are: the
		// count 2 for the two braced groups in {1, 20}{0, 10}, a comment, and then the first
		// group's state and speed.
		assertEquals(Arrays.asList(
				"    will_return(__wrap_Door_GetStatus, 2); /* The count of the struct <Door_Status> */",
				"    /* Set the parameter status of function Door_GetStatus to {1, 20}{0, 10} */",
				"    will_return(__wrap_Door_GetStatus, 1); /* Door_Status.state */",
				"    will_return(__wrap_Door_GetStatus, 20); /* Door_Status.speed */"),
				source.subList(first + 2, first + 6));
		// The second group's speed 10 follows at first + 9, and the text "true" becomes TRUE for
		// the boolean return at first + 12.
		assertEquals("    will_return(__wrap_Door_GetStatus, 10); /* Door_Status.speed */", source.get(first + 9));
		assertEquals("    will_return(__wrap_Door_GetStatus, TRUE);", source.get(first + 12));
		// For the log data [1, 2, 3], the count 3 is queued first; the value 1 of log[0] comes two
		// lines later.
		final int log = source.indexOf("    will_return(__wrap_Door_ReadLog, 3);");
		assertEquals("    will_return(__wrap_Door_ReadLog, 1); /* log[0] */", source.get(log + 2));

		// TestCases.h groups the tests under their sheet name and lists the cmocka_unit_test entry
		// and the prototype for TC_Open.
		assertHas(lines(Paths.get("TestCases.h")),
				"/* Door_Open */",
				"\t\tcmocka_unit_test(TC_Open),",
				"void TC_Open(void ** state);");
	}

	@Test
	void failedRunExitsWithStatusOne() throws Exception {
		// Runs the command line in a child JVM on the test classpath so its process exit status
		// can be read. missing.xml is never created, so the run must fail.
		final Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				MockGenerateCli.class.getName(), "-c", "Door", "-m", "--xml", out.resolve("missing.xml").toString(),
				"--dst", out.toString()).inheritIO().start();
		assertEquals(1, process.waitFor());
	}

	private static void fill(XSSFRow row, String... values) {
		// The column index equals the argument position; null entries create no cell, so those
		// cells stay absent rather than empty.
		for (int column = 0; column < values.length; column++) {
			if (values[column] != null) {
				row.createCell(column).setCellValue(values[column]);
			}
		}
	}
}

/*
 * Reads an .xlsx workbook of unit-test data into a TestDataXlsDocument, adding one TestGroup per
 * sheet and skipping sheets named Template and Template2. For each sheet, per-sheet state is reset
 * and merged title cells of row 1 are spread over their columns. Row 0 is then checked for fixed
 * headers and gives the positions of the trailing columns, rows 1 and 2 map columns to
 * variable/function names and parameter names, and each later row fills a test case or one of its
 * steps. The current case name and the step counter carry from row to row, so rows must be read in
 * sheet order.
 */
package com.selravo.ctc.unittesting.io.engine;

import com.selravo.ctc.unittesting.model.mock.testdata.FunctionTestData;
import com.selravo.ctc.unittesting.model.mock.testdata.TestCase;
import com.selravo.ctc.unittesting.model.mock.testdata.TestDataXlsDocument;
import com.selravo.ctc.unittesting.model.mock.testdata.TestGroup;
import com.selravo.ctc.unittesting.model.mock.testdata.TestStep;
import com.selravo.ctc.unittesting.model.mock.testdata.VariableTestData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class TestDataXlsParser {

	private static final String ERR_MSG_INVALID_SHEET = "Sheet <%s> is not a test case sheet. <%s> can not be found.";

	private static final int COLUMN_IDX_CASE_NAME = 0;
	private static final int COLUMN_IDX_STEP = 1;
	private static final int COLUMN_IDX_DESC = 2;

	/**
	 * Column index to variable or function name from title row 1, filled by readMergedCell first
	 * and then by readTitleRow.
	 */
	private Map<Integer, String> variableAndFunctionInfo;
	/**
	 * Column index to parameter name from row 2; a column present here is read as a function
	 * parameter, not a variable value.
	 */
	private Map<Integer, String> parameterInfo;
	/**
	 * Positions of the trailing header columns, set from a sheet's header row by
	 * validateTestDataSheet and compared against column indexes in readTestData.
	 */
	private int columnVerifiedFunctions = -1;
	private int columnAssertions = -1;
	private int columnReqs = -1;
	private int columnVariables = -1;
	private int columnAssignments = -1;
	/**
	 * Row and column being read, kept only so read can report where a NullPointerException
	 * happened.
	 */
	private int currentColumn = -1;
	private int currentRow = -1;
	/**
	 * Case being filled; a later row whose column 0 holds the same text continues this case
	 * instead of starting a new one.
	 */
	private String caseName;
	/**
	 * Step of the row being read: 0 is the case's own row, 1 and up are its steps.
	 */
	private int step;
	private boolean verboseModeIsOn;

	public TestDataXlsParser(){
		initNewSheetData();
		verboseModeIsOn = false;
	}

	private void initNewSheetData() {
		variableAndFunctionInfo = new TreeMap<Integer, String>();
		parameterInfo = new TreeMap<Integer, String>();
		caseName = "";
		step = 0;
		currentColumn = -1;
		currentRow = -1;
	}

	private TestCase createTestCase(String caseName) {
		TestCase testcase = new TestCase();
		testcase.setName(caseName);
		// Making the new case current and resetting step means the row that names a case is read
		// as case-level data, not as a step.
		this.caseName = caseName;
		step = 0;
		return testcase;
	}

	private TestStep createTestStep() {
		TestStep teststep = new TestStep();
		teststep.setStep(step);
		return teststep;
	}
	
	private void readTitleRow(Row row, Map<Integer, String> info) {
		for (int columnNum = row.getFirstCellNum(); columnNum <= row.getLastCellNum(); columnNum++) {
			Cell cell = row.getCell(columnNum);
			
			if (cell == null) {
				continue;
			}
			String data = readCellData(cell);
			if (!data.equals("")) {
				info.put(columnNum, data);
			}
		}
	}

	/**
	 * Example: a row "TC1 | | Checks init" starts case TC1, and since step is 0 the description
	 * goes to the case; step then becomes 1, so the next row fills step 1 of TC1.
	 */
	private void readTestData(Row row, TestGroup testGroup) {
		currentRow  = row.getRowNum();

		for (int columnIdx = row.getFirstCellNum(); columnIdx <= row.getLastCellNum(); columnIdx++) {
			currentColumn = columnIdx;
			
			Cell cell = row.getCell(columnIdx);
			if (cell == null) {
				continue;
			}

			String data = readCellData(cell);

			// Blank or whitespace-only cells are skipped before any case or step is touched.
			if (data.trim().equals("")) {
				continue;
			}

			if ((columnIdx == COLUMN_IDX_CASE_NAME) && !caseName.equals(data)) {
				testGroup.addTestCase(createTestCase(data));
			}
			// With step above 0, each non-empty cell passes a new TestStep numbered step to
			// addStep before its value is stored.
			if (step > 0) {
				testGroup.getTestCase(caseName).addStep(createTestStep());
			}

			if (columnIdx == COLUMN_IDX_STEP) {
				testGroup.getTestCase(caseName).getStep(step).setName(data);
			}

			if (columnIdx == COLUMN_IDX_DESC) {//Read test case or step description
				if (step == 0){
					testGroup.getTestCase(caseName).setDescription(data);
				}
				else{
					readMultiLineData(columnIdx, data, "[\n]", testGroup.getTestCase(caseName).getStep(step));
				}
			}

			if (step > 0) {
				TestStep testStep = testGroup.getTestCase(caseName).getStep(step);

			    // Columns between Description and Variables hold per-variable or per-function
			    // data; the header name from row 1 picks the entry, and a row-2 parameter name
			    // selects function data.
			    if (columnIdx > COLUMN_IDX_DESC && columnIdx < columnVariables) {
					String name = variableAndFunctionInfo.get(columnIdx);

					if (!parameterInfo.containsKey(columnIdx)) {
						VariableTestData testData = testStep.getVariableTestData(name);
						testData.setData(data);
					} else {
						FunctionTestData testData = testStep.getFunctionTestData(name);
						testData.setData(parameterInfo.get(columnIdx), data);
					}
				}

			    // Variables is stored on the test case, not the step, one entry per line.
			    if (columnIdx == columnVariables) {
			    	readMultiLineData(columnIdx, data, testGroup.getTestCase(caseName));
				}
			    // These columns split on ';' or newline; requirements also split on ',', so "R1,
			    // R2;R3" gives three entries.
			    if (columnIdx == columnAssignments
						|| columnIdx == columnVerifiedFunctions
						|| columnIdx == columnAssertions) {
					readMultiLineData(columnIdx, data,"[;\n]", testStep);
				} 
			    if (columnIdx == columnReqs) {
					readMultiLineData(columnIdx, data,"[;,\n]", testStep);
				}
			}

			//Top level test case information section
			else {
				
				// On a case row only the Covered Requirements column is used besides the case name
				// and description.
				TestCase testCase = testGroup.getTestCase(caseName);
				if (columnIdx == columnReqs) {
					String[] nameList = data.split("[;,\n]");
					for(String name: nameList){
						testCase.addRequirement(name.trim());
					}
				}
			}
		}
		// Runs after every data row, so the row after a case row is step 1, the next step 2.
		step++;
	}
	
	/**
	 * Splits on newlines and trims each line; lines are kept only when the column is the Variables
	 * column.
	 */
	private void readMultiLineData(int columnIdx, String data, TestCase testCase) {
		String[] lines = data.split("[\n]");
		for(String line: lines){
			line = line.trim();
			if (columnIdx == columnVariables) {
				testCase.addVariable(line);
			}
		}
	}
	
	/**
	 * The caller's pattern sets the separators; each trimmed piece is routed to the step list that
	 * matches its source column.
	 */
	private void readMultiLineData(int columnIdx, String data, String pattern, TestStep testStep) {
		String[] lines = data.split(pattern);
		for(String line: lines){
			line = line.trim();
			if (columnIdx == COLUMN_IDX_DESC) {
				testStep.addDescription(line);
			} else if (columnIdx == columnAssignments) {
				testStep.addAssignment(line);
			} else if (columnIdx == columnVerifiedFunctions) {
				testStep.addCallingFunction(line.trim());
			} else if (columnIdx == columnAssertions) {
				testStep.addAssertion(line.trim());
			} else if (columnIdx == columnReqs) {
				testStep.addRequirement(line.trim());
			}
		}
	}
	
	/**
	 * Whole numbers lose their fraction (3.0 gives "3", 2.5 gives "2.5"), booleans become
	 * "TRUE"/"FALSE", and any other type, such as a formula, throws with its row and column.
	 */
	private String readCellData(Cell cell) {
		switch (cell.getCellType()) {
		case NUMERIC:
			double value = cell.getNumericCellValue();
			if (Math.round(value) == value) {
				return Long.toString((long) value);
			} else {
				return Double.toString(value);
			}
		case STRING:
			return cell.getStringCellValue();
		case BLANK:
			return "";
		case BOOLEAN:
			return Boolean.toString(cell.getBooleanCellValue()).toUpperCase();
		default:
			throw new IllegalArgumentException(
					String.format("Unsupported cell type %s, <%d, %d>",
							cell.getCellType(), cell.getRowIndex(),
							cell.getColumnIndex()));
		}
	}

	// The first three headers are fixed; the last five columns hold the fixed trailing headers.
	private void validateTestDataSheet(Row row, String sheetName) {
		// getLastCellNum is one past the last cell index, so with headers in columns 0 to 9 it
		// returns 10, Variables must sit at 5 and Covered Requirements at 9; null cells are
		// skipped and go unchecked.
		for (int columnNum = row.getFirstCellNum(); columnNum <= row
				.getLastCellNum(); columnNum++) {
			Cell cell = row.getCell(columnNum);
			if (cell == null) {
				continue;
			}
			String data = readCellData(cell);
			if (columnNum == COLUMN_IDX_CASE_NAME && !data.equals("Test Case")) {
				throw new IllegalArgumentException(String.format(
						ERR_MSG_INVALID_SHEET, sheetName, "Test Case"));
			}
			if (columnNum == COLUMN_IDX_STEP && !data.equals("Step")) {
				throw new IllegalArgumentException(String.format(
						ERR_MSG_INVALID_SHEET, sheetName, "Step"));
			}
			if (columnNum == COLUMN_IDX_DESC && !data.equals("Description")) {
				throw new IllegalArgumentException(String.format(
						ERR_MSG_INVALID_SHEET, sheetName, "Description"));
			}

			if (columnNum == row.getLastCellNum() - 5) {
				if (!data.equals("Variables")) {
					throw new IllegalArgumentException(String.format(
							ERR_MSG_INVALID_SHEET, sheetName, "Variables"));
				}
				columnVariables = columnNum;
			}
			if (columnNum == row.getLastCellNum() - 4) {
				if (!data.equals("Assignments")) {
					throw new IllegalArgumentException(String.format(
							ERR_MSG_INVALID_SHEET, sheetName, "Assignments"));
				}
				columnAssignments = columnNum;
			}
			if (columnNum == row.getLastCellNum() - 3) {
				if (!data.equals("Verified Functions")) {
					throw new IllegalArgumentException(String.format(
							ERR_MSG_INVALID_SHEET, sheetName, "Verified Functions"));
				}
				columnVerifiedFunctions = columnNum;
			}
			if (columnNum == row.getLastCellNum() - 2) {
				if (!data.equals("Assertions")) {
					throw new IllegalArgumentException(String.format(
							ERR_MSG_INVALID_SHEET, sheetName, "Assertions"));
				}
				columnAssertions = columnNum;
			}
			if (columnNum == row.getLastCellNum() - 1) {
				if (!data.equals("Covered Requirements")) {
					throw new IllegalArgumentException(String.format(
							ERR_MSG_INVALID_SHEET, sheetName, "Covered Requirements"));
				}
				columnReqs = columnNum;
			}
		}
	}
	
	private void readTestData(XSSFWorkbook workbook, XSSFSheet sheet, 
			String sheetName, TestDataXlsDocument document) {

		TestGroup group = new TestGroup();
		group.setName(sheetName);

		// The last row index must be at least 3: three header rows plus at least one data row.
		if (sheet.getLastRowNum() < 3) {
			throw new IllegalArgumentException(String.format(
					ERR_MSG_INVALID_SHEET, sheetName, "Test Case"));
		}

		// Rows are matched by absolute index, so the headers must start in row 0.
		for (int rowNum = sheet.getFirstRowNum(); rowNum <= sheet
				.getLastRowNum(); rowNum++) {
			XSSFRow row = sheet.getRow(rowNum);
			if (rowNum == 0) {
				validateTestDataSheet(row, sheetName);
			} else if (rowNum == 1) {
				readTitleRow(row, variableAndFunctionInfo);
			} else if (rowNum == 2) {
				readTitleRow(row, parameterInfo);
			} else {
				readTestData(row, group);
			}
		}
		document.addTestGroup(group);
	}

	// Spreads merged title cells of row 1 over every column they cover.
	private void readMergedCell(XSSFWorkbook workbook, XSSFSheet sheet, String sheetName) {
		// Runs before readTitleRow, which overwrites only columns whose own cell has text; a
		// function name merged over columns 3 to 5 thus labels all three, and row 2 names a
		// parameter for each.
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress region = sheet.getMergedRegion(i);
			int rowNum = region.getFirstRow();
			if (rowNum == 1) {
				Cell cell = sheet.getRow(rowNum).getCell(
						region.getFirstColumn());
				String data = readCellData(cell);
				for (int colNum = region.getFirstColumn(); colNum <= region
						.getLastColumn(); colNum++) {
					variableAndFunctionInfo.put(colNum, data);
				}
			}
		}
	}
	
	private void readTestDataSheet(XSSFWorkbook workbook, TestDataXlsDocument document) {
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			XSSFSheet sheet = workbook.getSheetAt(i);
			String sheetName = workbook.getSheetName(i);
			if (sheetName.equals("Template")
					|| sheetName.equals("Template2")) {
				continue;
			}
			
			if (verboseModeIsOn){
				System.out.println(String.format("Loading sheet <%s> ...", sheetName));
			}

			// State is reset per sheet so case names, steps and title maps from one sheet do not
			// leak into the next.
			initNewSheetData();
			readMergedCell(workbook, sheet, sheetName);
			readTestData(workbook, sheet, sheetName, document);
		}
	}
	public void read(String name,
			TestDataXlsDocument document) throws IOException {
		File file = new File(name);
		// The stream and workbook are closed when this block ends, including when parsing throws.
		try (FileInputStream fis = new FileInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(fis)) {
			System.out.println(String.format("Loading %s", name));
			// A NullPointerException ends parsing, prints where it stopped and is passed on to the
			// caller.
			try {//capture NullPointerException
				readTestDataSheet(workbook,document );
			} catch (NullPointerException ex) {
				System.out.println(String.format("Test Case: %s", caseName));
				// step is the step of the row in progress, since step++ runs only after a row
				// completes.
				System.out.println(String.format("Line: %d", step));
				System.out.println(String.format("Row %d, Column %d", currentRow, currentColumn));
				throw ex;
			}
		}
	}

	/**
	 * Controls only the per-sheet message; the "Loading" line in read always prints.
	 */
	public void setVerbose(boolean verboseMode){
		verboseModeIsOn = verboseMode;
	}
}

/*
 * Builds an .xlsx test case template from a MockDocument, with a full sheet and a compact sheet in
 * one workbook. write creates the workbook and fills "Template" and then "Template2". Each sheet
 * gets a label row 0, two title rows 1 and 2, and example test cases from row 3. Columns 0 to 2
 * hold test case, step and description. From column 3 the full sheet adds test data columns
 * (variables, array elements, function parameters and return values), and both sheets end with
 * five columns for variables, assignments, verified functions, assertions and covered
 * requirements. The compact flag drops the data columns, so every later column index shifts left
 * by the data width.
 */
package com.selravo.ctc.unittesting.codegen;

import com.selravo.ctc.unittesting.model.mock.AbstractVariable;
import com.selravo.ctc.unittesting.model.mock.Array;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.Variable;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Parameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds no state between calls; all layout comes from the two constants and the model passed in.
 */
public class TestCaseXlsWriter {

    /**
     * Index of the first example test case row; rows 0 to 2 are the label row and the two title
     * rows.
     */
    private static final int XLS_DATA_ROW = 3;

    /**
     * Index of the first column after test case, step and description; data columns begin here, or
     * in compact mode the five label columns do.
     */
    private static final int XLS_DATA_COLUMN = 3;

    // Definition for Title Style
    private void setTitleRowStyle(XSSFCellStyle cellstyle, XSSFFont font, short fillColorIndex) {
        cellstyle.setFont(font);
        // Rotation 90 makes the text run vertically, bottom-aligned within the cell.
        cellstyle.setRotation((short) 90);
        cellstyle.setAlignment(HorizontalAlignment.CENTER);
        cellstyle.setVerticalAlignment(VerticalAlignment.BOTTOM);
        // White means no fill: the fill pattern is left unset, so the cell keeps the default
        // background rather than being painted solid white.
        if (fillColorIndex != HSSFColor.HSSFColorPredefined.WHITE.getIndex()) {
            cellstyle.setFillForegroundColor(fillColorIndex);
            cellstyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        setBorderStyle(cellstyle, BorderStyle.MEDIUM);
    }

    /**
     * Same as the title style but without rotation or alignment; callers that want vertical text
     * set the rotation themselves afterwards.
     */
    private void setSubTitleRowStyle(XSSFCellStyle cellstyle, XSSFFont font, short fillColorIndex) {
        cellstyle.setFont(font);
        if (fillColorIndex != HSSFColor.HSSFColorPredefined.WHITE.getIndex()) {
            cellstyle.setFillForegroundColor(fillColorIndex);
            cellstyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        setBorderStyle(cellstyle, BorderStyle.MEDIUM);
    }

    /**
     * Every caller gets 11 point bold Calibri; only the color varies.
     */
    private void setFontStyle(XSSFFont font, short fontColorIndex) {
        font.setFontHeightInPoints((short) 11);
        font.setFontName("Calibri");
        font.setBold(true);
        font.setColor(fontColorIndex);
    }

    // Definition for style of 1st row
    private void setRowZeroStyle(XSSFCellStyle cellstyle) {
        cellstyle.setAlignment(HorizontalAlignment.LEFT);
        cellstyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // Unlike the title styles, row zero always gets a solid blue-grey fill, paired with the
        // white font set by writeRowZero.
        cellstyle.setFillForegroundColor(HSSFColor.HSSFColorPredefined.BLUE_GREY.getIndex());
        cellstyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        setBorderStyle(cellstyle, BorderStyle.MEDIUM);
    }

    /**
     * Writes the label row. With getTotalTestDataColumn() returning 6, columns 3 to 8 get styled
     * blank cells and Variables to Covered Requirements land at 9 to 13; in compact mode the
     * labels land at 3 to 7.
     */
    public void writeRowZero(XSSFWorkbook workbook, XSSFSheet sheet, MockDocument model, boolean bcompact) {
        // One style and one font are created per call and shared by every cell in the row.
        XSSFCellStyle headerStyle = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();

        XSSFRow row = sheet.createRow(0);
        setFontStyle(font, HSSFColor.HSSFColorPredefined.WHITE.getIndex());
        headerStyle.setFont(font);
        setRowZeroStyle(headerStyle);

        Cell cell = row.createCell(0);
        cell.setCellValue("Test Case");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(1);
        cell.setCellValue("Step");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(2);
        cell.setCellValue("Description");
        cell.setCellStyle(headerStyle);

        int ncolumn = 0;
        if (!bcompact) {
            cell = row.createCell(XLS_DATA_COLUMN);
            cell.setCellValue("");
            cell.setCellStyle(headerStyle);
            ncolumn = model.getTotalTestDataColumn();
            // The loop creates cells 4 through 3+ncolumn; the last of them is created again below
            // as the Variables label, leaving 3 through 2+ncolumn as unlabelled header cells over
            // the data.
            for (int idx = 0; idx < ncolumn; idx++) {
                cell = row.createCell(XLS_DATA_COLUMN + 1 + idx);
                cell.setCellStyle(headerStyle);
            }
        }
        cell = row.createCell(XLS_DATA_COLUMN + ncolumn);
        cell.setCellValue("Variables");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(XLS_DATA_COLUMN + 1 + ncolumn);
        cell.setCellValue("Assignments");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(XLS_DATA_COLUMN + 2 + ncolumn);
        cell.setCellValue("Verified Functions");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(XLS_DATA_COLUMN + 3 + ncolumn);
        cell.setCellValue("Assertions");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(XLS_DATA_COLUMN + 4 + ncolumn);
        cell.setCellValue("Covered Requirements");
        cell.setCellStyle(headerStyle);
    }

    /**
     * Writes an empty title cell at ncolumn in both title rows and returns the next free column,
     * matching the return convention of the other title writers.
     */
    private int writeRowTitleBlank(XSSFWorkbook workbook, XSSFSheet sheet, Row row1, Row row2, int ncolumn) {
        // Each call registers a new style and font in the workbook, so changing them here never
        // alters cells written earlier.
        XSSFCellStyle cellstyle = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        setFontStyle(font, HSSFColor.HSSFColorPredefined.WHITE.getIndex());
        setTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.CORNFLOWER_BLUE.getIndex());

        writeCellValue(row1, ncolumn, "", cellstyle);
        writeCellValue(row2, ncolumn, "", cellstyle);

        ncolumn++;
        return ncolumn;
    }

    /**
     * createCell at an index that already holds a cell replaces it, so a later write to the same
     * column wins.
     */
    private void writeCellValue(Row row, int ncolumn, String value, XSSFCellStyle cellstyle) {
        Cell cell = row.createCell(ncolumn);
        cell.setCellValue(value);
        cell.setCellStyle(cellstyle);
    }

    /**
     * Writes title columns for one variable and returns the next free column. A Variable takes one
     * column with its name in row 1. An Array named buf with size 3 takes three columns labelled
     * buf[0], buf[1] and buf[2]. Any other AbstractVariable subtype writes nothing and returns
     * ncolumn unchanged. Row 2 stays blank in every column written.
     */
    private int writeRowTitleVariable(XSSFWorkbook workbook, XSSFSheet sheet, Row row1, Row row2, int ncolumn,
            AbstractVariable variable) {
        XSSFCellStyle cellstyle = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        setFontStyle(font, HSSFColor.HSSFColorPredefined.WHITE.getIndex());
        setTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.CORNFLOWER_BLUE.getIndex());

        if (variable instanceof Variable) {
            writeCellValue(row1, ncolumn, variable.getName(), cellstyle);
            writeCellValue(row2, ncolumn, "", cellstyle);

            ncolumn++;
        } else if (variable instanceof Array) {
            Array array = (Array) variable;
            for (int i = 0; i < array.getSize(); i++) {
                writeCellValue(row1, ncolumn, String.format("%s[%d]", variable.getName(), i), cellstyle);
                writeCellValue(row2, ncolumn, "", cellstyle);
                ncolumn++;
            }
            return ncolumn;
        }
        return ncolumn;
    }

    /**
     * Writes the function name in row 1 and one row 2 cell per parameter, plus RetVal when the
     * return type is not "void", then returns the next free column. Example: two parameters and an
     * int return starting at column 7 fill columns 7, 8 and 9, merge row 1 across 7 to 9, and
     * return 10.
     */
    private int writeRowTitleFunction(XSSFWorkbook workbook, XSSFSheet sheet, Row row1, Row row2, int ncolumn,
            Function function) {
        XSSFCellStyle cellstyle = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        // The fill color marks the function kind: green for RTE read, light orange for RTE write,
        // cornflower blue otherwise; the first two use black text, the last white.
        if (function.isRteReadFunction()) {
            setFontStyle(font, HSSFColor.HSSFColorPredefined.BLACK.getIndex());
            setTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.GREEN.getIndex());
            writeCellValue(row1, ncolumn, function.getName(), cellstyle);
        } else if (function.isRteWriteFunction()) {
            setFontStyle(font, HSSFColor.HSSFColorPredefined.BLACK.getIndex());
            setTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.LIGHT_ORANGE.getIndex());
            writeCellValue(row1, ncolumn, function.getName(), cellstyle);
        } else {
            setFontStyle(font, HSSFColor.HSSFColorPredefined.WHITE.getIndex());
            setTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.CORNFLOWER_BLUE.getIndex());
            writeCellValue(row1, ncolumn, function.getName(), cellstyle);

        }

        // start is the column that holds the name; the parameter cells begin at that same column,
        // so the name sits above the first parameter.
        int start = ncolumn;

        // A second style for the row 2 cells, shared by all parameters and RetVal of this
        // function; setting it again on each iteration gives the same result.
        cellstyle = workbook.createCellStyle();
        font = workbook.createFont();
        for (String parameterName : function.getParameterNames()) {
            Parameter parameter = function.getParameter(parameterName);

            setFontStyle(font, HSSFColor.HSSFColorPredefined.BLUE.getIndex());
            setSubTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.WHITE.getIndex());
            cellstyle.setRotation((short) 90);
            writeCellValue(row2, ncolumn, parameter.getName(), cellstyle);
            ncolumn++;
        }

        // The return type is matched against the literal "void"; any other value adds a RetVal
        // column.
        if (!function.getReturnType().equals("void")) {
            setFontStyle(font, HSSFColor.HSSFColorPredefined.BLUE.getIndex());
            setSubTitleRowStyle(cellstyle, font, HSSFColor.HSSFColorPredefined.WHITE.getIndex());
            cellstyle.setRotation((short) 90);
            writeCellValue(row2, ncolumn, "RetVal", cellstyle);
            ncolumn++;
        }

        // Merges only when the function spans two or more columns. With one column there is
        // nothing to merge. With no parameters and a void return, end falls below start and
        // ncolumn comes back unchanged.
        int end = ncolumn - 1;
        if (end > start) {
            sheet.addMergedRegion(new CellRangeAddress(1, 1, start, end));
        }

        return ncolumn;
    }

    /**
     * Fills title rows 1 and 2. Columns 0 to 2 and the five trailing label columns get blank
     * cornflower cells. In full mode the columns between them come from variables, then RTE read,
     * RTE write and non-RTE functions in that order, and each writer returns the column where the
     * next one starts.
     */
    private void writeRowTitle(XSSFWorkbook workbook, XSSFSheet sheet, MockDocument model, boolean bcompact) {
        XSSFRow row1 = sheet.createRow(1);
        XSSFRow row2 = sheet.createRow(2);
        // The return value is ignored here because the loop index already selects the column.
        for (int ncol = 0; ncol < XLS_DATA_COLUMN; ncol++) {
            writeRowTitleBlank(workbook, sheet, row1, row2, ncol);
        }

        int ncolumn = XLS_DATA_COLUMN;
        if (!bcompact) {
            for (AbstractVariable variable : model.getVariables()) {
                ncolumn = writeRowTitleVariable(workbook, sheet, row1, row2, ncolumn, variable);
            }

            for (String funcName : model.getRteReadFunctionNameList()) {
                Function function = model.getFunction(funcName);
                ncolumn = writeRowTitleFunction(workbook, sheet, row1, row2, ncolumn, function);
            }

            for (String funcName : model.getRteWriteFunctionNameList()) {
                Function function = model.getFunction(funcName);
                ncolumn = writeRowTitleFunction(workbook, sheet, row1, row2, ncolumn, function);
            }

            for (String funcName : model.getNonRteFunctionNameList()) {
                Function function = model.getFunction(funcName);
                ncolumn = writeRowTitleFunction(workbook, sheet, row1, row2, ncolumn, function);
            }
        }

        // These five blank columns sit under Variables through Covered Requirements in row zero.
        for (int idx = 0; idx < 5; idx++) {
            ncolumn = writeRowTitleBlank(workbook, sheet, row1, row2, ncolumn);
        }
    }

    /**
     * Both ends are inclusive; when first exceeds last, nothing is written.
     */
    private void writeCellRangeText(XSSFRow row, String text, int first, int last, XSSFCellStyle cellstyle) {
        for (int i = first; i <= last; i++) {
            writeCellValue(row, i, text, cellstyle);
        }
    }

    /**
     * Fills the range with a single space rather than an empty string.
     */
    private void writeTestCaseBlank(XSSFRow row, int first, int last, XSSFCellStyle cellstyle) {
        writeCellRangeText(row, " ", first, last, cellstyle);
    }

    /**
     * Writes two sample test cases from XLS_DATA_ROW. Rows 3 and 4 hold the first with one step,
     * row 5 is a spacer, rows 6 and 7 hold the second, and in full mode row 8 adds its second
     * step. Label columns are addressed as XLS_DATA_COLUMN + ncolumn + k, with k running from 0
     * (Variables) to 4 (Covered Requirements).
     */
    private void writeTestCaseExample(XSSFWorkbook workbook, XSSFSheet sheet, MockDocument model, boolean bcompact) {
        // Create test cases example

        // cell styles for testcase
        int ncolumn = 0;
        // Uses the same width as writeRowZero, so the example cells line up under its labels.
        if (!bcompact) {
            ncolumn = model.getTotalTestDataColumn();
        }
        // Three styles: thin borders only for names, top-aligned wrapped text for steps and
        // multi-line values, and centered top-aligned text for data cells.
        XSSFCellStyle cellstyle_TestCaseName = workbook.createCellStyle();
        setBorderStyle(cellstyle_TestCaseName, BorderStyle.THIN);
        XSSFCellStyle cellstyle_TestcaseStep = workbook.createCellStyle();
        setBorderStyle(cellstyle_TestcaseStep, BorderStyle.THIN);
        cellstyle_TestcaseStep.setVerticalAlignment(VerticalAlignment.TOP);
        setWrapTextStyle(cellstyle_TestcaseStep);
        XSSFCellStyle cellstyle_TestcaseData = workbook.createCellStyle();
        setBorderStyle(cellstyle_TestcaseData, BorderStyle.THIN);
        cellstyle_TestcaseData.setAlignment(HorizontalAlignment.CENTER);
        cellstyle_TestcaseData.setVerticalAlignment(VerticalAlignment.TOP);

        // Write data for test case 1
        XSSFRow row = sheet.createRow(XLS_DATA_ROW);
        writeCellValue(row, 0, "Test_Case_1", cellstyle_TestCaseName);
        writeCellValue(row, 2, "Please enter the description of each test case here.", cellstyle_TestCaseName);
        // Dashes span the data columns and the first four label columns. The requirement IDs go in
        // the last column, where the wrapping step style lets the embedded newline break the line.
        writeCellRangeText(row, "-", XLS_DATA_COLUMN, XLS_DATA_COLUMN + ncolumn + 3, cellstyle_TestcaseData);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 4, "DES_0001;\nDES_0002", cellstyle_TestcaseStep);
        row = sheet.createRow(XLS_DATA_ROW + 1);
        writeCellValue(row, 0, "", cellstyle_TestCaseName);
        writeCellValue(row, 1, "Step 1", cellstyle_TestcaseStep);

        if (!bcompact) {
            // Blanks run from the description column through the last data column; with ncolumn 6
            // that is columns 2 to 8.
            writeTestCaseBlank(row, XLS_DATA_COLUMN - 1, XLS_DATA_COLUMN + ncolumn - 1, cellstyle_TestcaseStep);
        }

        writeCellValue(row, XLS_DATA_COLUMN + ncolumn, "", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 1, "g_var = 3u;", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 2, "function1();\nfunction2();", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 3, "", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 4, "", cellstyle_TestcaseStep);

        // Write a blank row for spacing
        row = sheet.createRow(XLS_DATA_ROW + 2);
        // Spacer row: a single space in every column from 0 through Covered Requirements, giving
        // each a bordered cell.
        writeTestCaseBlank(row, 0, XLS_DATA_COLUMN + ncolumn + 4, cellstyle_TestcaseStep);

        // Write data for test case 2
        row = sheet.createRow(XLS_DATA_ROW + 3);
        writeCellValue(row, 0, "Test_Case_2", cellstyle_TestCaseName);
        writeCellRangeText(row, "", 1, 2, cellstyle_TestcaseData);
        writeCellRangeText(row, "", XLS_DATA_COLUMN, XLS_DATA_COLUMN + ncolumn + 3, cellstyle_TestcaseData);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 4, "DES_0004;\nDES_0005", cellstyle_TestcaseStep);
        row = sheet.createRow(XLS_DATA_ROW + 4);
        writeCellValue(row, 0, "", cellstyle_TestCaseName);
        writeCellValue(row, 1, "Step 1", cellstyle_TestcaseStep);
        if (!bcompact) {
            writeTestCaseBlank(row, XLS_DATA_COLUMN - 1, XLS_DATA_COLUMN + ncolumn - 1, cellstyle_TestcaseStep);
        } else {
            // In compact mode there are no data columns, so only the description column is filled.
            writeCellValue(row, XLS_DATA_COLUMN - 1, "", cellstyle_TestcaseStep);
        }
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn, "", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 1, "", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 2, "funtion2();", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 3, "assert_true(1 == 1);", cellstyle_TestcaseStep);
        writeCellValue(row, XLS_DATA_COLUMN + ncolumn + 4, "", cellstyle_TestcaseStep);
        // Step 2 is only written on the full sheet.
        if (!bcompact) {
            // Write step 2 of test case 2
            row = sheet.createRow(XLS_DATA_ROW + 5);
            writeCellValue(row, 0, "", cellstyle_TestCaseName);
            writeCellValue(row, 1, "Step 2", cellstyle_TestCaseName);
            // This step uses the unwrapped name style for the step label and the blanks.
            writeTestCaseBlank(row, XLS_DATA_COLUMN - 1, XLS_DATA_COLUMN + ncolumn - 1, cellstyle_TestCaseName);
            writeCellRangeText(row, "", XLS_DATA_COLUMN + ncolumn, XLS_DATA_COLUMN + ncolumn + 4,
                    cellstyle_TestcaseStep);
        }

        // Auto size all columns
        for (int i = 0; i <= XLS_DATA_COLUMN + ncolumn + 4; i++) {
            // The second argument has POI include merged cells, such as the merged function names
            // in row 1, when sizing.
            sheet.autoSizeColumn(i, true);
        }

    }

    /**
     * Applies one border style to all four sides.
     */
    private void setBorderStyle(XSSFCellStyle style, BorderStyle borderstyle) {
        style.setBorderTop(borderstyle);
        style.setBorderRight(borderstyle);
        style.setBorderBottom(borderstyle);
        style.setBorderLeft(borderstyle);
    }

    private void setWrapTextStyle(XSSFCellStyle style) {
        style.setWrapText(true);
    }

    /**
     * Writes both sheets into one file, replacing any existing file. The file is opened before the
     * workbook is built, so a failure can leave it empty. An IOException is printed to stderr
     * and passed on to the caller.
     */
    public void write(String fileName, MockDocument model) throws IOException {
        try (FileOutputStream outputStream = new FileOutputStream(new File(fileName))) {
            System.out.println(String.format("Generate Test Case Template %s ...", fileName));
            XSSFWorkbook workbook = new XSSFWorkbook();
            // The full sheet is created first, so it is sheet index 0 and Template2 is index 1.
            writeFullTemplate(model, workbook);
            writeCompactTemplate(model, workbook);
            workbook.write(outputStream);
            outputStream.close();
        } catch (IOException e) {
            System.err.format("IOException: %s%n", e);
            throw e;
        }
    }

    /**
     * Runs the three writers on a new sheet named Template; they fill disjoint rows: 0, then 1 and
     * 2, then 3 onward.
     */
    private void writeFullTemplate(MockDocument model, XSSFWorkbook workbook) throws IOException {
        XSSFSheet sheet = workbook.createSheet("Template");

        writeRowZero(workbook, sheet, model, false);
        writeRowTitle(workbook, sheet, model, false);
        writeTestCaseExample(workbook, sheet, model, false);

    }

    /**
     * Repeats the same steps with the compact flag, leaving out all test data columns.
     */
    private void writeCompactTemplate(MockDocument model, XSSFWorkbook workbook) throws IOException {
        XSSFSheet sheet = workbook.createSheet("Template2");

        writeRowZero(workbook, sheet, model, true);
        writeRowTitle(workbook, sheet, model, true);
        writeTestCaseExample(workbook, sheet, model, true);
    }

}

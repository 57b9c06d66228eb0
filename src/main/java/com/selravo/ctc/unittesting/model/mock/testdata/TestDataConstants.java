/*
 * Holds fixed text labels as public static final strings: eight named as columns and two named as
 * template sheets.
 */
package com.selravo.ctc.unittesting.model.mock.testdata;

public class TestDataConstants {

    public static final String COLUMN_NAME_ASSIGNMENT = "Assignments";

    public static final String COLUMN_NAME_VARIABLES = "Variables";

    public static final String COLUMN_NAME_ASSERTION = "Assertions";

    public static final String COLUMN_NAME_REQUIREMENTS = "Covered Requirements";

    public static final String COLUMN_NAME_FUNCTIONS = "Verified Functions";

    public static final String COLUMN_NAME_DESC = "Description";

    public static final String COLUMN_NAME_STEP = "Step";

    public static final String COLUMN_NAME_TEST_CASE = "Test Case";

    public static final String SHEET_TEMPLATE_NAME = "Template";

    /**
     * Differs from the template sheet name only by a trailing digit, so an exact comparison tells
     * them apart.
     */
    public static final String SHEET_TEMPLATE_COMPACT = "Template2";

}

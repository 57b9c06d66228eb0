/*
 * Generates cmocka C unit-test code from a test-data document and a mock description. write()
 * emits one .c file per test group and then a single TestCases.h header, skipping any group whose
 * name contains "Template". Each test case becomes a void function. Its body holds variable
 * declarations, then, for each step: variable settings, expect_* and will_return calls queued for
 * the __wrap_ mocks, global assignments, calls under test, and assertions. The
 * arrayTestDataManager field is filled by a pre-pass over each test case before its declarations
 * are built, and the struct-input generator reads it again when it writes member assignments.
 */
package com.selravo.ctc.unittesting.codegen;

import com.selravo.ctc.core.codegen.FileType;
import com.selravo.ctc.core.codegen.TextCodeWriter;
import com.selravo.ctc.unittesting.datamanager.ArrayTestDataManager;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.function.Direction;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Parameter;
import com.selravo.ctc.unittesting.model.mock.testdata.FunctionTestData;
import com.selravo.ctc.unittesting.model.mock.testdata.TestCase;
import com.selravo.ctc.unittesting.model.mock.testdata.TestDataXlsDocument;
import com.selravo.ctc.unittesting.model.mock.testdata.TestGroup;
import com.selravo.ctc.unittesting.model.mock.testdata.TestStep;
import com.selravo.ctc.unittesting.model.mock.testdata.VariableTestData;
import com.selravo.ctc.unittesting.model.mock.types.StructType;
import com.selravo.ctc.unittesting.model.mock.types.StructTypeElement;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds array-size state in the instance, and the shown code never clears it, so sizes recorded
 * for one test case stay in the manager while later cases of the same writer are generated.
 */
public class TestCaseWriter extends AbstractWriter{
	/**
	 * Records, per function and parameter name, the pointer test data seen in a test case; its max
	 * array size decides whether generated locals are declared and indexed as arrays.
	 */
	private ArrayTestDataManager arrayTestDataManager=new ArrayTestDataManager();

	/**
	 * cmocka.h relies on types and macros from stddef.h, stdarg.h and setjmp.h, so those are
	 * included before it; the trailing empty string becomes a blank line.
	 */
	protected List<String> generateIncludeFiles() {
		List<String> lines=new ArrayList<String>();
		lines.add(generateIncludeStatement("stddef.h",true));
		lines.add(generateIncludeStatement("stdarg.h",true));
		lines.add(generateIncludeStatement("setjmp.h",true));
		lines.add(generateIncludeStatement("cmocka.h",true));
		lines.add("");
		return lines;
	}

	/**
	 * Replaces every non-word character (anything but letters, digits and underscore) with an
	 * underscore, e.g. "Group 1-A" becomes "Group_1_A", so group names can be used in file names.
	 */
	private String formatValidName(String name) {
		return name.replaceAll("\\W","_");
	}

	/**
	 * Builds the local variable name shared by the declaration and assignment code, e.g. function
	 * Foo and parameter p give Foo_p; array locals add a "var_" prefix on top of this.
	 */
	private String formatVariableName(String functionName,String name) {
		return functionName+"_"+name;
	}
	
	/**
	 * Maps "true" or "false" in any letter case to the TRUE/FALSE macros; any other text passes
	 * through unchanged. Only return values go through this mapping.
	 */
	private String formatData(String name) {
		if (name.toLowerCase().equals("true")) return "TRUE";
		if (name.toLowerCase().equals("false")) return "FALSE";
		return name;
	}
	
	/**
	 * Writes the step variable and its data verbatim as a C assignment, with no boolean mapping.
	 */
	private List<String> generateTestStepVariable(VariableTestData testData, MockDocument mockDoc) {
		List<String> lines=new ArrayList<String>();
		lines.add(String.format("    %s = %s;",testData.getVariable(),testData.getData()));
		return lines;
	}

	/**
	 * Uses the column named "RetVal"; when the step gives no data for it, nothing is queued and
	 * the mock gets no return value from this step.
	 */
	private List<String> generateTestStepFunctionReturnValue(FunctionTestData testData) {
		List<String> lines=new ArrayList<String>();
		String data=testData.getData("RetVal");
		if (data==null) return lines;
		data=formatData(data);
		lines.add(String.format("    /* Set the return value of %s to %s */",testData.getFunction(),data));
		lines.add(String.format("    will_return(__wrap_%s, %s);",testData.getFunction(),data));
		return lines;
	}
	
	/**
	 * Returns no lines when the step has no data for this parameter. Otherwise the parameter's
	 * direction and type choose the generator: struct, pointer-like (pointer, array or pointer
	 * typedef), or base type.
	 */
	private List<String> generateTestStepFunctionParameter(FunctionTestData testData, Function function, Parameter parameter, MockDocument mockDoc) {
		List<String> lines=new ArrayList<String>();
		String data=testData.getData(parameter.getName());
		if (data==null) return lines;
		
		// Only pure IN parameters get expect_* checks; INOUT parameters fall through to the output
		// branch below and are not checked on the way in.
		if (parameter.getDirection()==Direction.IN) {
			if (mockDoc.isStructureType(parameter.getPureType())) {
				lines.addAll(generateStructTypeInParameter(testData,function,parameter,data,(StructType)mockDoc.getType(parameter.getPureType())));
			} else if (parameter.isPointer() || mockDoc.isArray(parameter.getPureType()) || mockDoc.isPointerType(parameter.getPureType())) {
				lines.addAll(generateArrayTypeInParameter(testData,function,parameter,data));				
			} else {
				lines.addAll(generateBaseTypeInParameter(testData,function,parameter,data));		
			}
		}
		
		if (parameter.getDirection()==Direction.OUT || parameter.getDirection()==Direction.INOUT) {
			if (mockDoc.isStructureType(parameter.getPureType())) {
				lines.addAll(generateStructTypeOutParameter(testData,parameter,data,(StructType)mockDoc.getType(parameter.getPureType())));
			} else if (parameter.isPointer() || mockDoc.isArray(parameter.getPureType()) || mockDoc.isPointerType(parameter.getPureType())) {
				// Pointer-like outputs with array-form data queue a count and one value per
				// element; any other data is treated as a single value.
				if (ArrayTestDataManager.isArrayData(data)) {
					lines.addAll(generateArrayTypeOutParameter(testData,function,parameter,data));
				} else {
					lines.addAll(generateComplexTypeOutParameter(testData,function,parameter,data));
				}
			} else {
				lines.addAll(generateBaseTypeOutParameter(testData,function,parameter,data));
			}
		}
		
		return lines;
	}

	/**
	 * Element-wise data is written into var_Foo_p[i] and compared as a block, e.g. three elements
	 * give three assignments and a memory check over 3 * sizeof(var_Foo_p[0]) bytes. Single data
	 * goes into Foo_p and is compared by address over sizeof(Foo_p).
	 */
	private List<String> generateArrayTypeInParameter(FunctionTestData testData, Function function, Parameter parameter, String data) {
		List<String> lines=new ArrayList<String>();
		String variableName=formatVariableName(function.getName(),parameter.getName());
		lines.add(String.format("    /* Expect the parameter %s of function %s will be %s */",parameter.getName(),testData.getFunction(),data));
		String[] dataList=ArrayTestDataManager.getArrayData(data);
		if (ArrayTestDataManager.isArrayData(data)) {
			for (int count=0;count<dataList.length;count++) {
				// Each element is trimmed, so spaces around separators in the test data do not
				// reach the C code.
				lines.add(String.format("    var_%s[%d] = %s;",variableName,count,dataList[count].trim()));
			}
			// use memory compare.
			lines.add(String.format("    expect_memory(__wrap_%s, %s, var_%s, %d * sizeof(var_%s[0]));",testData.getFunction(),parameter.getName(),variableName,dataList.length,variableName));
		} else {
			// Uses the un-prefixed name, which matches the plain declaration that
			// generateTestCaseVariables emits when the recorded max array size is not above zero.
			lines.add(String.format("    %s = %s;",variableName,data));
			lines.add(String.format("    expect_memory(__wrap_%s, %s, %s, sizeof(%s));",testData.getFunction(),parameter.getName(),"&"+variableName,variableName));
		}
		lines.add("");
		return lines;	
	}

	/**
	 * Returns no lines when the data cannot be split into an array.
	 */
	private List<String> generateArrayTypeOutParameter(FunctionTestData testData, Function function, Parameter parameter, String data) {
		List<String> lines=new ArrayList<String>();
		String[] dataList=ArrayTestDataManager.getArrayData(data);
		if (dataList!=null) {
			lines.add(String.format("    /* Set the array <%s> size to %d */",parameter.getName(),dataList.length));
			// The element count is queued before the elements, so the wrapper's mock() calls
			// receive the size first and then each element in index order.
			lines.add(String.format("    will_return(__wrap_%s, %d);",function.getName(),dataList.length));
			lines.add(String.format("    /* Expect the parameter %s of function %s will be %s */",parameter.getName(),testData.getFunction(),data));		
			for (int count=0;count<dataList.length;count++) {
				lines.add(String.format("    will_return(__wrap_%s, %s); /* %s[%d] */",function.getName(),dataList[count].trim(),parameter.getName(),count));
			}
			lines.add("");
		}
		return lines;
	}

	/**
	 * The value is stored in a local of the test function and queued as one element, after a count
	 * of 1, as the wrapper's loop reads them.
	 */
	private List<String> generateComplexTypeOutParameter(FunctionTestData testData, Function function, Parameter parameter, String data) {
		List<String> lines=new ArrayList<String>();
		String variableName=formatVariableName(function.getName(),parameter.getName());
		lines.add(String.format("    /* Set the parameter %s of function %s to %s */",parameter.getName(), testData.getFunction(),data));
		// Assigns to the plain local declared under the same function_param name, so the queued
		// value is the C variable, not the literal text.
		lines.add(String.format("    %s = %s;",variableName,data));
		lines.add(String.format("    will_return(__wrap_%s, 1);",testData.getFunction()));
		lines.add(String.format("    will_return(__wrap_%s, %s);",testData.getFunction(),variableName));
		return lines;
	}

	/**
	 * Only pointer struct parameters are supported. Each struct in the data becomes one group of
	 * member assignments, checked with one expect_memory over all of them.
	 */
	private List<String> generateStructTypeInParameter(FunctionTestData testData, Function function, Parameter parameter, String data, StructType type) {
		List<String> lines=new ArrayList<String>();
		String variableName=formatVariableName(function.getName(),parameter.getName());
		lines.add(String.format("    /* Expect the parameter %s of function %s will be %s */",parameter.getName(),testData.getFunction(),data));
		if (parameter.isPointer()) {			
			List<String[]> structDataList=ArrayTestDataManager.getStructArrayData(data);
			for (int next=0;next<structDataList.size();next++) {
				String[] dataList=structDataList.get(next);
				// Each struct's value list must have exactly one value per declared member;
				// otherwise the whole generation stops with IllegalArgumentException.
				if (type.getElements().size()!=dataList.length) throw(new IllegalArgumentException(String.format("The lenght of test data <%s> does not match (%d vs %d)",type.getName(),type.getElements().size(),dataList.length)));
				int count=0;
				for (StructTypeElement element : type.getElements()) {
					// With a max array size above one the local is declared as an array, so member
					// writes are indexed by struct position; otherwise they go to the single
					// struct. Example: struct S {a, b} with two data entries and max 2 gives
					// Foo_p[0].a, Foo_p[0].b, Foo_p[1].a, Foo_p[1].b.
					if (arrayTestDataManager.getMaxArraySize(function.getName(),parameter.getName())>1) {
						lines.add(String.format("    %s[%d].%s = %s;",variableName,next,element.getName(),dataList[count].trim()));
					} else {
						lines.add(String.format("    %s.%s = %s;",variableName,element.getName(),dataList[count].trim()));
					}
					count++;
				}
			}			
			// The byte length is sizeof of the struct type times the number of data entries, e.g.
			// two entries of S give sizeof(S) * 2; &Foo_p is the same address whether the local is
			// a struct or an array.
			lines.add(String.format("    expect_memory(__wrap_%s, %s, %s, sizeof(%s) * %d);",testData.getFunction(),parameter.getName(),"&"+variableName,parameter.getPureType(),structDataList.size()));
		} else {
			// For a struct passed by value, only an explanatory C comment is emitted and no
			// expectation is generated.
			lines.add(String.format("    /* The expect test for parameter <%s> is not supported. Please change the parameter to (const %s *) and try again.*/",parameter.getName(),parameter.getPureType()));
		}
		lines.add("");
		return lines;
	}

	/**
	 * Queues, for the wrapper, first the number of structs and then each member value in member
	 * declaration order, struct after struct.
	 */
	private List<String> generateStructTypeOutParameter(FunctionTestData testData, Parameter parameter, String data, StructType type) {
		List<String> lines=new ArrayList<String>();

		// get the array dimensions
		List<String[]> structDataList=ArrayTestDataManager.getStructArrayData(data);

		lines.add(String.format("    /* Set the parameter %s size of function %s to %d */",parameter.getName(),testData.getFunction(),structDataList.size()));
		lines.add(String.format("    will_return(__wrap_%s, %d); /* The count of the struct <%s> */",testData.getFunction(),structDataList.size(),parameter.getPureType()));				

		for (String[] dataList : structDataList) {
			lines.add(String.format("    /* Set the parameter %s of function %s to %s */",parameter.getName(), testData.getFunction(),data));
			// A member-count mismatch stops generation with IllegalArgumentException, just as on
			// the input side.
			if (type.getElements().size()!=dataList.length) throw(new IllegalArgumentException(String.format("The lenght of test data <%s> does not match (%d vs %d)",type.getName(),type.getElements().size(),dataList.length)));
			int count=0;
			for (StructTypeElement element : type.getElements()) {
				lines.add(String.format("    will_return(__wrap_%s, %s); /* %s.%s */",testData.getFunction(),dataList[count].trim(),type.getName(),element.getName()));
				count++;
			}
			lines.add("");
		}
		return lines;
	}
		
	/**
	 * The data is queued raw, without the TRUE/FALSE mapping used for return values.
	 */
	private List<String> generateBaseTypeOutParameter(FunctionTestData testData, Function function, Parameter parameter, String data) {
		List<String> lines=new ArrayList<String>();
		lines.add(String.format("    /* Set the parameter %s of function <%s> to %s */",parameter.getName(), testData.getFunction(),data));
		lines.add(String.format("    will_return(__wrap_%s, %s);",testData.getFunction(),data));
		return lines;
	}

	/**
	 * expect_value compares the argument by value against the data text as written.
	 */
	private List<String> generateBaseTypeInParameter(FunctionTestData testData, Function function, Parameter parameter, String data) {
		List<String> lines=new ArrayList<String>();
		lines.add(String.format("    /* Expect the parameter %s of function <%s> will be %s */",parameter.getName(),testData.getFunction(),data));
		lines.add(String.format("    expect_value(__wrap_%s, %s, %s);",testData.getFunction(),parameter.getName(),data));
		return lines;
	}

	/**
	 * Parameters are visited in the order the function reports its names, so their queued values
	 * and expectations follow the mock declaration.
	 */
	private List<String> generateTestStepFunctionData(FunctionTestData testData, MockDocument mockDoc) {
		List<String> lines=new ArrayList<String>();
		lines.add(String.format("    /* %s */",testData.getFunction()));
		Function function=mockDoc.getFunction(testData.getFunction());
		// A step that names a function missing from the mock document stops generation here.
		if (function==null) throw(new IllegalArgumentException(String.format("Invalid mock function name <%s>",testData.getFunction())));
		for (String name : function.getParameterNames()) {
			Parameter parameter=function.getParameter(name);
			lines.addAll(generateTestStepFunctionParameter(testData,function,parameter,mockDoc));
		}
		// The return value is queued after every parameter value for the same wrapper. cmocka
		// hands will_return values to mock() in queue order, so the return value is read last.
		if (!function.getReturnType().equals("void")) lines.addAll(generateTestStepFunctionReturnValue(testData));
		return lines;
	}

	/**
	 * All expectations and queued mock values are emitted before the calling lines, because cmocka
	 * must hold them before the wrapped functions run. Assertions come last, after the calls.
	 */
	private List<String> generateTestStep(TestStep step, MockDocument mockDoc) {
		List<String> lines=new ArrayList<String>();

		// print test step name
		if (!step.getName().equals("")) {
			lines.add(String.format("    /* %s */",step.getName()));
			lines.add("");
		}
		
		// print test step scene description.
		if (step.getDescriptions().size()>0) {
			lines.add("    /*");
			for (String line : step.getDescriptions()) lines.add(String.format("     * %s",line));
			lines.add("     */");
		}

		for (String name : step.getVariables()) {
			VariableTestData testData=step.getVariableTestData(name);
			lines.addAll(generateTestStepVariable(testData,mockDoc));
		}
		// A blank line is only added when the block above produced output, keeping empty sections
		// from leaving gaps.
		if (step.getVariables().size()>0) lines.add("");
		for (String name : step.getFunctions()) {
			FunctionTestData testData=step.getFunctionTestData(name);
			lines.addAll(generateTestStepFunctionData(testData,mockDoc));
		}
		if (step.getFunctions().size()>0) lines.add("");
		
		// Global assignments precede the calls so the code under test sees them.
		lines.addAll(generateAssignments(step));
		lines.addAll(generateCallingFunctions(step));
		lines.addAll(generateAssertions(step));
			
		return lines;
	}

	/**
	 * Each assignment string from the step is emitted as its own statement with a semicolon
	 * appended.
	 */
	private List<String> generateAssignments(TestStep step) {
		List<String> lines=new ArrayList<String>();
		if (step.getAssignments().size()>0) lines.add(String.format("    /* Set the Global Variables */"));
		for (String line : step.getAssignments()) lines.add(String.format("    %s;",line));
		if (step.getAssignments().size()>0) lines.add("");
		return lines;
	}

	/**
	 * Each calling entry is emitted verbatim as a statement, so the test data must hold a full C
	 * call expression.
	 */
	private List<String> generateCallingFunctions(TestStep step) {
		List<String> lines=new ArrayList<String>();
		if (step.getCallingFunctions().size()>0) lines.add(String.format("    /* Calling the functions */"));
		for (String name : step.getCallingFunctions()) lines.add(String.format("    %s;",name));
		if (step.getCallingFunctions().size()>0) lines.add("");
		return lines;
	}

	/**
	 * Assertion strings are emitted verbatim as statements, e.g. an entry written as a cmocka
	 * assert macro call.
	 */
	private List<String> generateAssertions(TestStep step) {
		List<String> lines=new ArrayList<String>();
		if (step.getAssertions().size()>0) lines.add(String.format("    /* Assertions */"));
		for (String name : step.getAssertions()) lines.add(String.format("    %s;",name));
		if (step.getAssertions().size()>0) lines.add("");
		return lines;
	}

	/**
	 * Records, for every pointer or pointer-typedef parameter with data, that data in the manager.
	 * The struct flag tells the manager how to split it. Non-pointer parameters are skipped.
	 */
	private void preProcessTestCaseArrayVariableSize(TestCase testcase, MockDocument mockDoc) {
		for (TestStep step : testcase.getSteps()) {			
			for (String functionName : step.getFunctions()) {
				Function function=mockDoc.getFunction(functionName);				
				// This check runs before generateTestCaseVariables does its own lookups, so those
				// can use the function without a null test.
				if (function==null) throw(new IllegalArgumentException(String.format("function <%s> can not be found",functionName)));
				for (String paramName : function.getParameterNames()) {
					String testData=step.getFunctionTestData(functionName).getData(paramName);
					if (testData==null) continue;
					Parameter parameter=function.getParameter(paramName);
					if (!parameter.isPointer() && !mockDoc.isPointerType(parameter.getPureType())) continue;
					if (mockDoc.isStructureType(parameter.getPureType())) {
						arrayTestDataManager.addTestData(function.getName(),parameter.getName(),testData,true);
					} else {
						arrayTestDataManager.addTestData(function.getName(),parameter.getName(),testData,false);
					}
				}
			}
		}
	}

	/**
	 * Runs the array-size pre-pass first, so getMaxArraySize has data for this test case.
	 * Collected declarations go into a TreeSet, so a variable used by several steps is declared
	 * once and the declarations come out in sorted text order.
	 */
	private List<String> generateTestCaseVariables(TestCase testcase, MockDocument mockDoc) {
		List<String> lines=new ArrayList<String>();
		Set<String> variableList=new TreeSet<String>();
		
		// checking array variable size
		preProcessTestCaseArrayVariableSize(testcase,mockDoc);
		
		for (TestStep step : testcase.getSteps()) {			
			for (String functionName : step.getFunctions()) {
				Function function=mockDoc.getFunction(functionName);				
				for (String paramName : function.getParameterNames()) {
					String testData=step.getFunctionTestData(functionName).getData(paramName);
					if (testData==null) continue;
					Parameter parameter=function.getParameter(paramName);
					String variableName=formatVariableName(functionName,parameter.getName());
					if (mockDoc.isStructureType(parameter.getPureType())) {
						if (parameter.getDirection()==Direction.IN || parameter.getDirection()==Direction.INOUT) {
							// Inside this branch the type is always a struct, so the condition
							// reduces to isPointer(). Only pointer struct parameters get a local,
							// matching generateStructTypeInParameter.
							if (!mockDoc.isStructureType(parameter.getPureType()) || parameter.isPointer()) {
								int maxArraySize=arrayTestDataManager.getMaxArraySize(function.getName(),parameter.getName());
								if (maxArraySize>1) {
									variableList.add(String.format("%s %s[%d]",parameter.getPureType(),variableName,maxArraySize));
								} else {
									variableList.add(String.format("%s %s",parameter.getPureType(),variableName));
								}
							}
						}
					} else if (parameter.isPointer() || mockDoc.isPointerType(parameter.getPureType())) {
						// The element type comes from the typedef's base type with pointer parts
						// removed; void becomes uint8 so that an array of it can be declared.
						String baseType=MockDocument.getPureType(mockDoc.getBaseType(parameter.getPureType()));
						if (baseType.equals("void")) baseType="uint8";
						if (arrayTestDataManager.getTotalArrayTestData(function.getName(),parameter.getName())>0) {
							int maxArraySize=arrayTestDataManager.getMaxArraySize(function.getName(),parameter.getName());
							// With a max size above zero, only IN and INOUT parameters get an
							// array local, because array output data is queued by will_return
							// without a variable. Otherwise a single local of the base type is
							// declared for either direction.
							if (maxArraySize>0) {
								if (parameter.getDirection()==Direction.IN || parameter.getDirection()==Direction.INOUT) {
									variableList.add(String.format("%s var_%s[%d]",baseType,variableName,maxArraySize));
								}
							} else {
								variableList.add(String.format("%s %s",baseType,variableName));
							}
						}						
					}				
				}
			}
		}
			
		// Test-case variables from the data are written before the generated locals; each gets a
		// trailing semicolon.
		for (String line : testcase.getVariables()) lines.add(String.format("    %s;",line));
		for (String variable : variableList) lines.add(String.format("    %s;",variable));
		if (variableList.size()+testcase.getVariables().size()>0) lines.add("");
		return lines;
	}

	/**
	 * Builds a Doxygen-style block: description lines, if any, then the test case ID, the
	 * comma-joined requirements and the state parameter.
	 */
	private List<String> generateTestCaseComments(TestCase testcase) {
		List<String> lines=new ArrayList<String>();
		lines.add("/**");
		if (!testcase.getDescription().equals("")) {
			// The description is split on newlines so each line gets its own " * " prefix.
			for (String line : testcase.getDescription().split("[\n]")) {
				lines.add(String.format(" * %s",line));
			}
			lines.add(" *");
		}
		lines.add(String.format(" * Test case ID: %s",testcase.getName()));
		lines.add(String.format(" * Requirement under test: %s",String.join(", ",testcase.getRequirements())));
		lines.add(" *");
		lines.add(" * @param[inout] state The handler of test setup/teardown");
		lines.add(" */");
		return lines;
	}

	/**
	 * Emits the test as a cmocka-style function named after the test case, taking void ** state.
	 * Declarations come first, then the steps in order.
	 */
	public List<String> generateTestCase(TestCase testcase, MockDocument mockDoc) {
		List<String> lines=new ArrayList<String>();

		// generate comments
		lines.addAll(generateTestCaseComments(testcase));

		// generate testcase.
		lines.add(String.format("void %s(void ** state) {",testcase.getName()));
		lines.addAll(generateTestCaseVariables(testcase,mockDoc));
		for (TestStep step : testcase.getSteps()) lines.addAll(generateTestStep(step,mockDoc));
		lines.add("}");

		return lines;
	}

    /**
     * Files are created by relative name, so they land in the process working directory; an
     * existing file of the same name is overwritten.
     */
    private void writeSourceFiles(TestDataXlsDocument testDataDoc, MockDocument mockDoc) throws IOException {
        for (String name : testDataDoc.getTestGroupNameList()) {
        	TestGroup group=testDataDoc.getTestGroup(name);
        	// Groups whose name contains "Template" anywhere produce no file.
        	if (group.getName().contains("Template")) continue;
        	
        	// save c file
			String filename=formatValidName(group.getName())+"_Test.c";
	        // Each group gets its own file. An IOException is printed and passed on to the caller.
	        try (FileWriter fw = new FileWriter(filename)) {
	            // The TextCodeWriter is closed before the FileWriter, as inner try-with-resources
	            // blocks close first.
	            try (TextCodeWriter writer = new TextCodeWriter(fw)) {
	                System.out.println(String.format("Saving %s ...",filename));
	                
	                // write head
	                writer.header(filename, "", "unit test for <>", FileType.C_SOURCE_FILE);
	                
	                // include files
	                List<String> lines=new ArrayList<String>();
	                lines.addAll(generateIncludeFiles());
	                // The group's own header name is built with the same sanitising as the .c file
	                // name, e.g. "Group_1_A_Test.h".
	                lines.add(generateIncludeStatement(formatValidName(group.getName())+"_Test.h",false));
	                lines.add("");
	            
	                // write test case functions
	        		for (TestCase testcase : group.getTestCases()) lines.addAll(generateTestCase(testcase,mockDoc));
	        		// All lines of the file are built in memory before any are written. An
	        		// exception from generation stops before writing the body, after the header
	        		// has been written.
	        		for (String line : lines) writer.writeLine(line);

	                // write footer
	        		writer.footer(filename, FileType.C_SOURCE_FILE);
	            }    
	        } catch (IOException e) {
	            System.err.format("IOException: %s%n", e);
	            // Rethrowing stops the loop at the first failing group. write() then never reaches
	            // the header file.
	            throw e;
	        }
        }
    }
    
    /**
     * Writes one header for all non-template groups. Each group gets a comment block listing its
     * test names and then the function prototypes matching the generated definitions.
     */
    private void writeHeadFile(String filename, TestDataXlsDocument testDataDoc) throws IOException {
        try (FileWriter fw = new FileWriter(filename)) {
            try (TextCodeWriter writer = new TextCodeWriter(fw)) {
                System.out.println(String.format("Saving %s ...",filename));
                
                // write head
                writer.header(filename, "", "unit test for <>", FileType.C_HEADER_FILE);
                
                // write testcases declaration
		        for (String name : testDataDoc.getTestGroupNameList()) {
		        	TestGroup group=testDataDoc.getTestGroup(name);
		        	if (group.getName().contains("Template")) continue;
		        	
		        	// group comments
		        	writer.writeLine(String.format("/* %s */",group.getName()));
		        	writer.writeLine(String.format("/* "));
		        	for (TestCase testcase : group.getTestCases()) {
		        		// These entries sit inside the C comment opened above, so they are not
		        		// compiled. Each is written in the form of a cmocka_unit_test entry, with
		        		// a trailing comma.
		        		writer.writeLine(String.format("\t\tcmocka_unit_test(%s),",testcase.getName()));
		        	}
		        	writer.writeLine(String.format(" */"));
		        	writer.newLine();
		        	
		        	// functions
		        	for (TestCase testcase : group.getTestCases()) {
		        		// The prototype signature must match the definition line produced by
		        		// generateTestCase.
		        		writer.writeLine(String.format("void %s(void ** state);",testcase.getName()));
		        	}	    
		        	writer.newLine();
		        }

                // write end
        		writer.footer(filename, FileType.C_HEADER_FILE);
            }    
        } catch (IOException e) {
            System.err.format("IOException: %s%n", e);
            throw e;
        }    	
    }
    
	/**
	 * Source files are written first. An IOException from any of them propagates before
	 * TestCases.h is written.
	 */
	public void write(TestDataXlsDocument testDataDoc, MockDocument mockDoc) throws IOException {
		// write source(.c) files
		writeSourceFiles(testDataDoc,mockDoc);
		
		// write header (.h) file
		writeHeadFile("TestCases.h",testDataDoc);
	}

}

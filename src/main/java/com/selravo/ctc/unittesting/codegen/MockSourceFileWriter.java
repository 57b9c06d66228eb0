/*
 * Generates a cmocka mock C source file for one functionality from a MockDocument and its
 * Functionality. write opens the file, puts a header first, then concatenates the generated lines
 * (include statements, global variables, global arrays, wrapper functions) and ends with a footer.
 * Each wrapper is preceded by a block comment telling the test author which expect_* and
 * will_return calls to queue. Both the comment and the wrapper branch on each parameter's
 * direction and on whether the document classes its pure type as simple, structure, array or
 * pointer type. Each generate method builds and returns a fresh list.
 */
package com.selravo.ctc.unittesting.codegen;

import com.selravo.ctc.core.codegen.FileType;
import com.selravo.ctc.core.codegen.TextCodeWriter;
import com.selravo.ctc.unittesting.model.mock.AbstractVariable;
import com.selravo.ctc.unittesting.model.mock.Array;
import com.selravo.ctc.unittesting.model.mock.Functionality;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.Variable;
import com.selravo.ctc.unittesting.model.mock.function.Direction;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Parameter;
import com.selravo.ctc.unittesting.model.mock.types.AbstractType;
import com.selravo.ctc.unittesting.model.mock.types.StructType;
import com.selravo.ctc.unittesting.model.mock.types.StructTypeElement;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MockSourceFileWriter extends AbstractWriter {

	public MockSourceFileWriter() {
	}

	public void write(String filename, MockDocument doc, Functionality functionality) throws IOException {
		// The writer is closed before the file writer. An IOException is printed and passed on,
		// so a half-written file can be left behind but the caller is told.
		try (FileWriter fw = new FileWriter(filename); TextCodeWriter writer = new TextCodeWriter(fw)) {
			// The progress message goes to standard output before any content is written.
			System.out.println(String.format("Saving %s ...", filename));
			writer.header(filename, functionality.getName(), "mock file for " + functionality.getName(), FileType.C_SOURCE_FILE);

			List<String> lines = new ArrayList<String>();
			// Declarations are collected before the wrapper bodies so that the emitted C declares
			// globals ahead of the functions that follow.
			lines.addAll(generateIncludeStatements(functionality));
			lines.addAll(generateVariables(functionality));
			lines.addAll(generateArrays(functionality));
			lines.addAll(generateWrapFunctions(doc, functionality));

			for (String s : lines) {
				writer.writeLine(s);
			}
			writer.footer(filename, FileType.C_SOURCE_FILE);
		} catch (IOException e) {
			System.err.format("IOException: %s%n", e);
			throw e;
		}
	}

	/**
	 * This returns an empty list when the parameter's type is not a StructType. The count comes
	 * first, then the elements of each index, in the order the wrapper reads them.
	 */
	private List<String> generateWrapFunctionStructParameterReturnValueComment(MockDocument doc, String functionName, Parameter parameter) {
		List<String> lines = new ArrayList<String>();
		AbstractType type = doc.getType(parameter.getPureType());
		if (type instanceof StructType) {
			// The queued count drives the loop in the wrapper; for example a struct with elements
			// a and b needs one count, then a and b for each index up to that count.
			lines.add(String.format(" *     %s: will_return(%s, count);", parameter.getName(), "__wrap_" + functionName));
			for (StructTypeElement element : ((StructType) type).getElements()) 
				lines.add(String.format(" *     %s: will_return(%s, return_param);", parameter.getName() + "[next]." + element.getName(), "__wrap_" + functionName));
			return lines;
		}
		return lines;
	}

	private List<String> generateWrapFunctionStructParameterReturnValue(MockDocument doc, String functionName, Parameter parameter) {
		List<String> lines = new ArrayList<String>();
		AbstractType type = doc.getType(parameter.getPureType());
		if (type instanceof StructType) {
			// total and next are declared by generateWrapFunction only when hasArrayParameter
			// returns true, which holds whenever this branch is reached for an OUT or INOUT
			// parameter.
			lines.add("    total = (uint16) mock_type(uint16);");				
			lines.add("    for (next = 0; next < total; next ++){");	
			
			for (StructTypeElement element : ((StructType) type).getElements()) 
				lines.add(String.format("        %s = (%s) mock_type(%s);", parameter.getName() + "[next]." + element.getName(),
						element.getType(), element.getType()));
			
			lines.add("    }");
			return lines;
		}
		return lines;
	}

	private List<String> generateWrapFunctionComment(MockDocument doc, Function function) {
		List<String> lines = new ArrayList<String>();
		lines.add("/**");
		lines.add(String.format(" * @brief %s", " Mock the " + function.getName()));
		lines.add(" * ");
		lines.add(" * How to use them in the unit test:");
		
		// The Parameter heading is added only when there is at least one parameter, so a
		// parameterless function shows only the return value part.
		if (function.getParameterNames().size() > 0)
			lines.add(" * - Parameter");
		
		for (String parameterName : function.getParameterNames()) {
			Parameter parameter = function.getParameter(parameterName);
			// For input, a simple type is compared by value and any other type by memory contents.
			// The exception is a structure passed by value, which only gets a note suggesting a
			// const pointer instead.
			if (parameter.getDirection() == Direction.IN || parameter.getDirection() == Direction.INOUT)	{
				if (doc.isSimpleType(parameter.getPureType()))
					lines.add(String.format(" *     %s: expect_value(%s, %s, expect_value);", parameter.getName(), "__wrap_" + function.getName(), parameter.getName()));
				else if (doc.isStructureType(parameter.getPureType()) && parameter.isPointer() == false) 
					lines.add(String.format(" *     %s: It is not testable and it can be changed from <%s %s> to <const %s * %s>",
						parameter.getName(), parameter.getPureType(), parameter.getName(), parameter.getPureType(), parameter.getName()));
				else
					lines.add(String.format(" *     %s: expect_memory(%s, %s, &expect_value, sizeof(expect_value));", parameter.getName(), "__wrap_" + function.getName(), parameter.getName()));
			}
			
			if (parameter.getDirection() == Direction.OUT || parameter.getDirection() == Direction.INOUT)	{
				// Pointers and arrays take a count first, then one value per element, as the
				// wrapper's loop reads them.
				if (doc.isSimpleType(parameter.getPureType()) && !parameter.isPointer()) {
					lines.add(String.format(" *     %s: will_return(%s, return_param);", parameter.getName(), "__wrap_" + function.getName()));
				} else if (doc.isStructureType(parameter.getPureType())) {
					lines.addAll(generateWrapFunctionStructParameterReturnValueComment(doc, function.getName(), parameter));
				} else if (parameter.isPointer() || doc.isArray(parameter.getPureType()) || doc.isPointerType(parameter.getPureType())) {
					lines.add(String.format(" *     %s: will_return(%s, count);", parameter.getName(), "__wrap_" + function.getName()));
					lines.add(String.format(" *     %s[next]: will_return(%s, return_param);", parameter.getName(), "__wrap_" + function.getName()));
				} else 	{
					// This applies to an output that is neither a simple non-pointer, a structure,
					// a pointer nor an array type.
					lines.add(String.format(" *     %s: will_return(%s, cast_ptr_to_largest_integral_type(&return_param));", parameter.getName(), "__wrap_" + function.getName()));
				}
			}
		}
		
		// The return value is listed last because the wrapper reads it after every output
		// parameter, and cmocka hands out queued values in the order they were queued.
		if (!function.getReturnType().equals("void")) {	
			lines.add(" * - Return Value");	
			lines.add(String.format(" *     will_return(%s, return_value);", "__wrap_" + function.getName()));
		}
		lines.add(" */");
		lines.add("");
		return lines;
	}

	/**
	 * This decides whether the wrapper declares the loop variables next and total. The struct,
	 * pointer and array output branches emit loops that use them.
	 */
	private boolean hasArrayParameter(MockDocument doc, Function function) {
		for (String parameterName : function.getParameterNames()) {
			Parameter parameter = function.getParameter(parameterName);
			if (parameter.getDirection() == Direction.OUT || parameter.getDirection() == Direction.INOUT) {
				// The first OUT or INOUT parameter that matches ends the search. Parameters that
				// are IN only never cause the loop variables to be declared.
				if (doc.isStructureType(parameter.getPureType())) 
					return true;
				
				if (parameter.isPointer() || doc.isArray(parameter.getPureType()) || doc.isPointerType(parameter.getPureType())) 
					return true;
			}
		}
		return false;
	}
	
	private List<String> generateWrapFunction(MockDocument doc, Function function) {
		List<String> lines = new ArrayList<String>();
		// The signature is the return type, the name prefixed with __wrap_, then the parameter
		// string, with the opening brace on the same line.
		lines.add(String.format("%s %s%s{", function.getReturnType(), "__wrap_" + function.getName(), function.getParameterString()));
		
		if (hasArrayParameter(doc, function)) 
			lines.add("    uint16 next, total;");
		
		lines.add("");
		for (String parameterName : function.getParameterNames()) {
			Parameter parameter = function.getParameter(parameterName);
			if (parameter.getDirection() == Direction.IN || parameter.getDirection() == Direction.INOUT)	{
				// Pointer parameters are checked first, so a pointer to a structure uses
				// check_expected_ptr rather than the structure note.
				if (parameter.isPointer() || doc.isPointerType(parameter.getPureType())) {
					lines.add(String.format("    check_expected_ptr(%s);", parameter.getName()));
					lines.add("");
				} else if (doc.isStructureType(parameter.getPureType())) {
					// A structure passed by value gets a C comment instead of a check, which
					// matches the untestable note in the usage comment.
					lines.add(String.format("    // Please change the parameter %s const %s * %s", parameter.getName(), parameter.getPureType(), parameter.getName()));
					lines.add("");
				} else
					lines.add(String.format("    check_expected(%s);", parameter.getName()));
			}
			
			if (parameter.getDirection() == Direction.OUT || parameter.getDirection() == Direction.INOUT)	{
				// For example, an OUT pointer buf of pure type uint8 yields a total read followed
				// by a loop assigning buf[next] = (uint8) mock_type(uint8). The test therefore
				// queues the count and then that many values.
				if (doc.isStructureType(parameter.getPureType())) 
					lines.addAll(generateWrapFunctionStructParameterReturnValue(doc, function.getName(), parameter));
				else if (parameter.isPointer() || doc.isArray(parameter.getPureType()) || doc.isPointerType(parameter.getPureType())) {
					lines.add(String.format("    total = (uint16) mock_type(uint16);"));
					lines.add(String.format("    for (next = 0; next < total; next ++){"));
					lines.add(String.format("        %s[next] = (%s) mock_type(%s);", parameter.getName(), parameter.getPureType(), parameter.getPureType()));
					lines.add(String.format("    }"));
				} else	
					lines.add(String.format("    *%s = (%s) mock_type(%s);", parameter.getName(), parameter.getPureType(), parameter.getPureType()));
			}
		}
		
		// The return is read after all output parameters, so the test must queue it last.
		if (!function.getReturnType().equals("void")) {	
			lines.add("");
			lines.add(String.format("    return (%s) mock_type(%s);", function.getReturnType(), function.getReturnType()));
		}
		lines.add("}");
		lines.add("");
		
		return lines;
	}

	public List<String> generateWrapFunctions(MockDocument doc, Functionality functionality) {
		List<String> lines = new ArrayList<String>();
		for (Function function : functionality.getFunctions()) {
			lines.addAll(generateWrapFunctionComment(doc, function));
			lines.addAll(generateWrapFunction(doc, function));
		}
		
		// A trailing blank line is added only when at least one wrapper was emitted; the include,
		// variable and array sections follow the same rule.
		if (functionality.getFunctions().size() > 0)
			lines.add("");
		
		return lines;
	}

	public List<String> generateIncludeStatements(Functionality functionality) {
		List<String> lines = new ArrayList<String>();

		// cmocka.h relies on stddef.h, stdarg.h and setjmp.h being included before it, so these
		// three come first.
		lines.add(generateIncludeStatement("stddef.h", true));
		lines.add(generateIncludeStatement("stdarg.h", true));
		lines.add(generateIncludeStatement("setjmp.h", true));
		lines.add(generateIncludeStatement("cmocka.h", true));
		
		// The functionality's own header is included last, after the test framework headers.
		lines.add(generateIncludeStatement(functionality.getBaseHeaderFile()));
		
		lines.add("");
		return lines;
	}

	public List<String> generateVariables(Functionality functionality) {
		List<String> lines = new ArrayList<String>();

		for (AbstractVariable abstractVariable : functionality.getVariables()) {
			// Every entry is expected to be a Variable; any other subtype throws
			// ClassCastException here.
			Variable variable = (Variable) abstractVariable;

			// With type uint8, name x and an empty value this emits "uint8 x;"; with value 5 it
			// emits "uint8 x = 5;".
			if (variable.getValue().equals(""))
				lines.add(String.format("%s %s;", variable.getType(), variable.getName()));
			else
				lines.add(String.format("%s %s = %s;", variable.getType(), variable.getName(), variable.getValue()));
		}

		if (functionality.getVariables().size() > 0)
			lines.add("");

		return lines;
	}

	public List<String> generateArrays(Functionality functionality) {
		List<String> lines = new ArrayList<String>();

		for (AbstractVariable abstractArray : functionality.getArrays()) {
			Array variable = (Array) abstractArray;

			// For example, type uint8, name buf and size 4 emit "uint8 buf[4];". Arrays never get
			// an initializer.
			lines.add(String.format("%s %s[%d];", variable.getType(), variable.getName(), variable.getSize()));
		}

		if (functionality.getArrays().size() > 0)
			lines.add("");

		return lines;
	}
}

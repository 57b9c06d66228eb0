package com.selravo.ctc.unittesting.codegen;

import com.selravo.ctc.core.codegen.FileType;
import com.selravo.ctc.core.codegen.TextCodeWriter;
import com.selravo.ctc.unittesting.model.mock.AbstractVariable;
import com.selravo.ctc.unittesting.model.mock.Array;
import com.selravo.ctc.unittesting.model.mock.Functionality;
import com.selravo.ctc.unittesting.model.mock.IncludeFile;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Prototype;
import com.selravo.ctc.unittesting.model.mock.macro.Macro;
import com.selravo.ctc.unittesting.model.mock.types.AbstractType;
import com.selravo.ctc.unittesting.model.mock.types.EnumType;
import com.selravo.ctc.unittesting.model.mock.types.EnumTypeElement;
import com.selravo.ctc.unittesting.model.mock.types.StructType;
import com.selravo.ctc.unittesting.model.mock.types.StructTypeElement;
import com.selravo.ctc.unittesting.model.mock.types.Typedef;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a Functionality model into a C mock header, emitting each block as a list of lines.
 */
public class MockHeaderFileWriter extends AbstractWriter {
	/**
	 * @param includeFiles files to be included
	 * @return The list contained the #include statement
	 */
	public List<String> generateIncludeFiles(List<IncludeFile> includeFiles) {
		List<String> lines = new ArrayList<>();
		
		for (IncludeFile includeFile : includeFiles) {
			lines.add(this.generateIncludeStatement(includeFile.getName()));
		}

		// Add a newline to separate the #include declaration and the following body
		if (includeFiles.size() > 0) {
			// The blank separator is added only when at least one include was written.
			lines.add("");
		}

		return lines;
	}

	private List<String> generateTypedef(Typedef typedef) {
		List<String> lines = new ArrayList<>();

		lines.add(String.format("typedef %s %s;", typedef.getType(), typedef.getName()));
		
		return lines;
	}
	
	private List<String> generateEnumType(EnumType type) {
		List<String> lines = new ArrayList<>();
		
		lines.add(String.format("typedef enum {"));
		
		for (EnumTypeElement typeElement : type.getElements()) {
			// Every element gets an explicit value. The trailing comma after the last one is valid
			// from C99 on.
			lines.add(String.format("    %s = %s,", typeElement.getName(), typeElement.getValue()));
		}
		
		lines.add(String.format("} %s;", type.getName()));
		
		return lines;
	}
	
	private List<String> generateStructType(StructType structType) {
		List<String> lines = new ArrayList<>();
		
		// GCC's packed attribute removes padding, so the layout follows member order byte for
		// byte.
		lines.add(String.format("typedef struct __attribute__((__packed__)) {"));
		
		for (StructTypeElement structTypeElement : structType.getElements()) {
			lines.add(String.format("    %s %s;", structTypeElement.getType(), structTypeElement.getName()));
		}
		
		lines.add(String.format("} %s;", structType.getName()));		

		return lines;
	}
	
	/**
	 * Generate the code definition for data types: typedef, struct and enum
	 * 
	 * @param types
	 * @return
	 */
	public List<String> generateTypes(List<AbstractType> types) {
		List<String> lines = new ArrayList<>();

		for (AbstractType type : types) {
			if (type instanceof  Typedef) {
				// Generate the Typedef declaration
				lines.addAll( this.generateTypedef((Typedef) type) );
			} else if (type instanceof StructType) {
				// Generate the struct type declaration
				lines.addAll( this.generateStructType((StructType) type) );
			} else if (type instanceof EnumType) {
				// Generate the enum type declaration
				lines.addAll( this.generateEnumType((EnumType) type) );
			}
			
			// A blank line follows every type, including types of an unhandled kind, which produce
			// only the blank line.
			lines.add("");
		}

		return lines;
	}

	/**
	 * @param functions
	 * @return list contained the function declaration
	 */
	public List<String> generateFunctions(List<Function> functions) {
		List<String> lines = new ArrayList<>();

		// Header comment and trailing blank line appear only for a non-empty list.
		if (functions.size() > 0) {
			lines.add("/* Function Prototypes */");
		}
		
		// The function declaration
		for (Function function : functions) {
			StringBuilder line = new StringBuilder();
			line.append(String.format("extern %s %s", function.getReturnType(), function.getName()));
			// The parameter string is appended as is, so it must carry its own parentheses.
			line.append(function.getParameterString());
			line.append(";");
			
			lines.add(line.toString());
		}
		
		// Add a empty line to finish the Function declaration block
		if (functions.size() > 0) {
			lines.add("");
		}
		
		return lines; 
	}

	/**
	 * Generate the extern declarations of the external function prototypes
	 *
	 * @param prototypes
	 * @return
	 */
	public List<String> generatePrototypes(List<Prototype> prototypes) {
		List<String> lines = new ArrayList<>();

		if (prototypes.size() > 0) {
			lines.add("/* External Function Prototypes */");
		}		
		
		for (Prototype prototype : prototypes) {
			StringBuilder line = new StringBuilder();
			line.append(String.format("extern %s %s", prototype.getReturnType(), prototype.getName()));
			line.append(prototype.getParameterString());
			line.append(";");

			lines.add(line.toString());
		}
		
		// Add a empty line to finish the Prototype declaration block
		if (prototypes.size() > 0) {
			lines.add("");
		}
		
		return lines;
	}	
	
	public List<String> generateVariableDeclaration(List<AbstractVariable> variables) {
		List<String> lines = new ArrayList<>();

		for (AbstractVariable variable : variables) {
			lines.add(String.format("extern %s %s;", variable.getType(), variable.getName()));
		}

		// Add a empty line to finish the Variable declaration block
		if (variables.size() > 0) {
			lines.add("");
		}
		
		return lines;
	}
	
	public List<String> generateArrayDeclaration(List<AbstractVariable> arrays) {
		List<String> lines = new ArrayList<>();

		for (AbstractVariable var : arrays) {
			// Precondition: every element is an Array, otherwise ClassCastException.
			Array array = (Array) var;
			
			lines.add(String.format("extern %s %s[%d];", array.getType(), array.getName(), array.getSize()));
		}

		// Add a empty line to finish the Array declaration block
		if (arrays.size() > 0) {
			lines.add("");
		}
		
		return lines;
	}
	
	public List<String> generateMacroDefinition(List<Macro> macros) {
		List<String> lines = new ArrayList<>();

		for (Macro macro : macros) {
			// An empty value gives a flag-style define with no value.
			if (macro.getValue().equals("")) {
				lines.add(String.format("#define %s", macro.getName()));
				continue;
			}
			
			// Get the integer value in the macro and convert it to another: decimal, hexa
			Pattern p = Pattern.compile("(-?\\d+)u?");
			Matcher m = p.matcher(macro.getValue());
			
			if (m.matches()) {
				String digits = m.group(1);
				// Unsigned parsing accepts up to 2^64-1. Larger numbers throw
				// NumberFormatException, which write() does not catch.
				long value = digits.startsWith("-") ? Long.parseLong(digits) : Long.parseUnsignedLong(digits);

				// Name padded to 40 columns, value to 10. Example: "42u" gives "DEC: 42, HEX:
				// 0x002A". -1 prints as 0xFFFFFFFFFFFFFFFF.
				lines.add(String.format("#define %-40s %-10s /* DEC: %s, HEX: 0x%04X */", macro.getName(), macro.getValue(),
						digits.startsWith("-") ? Long.toString(value) : Long.toUnsignedString(value), value));
				continue;
			} 
			
			lines.add(String.format("#define %-40s %-10s", macro.getName(), macro.getValue()));
		}

		// Add a empty line to finish the Macro definition block
		if (macros.size() > 0) {
			lines.add("");
		}
		
		return lines;
	}
	
	/**
	 * Write the mock header file
	 * 
	 * @param filename
	 * @param functionality
	 */
	public void write(String filename, Functionality functionality) throws IOException {
        // Without append, any existing file is truncated.
        try (FileWriter fw = new FileWriter(filename);
             TextCodeWriter writer = new TextCodeWriter(fw))
        {
			System.out.println(String.format("Saving %s ...", filename));
        	
			// The document header
        	writer.header(
        		functionality.getBaseHeaderFile(),
				functionality.getName(), 
				"mock file for " + functionality.getName(),
        		FileType.C_HEADER_FILE
        	);
        	
        	// Generate the core body of the document
        	List<String> lines = new ArrayList<String>();
        	// Block order matters: C needs macros and types declared before the variables, arrays
        	// and functions that use them.
        	lines.addAll(this.generateIncludeFiles(functionality.getIncludeFiles()));
        	lines.addAll(this.generateMacroDefinition(functionality.getMacros()));
        	lines.addAll(this.generateTypes(functionality.getTypes()));
        	lines.addAll(this.generateVariableDeclaration(functionality.getVariables()));
        	lines.addAll(this.generateArrayDeclaration(functionality.getArrays()));
        	lines.addAll(this.generateFunctions(functionality.getFunctions()));
        	lines.addAll(this.generatePrototypes(functionality.getPrototypes()));
        	
			// Write the the core document
        	for (String line : lines) {
        		writer.writeLine(line);
        	}

        	// The document footer
        	writer.footer(filename, FileType.C_HEADER_FILE);
        } catch (IOException e) {
        	// Only IOException is caught here; runtime exceptions from the generators propagate.
        	System.err.format("IOException: %s%n", e);
        	throw e;
        }
	}	
}

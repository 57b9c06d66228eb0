/*
 * Collects the declarations parsed for one mocked unit: its header, source and wrap file names,
 * include files, types, macros, functions, prototypes and variables. Items are appended through
 * the add methods and read back either as the live backing lists or as new lists filtered by
 * subtype. MockDocument.addFunctionality copies the functions, variables and types into its own
 * name-keyed indexes at call time, so an instance should be filled before it is handed over.
 */
package com.selravo.ctc.unittesting.model.mock;

import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Prototype;
import com.selravo.ctc.unittesting.model.mock.macro.Macro;
import com.selravo.ctc.unittesting.model.mock.types.AbstractType;
import com.selravo.ctc.unittesting.model.mock.types.EnumType;
import com.selravo.ctc.unittesting.model.mock.types.StructType;
import com.selravo.ctc.unittesting.model.mock.types.Typedef;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

public class Functionality {
	private String name = "";
	private String headerFile = "";
	private String sourceFile = "";
	private String wrapFile = "";
	private List<IncludeFile> includeFiles = new ArrayList<IncludeFile>();
	private List<AbstractType> types = new ArrayList<AbstractType>();
	private List<Macro> macros = new ArrayList<Macro>();
	private List<Function> functions = new ArrayList<Function>();
	private List<Prototype> prototypes = new ArrayList<Prototype>();
	/**
	 * Holds both scalar variables and arrays; getVariables and getArrays split them by subtype.
	 */
	private List<AbstractVariable> variables = new ArrayList<AbstractVariable>();
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The whole stored path must match the pattern, which ends in ".h". Anything else, including
	 * the empty default, throws IllegalArgumentException instead of returning a value.
	 */
	public String getHeaderFile() {
		Pattern pattern = Pattern.compile("[\\w-\\/\\.]+\\.h");
		Matcher match = pattern.matcher(headerFile);
		if (!match.matches()) {
			throw new IllegalArgumentException(String.format("Invalid header filename <%s>", headerFile));
		}
		return headerFile;
	}
	
	/**
	 * Strips directories first, so "inc/Foo_Bar.h" yields "Foo_Bar.h". The remaining name may hold
	 * only word characters and hyphens before ".h"; otherwise the IllegalArgumentException message
	 * quotes the full stored path.
	 */
	public String getBaseHeaderFile() {
		String basename = FilenameUtils.getName(headerFile);
		Pattern pattern = Pattern.compile("[\\w-]+\\.h");
		Matcher match = pattern.matcher(basename);
		if (!match.matches()) {
			throw new IllegalArgumentException(String.format("Invalid header filename <%s>", headerFile));
		}
		return basename;
	}

	public void setHeaderFile(String headerFile) {
		this.headerFile = headerFile;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	/**
	 * An unset or empty wrap file name falls back to "wrap.txt".
	 */
	public String getWrapFile() {
		if (wrapFile.equals("")) {
			return "wrap.txt";
		} else {
			return wrapFile;
		}
	}

	public void setWrapFile(String wrapFile) {
		this.wrapFile = wrapFile;
	}

	/**
	 * Returns the backing list itself, so changes made through it affect this object, while the
	 * three type filters below build new lists.
	 */
	public List<AbstractType> getTypes() {
		return types;
	}
	
	public List<AbstractType> getTypedefs() {
		return types.stream().filter(t -> t instanceof Typedef).collect(Collectors.toList());
	}
	
	public List<AbstractType> getStructTypes() {
		return types.stream().filter(t -> t instanceof StructType).collect(Collectors.toList());
	}
	
	public List<AbstractType> getEnumTypes() {
		return types.stream().filter(t -> t instanceof EnumType).collect(Collectors.toList());
	}
	
	public void addType(AbstractType type) {
		this.types.add(type);
	}
	
	public List<IncludeFile> getIncludeFiles() {
		return includeFiles;
	}

	public void addIncludeFile(IncludeFile includeFile) {
		this.includeFiles.add(includeFile);
	}

	public List<Macro> getMacros() {
		return macros;
	}

	public void addMacro(Macro macro) {
		this.macros.add(macro);
	}
	
	public List<Function> getFunctions() {
		return this.functions;
	}

	public void addFunction(Function function) {
		this.functions.add(function);
	}
	
	public List<Prototype> getPrototypes() {
		return this.prototypes;
	}

	public void addPrototype(Prototype prototype) {
		this.prototypes.add(prototype);
	}

	/**
	 * Returns only Variable instances; arrays are returned by getArrays.
	 */
	public List<AbstractVariable> getVariables() {
		return variables.stream().filter(t -> t instanceof Variable).collect(Collectors.toList());
	}
	public List<AbstractVariable> getArrays() {
		return variables.stream().filter(t -> t instanceof Array).collect(Collectors.toList());
	}

	public void addVariable(AbstractVariable variable) {
		variables.add(variable);
	}

	/**
	 * Adds, for each function, its parameter count plus one for a non-void return, then one per
	 * entry in variables whatever its subtype, so an array counts once here. Example: a function
	 * with 2 parameters returning int, one with 1 parameter returning void, and one array give 3 +
	 * 1 + 1 = 5.
	 */
	public int getTotalParameter() {
		int total = 0;
		for (Function function : functions) {
			total += function.getTotalParameterAndReturnValue();
		}
		total += variables.size();
		return total;
	}
}

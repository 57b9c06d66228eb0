/*
 * Builds a document-wide index over one or more Functionality objects so functions, variables and
 * types can be looked up by name and type names can be classified. addFunctionality copies each
 * unit's functions, variables, arrays and types into TreeMaps keyed by name, and the single-item
 * add methods feed the same maps. The type queries resolve typedef chains through the types map,
 * so their answers depend on which functionalities were added before the call. Because the maps
 * are TreeMaps, the returned name lists come out in sorted order.
 */
package com.selravo.ctc.unittesting.model.mock;

import com.selravo.ctc.core.model.AbstractDocument;
import com.selravo.ctc.unittesting.model.mock.function.AbstractFunction;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.types.AbstractType;
import com.selravo.ctc.unittesting.model.mock.types.EnumType;
import com.selravo.ctc.unittesting.model.mock.types.StructType;
import com.selravo.ctc.unittesting.model.mock.types.Typedef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MockDocument extends AbstractDocument{
	private List<Functionality> functionalities;
	private Map<String, Function> functions;
	private Map<String, AbstractVariable> variables;
	private Map<String, AbstractType> types;
	
	public MockDocument() {
		super();
		functionalities = new ArrayList<Functionality>();
		functions = new TreeMap<String, Function>();
		variables = new TreeMap<String, AbstractVariable>();
		types = new TreeMap<String, AbstractType>();
	}
	
	public List<Functionality> getFunctionalities() {
		return functionalities;
	}

	/**
	 * Copies entries at call time, so items added to the Functionality afterwards are not indexed.
	 * A name already present, from this or an earlier unit, is replaced by the later entry.
	 * Prototypes, macros and include files are kept only in the functionalities list.
	 */
	public void addFunctionality(Functionality functionality) {
		functionalities.add(functionality);
		for(Function function : functionality.getFunctions()) {
			functions.put(function.getName(), function);
		}
		for(AbstractVariable variable : functionality.getVariables()) {
			variables.put(variable.getName(), variable);
		}
		for(AbstractVariable variable : functionality.getArrays()) {
			variables.put(variable.getName(), variable);
		}
		for(AbstractType type : functionality.getTypes()) {
			types.put(type.getName(), type);
		}
	}
	
	public void addFunction(Function function) {
		functions.put(function.getName(), function);
	}
	
	public void addVariable(Variable variable) {
		variables.put(variable.getName(), variable);
	}
	
	public void addType(AbstractType type) {
		types.put(type.getName(), type);
	}

	/**
	 * Names come out in alphabetical order because functions is a TreeMap.
	 */
	public List<String> getRteReadFunctionNameList() {
		return functions.values().stream().filter(Function::isRteReadFunction).map(AbstractFunction::getName).collect(Collectors.toList());
	}
	
	public List<String> getRteWriteFunctionNameList() {
		return functions.values().stream().filter(Function::isRteWriteFunction).map(AbstractFunction::getName).collect(Collectors.toList());
	}
	
	public List<String> getNonRteFunctionNameList() {
		return functions.values().stream().filter(Function::isNonRteFunction).map(AbstractFunction::getName).collect(Collectors.toList());
	}
	
	public Collection<AbstractVariable> getVariables() {
		return variables.values();
	}
	
	public Function getFunction(String name) {
		return functions.get(name);
	}
	
	private boolean isIntegerType(String name) {
		// Requires an exact match: uint8, uint16, uint32, sint8, sint16 or sint32; names such as
		// "uint64" or "int8" fail.
		Pattern pattern = Pattern.compile("(?:u|s)int(?:8|16|32)");
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}
	
	private boolean isFloatType(String name) {
		if (name.equals("float")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Built-in names are checked first. Otherwise a typedef is followed recursively to its target,
	 * and an enum counts as simple. Example: a typedef Speed of uint16 gives true, while a struct
	 * or an unknown name gives false.
	 */
	public boolean isSimpleType(String name) {
		if (isIntegerType(name)) {
			return true;
		}
		
		if (isFloatType(name)) {
			return true;
		}
		
		if (name.equals("boolean")) {
			return true;
		}
		
		if (name.equals("void")) {
			return true;
		}
		
		AbstractType type = types.get(name);
		if (type != null) {
			if (type instanceof Typedef) {
				return isSimpleType(((Typedef) type).getType());
			}else if (type instanceof EnumType) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches only a name registered directly as a StructType; a typedef that names a struct is
	 * not followed.
	 */
	public boolean isStructureType(String name) {
		AbstractType type = types.get(name);
		if (type != null) {
			if (type instanceof StructType) {
				return true;
			}
		}
		return false;
	}
	
	public AbstractType getType(String name) {
		return types.get(name);
	}
	
	/**
	 * Looks up a variable name, not a type name; unknown names give false.
	 */
	public boolean isArray(String name) {
		AbstractVariable variable = variables.get(name);
		if (variable instanceof Array) {
			return true;
		}
		return false;
	}
	
	/**
	 * Example: a typedef PtrT of "uint8 *" resolves to "uint8 *", which contains "*", so the
	 * result is true.
	 */
	public boolean isPointerType(String name) {
		String baseType = getBaseType(name);
		if (baseType.contains("*")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Follows typedefs until it reaches a name that is not a registered typedef and returns that
	 * name. Example: A to B to uint8 yields uint8. A name not in types is returned unchanged.
	 */
	public String getBaseType(String name) {
		if (types.containsKey(name)) {
			AbstractType abstractType = types.get(name);
			if (abstractType instanceof Typedef) {
				return getBaseType(((Typedef) abstractType).getType());
			}
		}
		return name;
	}
	
	/**
	 * Removes every "*" and every "const", then trims, so "const uint8 *" becomes "uint8".
	 */
	public static String getPureType(String type) {
		return type.replaceAll("(?:\\*|const)", "").trim();
	}

	/**
	 * Counts one column per parameter and one per non-void return of each indexed function, one
	 * per scalar variable, and Array.getSize() per array. Example: a function with 2 parameters
	 * returning uint8, one variable and an array of size 4 give 3 + 1 + 4 = 8. Variables of other
	 * subtypes add nothing.
	 */
	public int getTotalTestDataColumn() {
		int total = 0;
		for (Function function : functions.values()) {
			total += function.getTotalParameterAndReturnValue();
		}
		
		for (AbstractVariable variable : variables.values()) {
			if (variable instanceof Variable) {
				total++;
			} else if (variable instanceof Array) {
				total += ((Array) variable).getSize();
			}
		}
		return total;
	}
}

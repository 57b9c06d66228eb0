/*
 * Models a C function signature by its name, return type and parameters, and uses them to render
 * the parameter list and count test-data columns. Parameters are stored twice: in a name map for
 * lookup and in a name list for declaration order. addParameter is the one place that keeps both
 * in step.
 */
package com.selravo.ctc.unittesting.model.mock.function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractFunction {
	private String name = "";
	private String returnType = "";
	private Map<String, Parameter> parameters = new TreeMap<String, Parameter>();
	private List<String> parameterNames = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An empty return type is reported as void.
	 */
	public String getReturnType() {
		if (returnType.equals("")) {
			return "void";
		} else {
			return returnType;
		}
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public List<String> getParameterNames() {
		return parameterNames;
	}
	
	public Parameter getParameter(String name) {
		return parameters.get(name);
	}
	
	/**
	 * Iterates the name list, so the output keeps declaration order, and an OUT or INOUT parameter
	 * whose type lacks "*" gets one added. Example: IN uint8 x and OUT uint8 v give "(uint8 x,
	 * uint8 * v)"; no parameters give "(void)".
	 */
	public String getParameterString() {
		List<String> parameterList = new ArrayList<String>();
		String result = "";
		for (String name : parameterNames) {
			Parameter parameter = parameters.get(name);
			if (parameter.getDirection() == Direction.INOUT || parameter.getDirection() == Direction.OUT) {
				if (parameter.isPointer()) {
					parameterList.add(String.format("%s %s", parameter.getType(), parameter.getName()));
				} else {
					parameterList.add(String.format("%s * %s", parameter.getType(), parameter.getName()));
				}
				
			} else {
				parameterList.add(String.format("%s %s", parameter.getType(), parameter.getName()));
			}
		}
		if (parameterNames.size() > 0) {
			result = new StringBuilder("(").append(String.join(", ", parameterList)).append(")").toString();
		} else {
			result = "(void)";
		}
		return result;
	}
	
	/**
	 * Adding the same name twice leaves two list entries but only one map entry, the later one.
	 */
	public void addParameter(Parameter parameter) {
		parameterNames.add(parameter.getName());
		parameters.put(parameter.getName(),parameter);
	}
	
	/**
	 * Counts map entries, which means distinct names, plus one unless the return type is void.
	 */
	public int getTotalParameterAndReturnValue() {
		int total = 0; 
		total += parameters.size();
		if (!getReturnType().equals("void")) {
			total += 1;
		}
		return total;
	}
}

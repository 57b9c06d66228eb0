/*
 * Records array test data per function and parameter in ordered maps. For each pair it keeps the
 * longest array length seen and the count of non-null entries. Static regex helpers count
 * elements: a bracketed "[a, b]" string gives comma-separated items, and struct data gives one
 * entry per "{...}" group. The getters throw IllegalArgumentException for a pair that addTestData
 * never registered.
 */
package com.selravo.ctc.unittesting.datamanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArrayTestDataManager {
	// function     parameter  array-test-data-summary
	private Map<String, Map<String, ArrayTestDataSummary>> arrayTestDataList = new TreeMap<String, Map<String, ArrayTestDataSummary>>();

	/**
	 * The whole string must be one bracketed list, with at most one whitespace character allowed
	 * on either side. Inside it accepts word characters, + - * / backslash, commas and whitespace,
	 * so nested brackets or quotes do not match.
	 */
	private static final String PATTERN_ARRAY_DATA = "^\\s?\\[([\\w\\+\\-\\\\*\\/,\\s]+)\\]\\s?$";
	/**
	 * This pattern is unanchored and is applied with find, so every brace group in the text is
	 * picked up. For example, "{1,2} {3,4}" yields two groups.
	 */
	private static final String PATTERN_STRUCT_DATA = "\\s*\\{([\\w\\+\\-\\\\*\\/,\\s]+)\\}\\s*";

	/**
	 * The length is the element count. For example, "[1,2,3]" gives 3, and struct text with two
	 * brace groups gives 2. Text that does not match the array pattern gives 0 but is still
	 * counted as one entry.
	 */
	public void addTestData(String functionName, String parameterName, String testData, boolean isStruct) {
		
		final int length;
		if (testData == null) length = 0;
		else if(isStruct)  length=getStructArrayData(testData).size();
		else length=getArrayData(testData).length;
		 
		if (!arrayTestDataList.containsKey(functionName)) {
			arrayTestDataList.put(functionName,
					new TreeMap<String, ArrayTestDataSummary>());
		}

		if (!arrayTestDataList.get(functionName).containsKey(parameterName)) {
			arrayTestDataList.get(functionName).put(parameterName,
					new ArrayTestDataSummary());
		}

		// Null data still registers the pair, so later getters return 0 for it instead of
		// throwing; null data just does not raise the maximum or the count.
		if (testData != null) {
			final ArrayTestDataSummary summary = arrayTestDataList.get(
					functionName).get(parameterName);
			summary.setMaxArraysize(length);
			summary.increaseTotalTestData();
		}
	}

	protected ArrayTestDataSummary getArrayTestDataSummary(String functionName,
			String parameterName) {
		if (!arrayTestDataList.containsKey(functionName)) {
			throw new IllegalArgumentException(String.format(
					"The Parameter <%s> type of Function <%s> is not array.",
					parameterName, functionName));
		}
		if (!arrayTestDataList.get(functionName).containsKey(parameterName)) {
			throw new IllegalArgumentException(String.format(
					"The Parameter <%s> type of Function <%s> is not array.",
					parameterName, functionName));
		}

		return arrayTestDataList.get(functionName).get(parameterName);
	}

	public int getMaxArraySize(String functionName, String parameterName) {
		final ArrayTestDataSummary summary = getArrayTestDataSummary(
				functionName, parameterName);
		return summary.maxArraysize;
	}

	public int getTotalArrayTestData(String functionName, String parameterName) {
		final ArrayTestDataSummary summary = getArrayTestDataSummary(
				functionName, parameterName);
		return summary.totalTestData;
	}
	
	public static List<String[]> getStructArrayData(String data) {
		final Pattern pattern = Pattern.compile(PATTERN_STRUCT_DATA);
		final Matcher matcher = pattern.matcher(data);
		final List<String[]> structData = new ArrayList<String[]>();
		
		while(matcher.find()){
			// The split keeps surrounding spaces, so "{1, 2}" yields ["1", " 2"]. String.split
			// drops trailing empty pieces.
			structData.add(matcher.group(1).split("[,]"));
		}
		
		return structData;
	}
	
	
	public static boolean isArrayData(String data) {
		final Pattern pattern = Pattern.compile(PATTERN_ARRAY_DATA);
		final Matcher matcher = pattern.matcher(data);
		return matcher.matches();
	}

	public static String[] getArrayData(String data) {
		final Pattern pattern = Pattern.compile(PATTERN_ARRAY_DATA);
		final Matcher matcher = pattern.matcher(data);
		// An empty "[]" does not match because the class needs at least one character, so it gives
		// a zero-length array. "[ ]" matches and gives one element, " ".
		if (!matcher.matches())
			return new String[0];

		final String groupData = matcher.group(1);
		return groupData.split("[,]");
	}

}

/*
 * Classifies a concrete function by matching its whole name against RTE API prefixes. MockDocument
 * uses these checks to split functions into read, write and other name lists.
 */
package com.selravo.ctc.unittesting.model.mock.function;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Function extends AbstractFunction {
	private boolean isFunctionNameMatched(String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(this.getName());
		return matcher.matches();
	}

	public boolean isRteReadFunction() {
		return isFunctionNameMatched("^Rte_(?:DRead|IRead|IrvRead|Read|IsUpdated)_.*$");
	}

	public boolean isRteWriteFunction() {
		return isFunctionNameMatched("^Rte_(?:Write|IrvWrite)_.*$");
	}
	
	/**
	 * Needs no underscore after the prefix, so "Rte_Writer" counts as RTE but is neither a read
	 * nor a write function.
	 */
	public boolean isRteFunction() {
		return isFunctionNameMatched("^Rte_(?:DRead|IRead|IrvRead|Read|IsUpdated|IrvWrite|Write).*$");
	}
	
	public boolean isNonRteFunction() {
		return !isRteFunction();
	}
}

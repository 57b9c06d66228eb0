package com.selravo.ctc.unittesting.model.mock.testdata;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class TestGroup {

    private String name = "";

    /**
     * Sorted by test case name, so getTestCases iterates alphabetically.
     */
    private Map<String, TestCase> testCases = new TreeMap<String, TestCase>();

    /**
     * Returns test group name.
     * 
     * @return test group name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets test group name.
     * 
     * @param name
     *            test groupe name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns test case based on name.
     * 
     * @param name
     *            the name of test case
     * @return test case
     */
    public TestCase getTestCase(String name) {
        return testCases.get(name);
    }

    /**
     * Adds new teest case to test group.
     * 
     * @param testCase
     *            test case
     */
    public void addTestCase(TestCase testCase) {
        // A same-named test case replaces the previous one, unlike TestCase.addStep, which keeps
        // the first. The key is fixed at the time of adding.
        testCases.put(testCase.getName(), testCase);
    }

    /**
     * Return all test case from test group.
     * 
     * @return test cases from group.
     */
    public Collection<TestCase> getTestCases() {
        // Live view of the map's values.
        return testCases.values();
    }
}

package com.selravo.ctc.unittesting.model.mock.testdata;

import com.selravo.ctc.core.model.AbstractDocument;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class TestDataXlsDocument extends AbstractDocument {

    /**
     * Keyed by group name in a TreeMap, so getTestGroupNameList returns names in sorted order.
     */
    public Map<String, TestGroup> testGroups = new TreeMap<String, TestGroup>();

    /**
     * Returns test group based on name
     * 
     * @param name of test group
     * @return test group
     */
    public TestGroup getTestGroup(String name) {
        // Returns null when no group has this name.
        return testGroups.get(name);
    }

    /**
     * Returns test groups name.
     * 
     * @return test groups name.
     */
    public Collection<String> getTestGroupNameList() {
        return testGroups.keySet();
    }

    /**
     * Adds new test group to test data collection.
     * 
     * @param testGroup
     *            new test group
     */
    public void addTestGroup(TestGroup testGroup) {
        // A group with an already used name replaces the earlier one. The key is the name at this
        // moment, so renaming the group later leaves it under the old key.
        testGroups.put(testGroup.getName(), testGroup);
    }
}

package com.selravo.ctc.unittesting.model.mock.testdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class TestStep {

    /**
     * Defaults to 0. TestCase keys steps by this number when they are added, so set it before
     * addStep.
     */
    private int step = 0;

    private String name = "";

    private List<String> descriptions = new ArrayList<String>();

    /**
     * Records function names in first-request order, which the sorted functionTestData keys do not
     * keep.
     */
    private List<String> functionNameList = new ArrayList<String>();

    private Map<String, FunctionTestData> functionTestData = new TreeMap<String, FunctionTestData>();

    private Map<String, VariableTestData> variableTestData = new TreeMap<String, VariableTestData>();

    private List<String> callingFunctions = new ArrayList<String>();

    private List<String> assertions = new ArrayList<String>();

    private List<String> assignments = new ArrayList<String>();

    private Set<String> requirements = new TreeSet<String>();

    /**
     * Returns teststep id.
     * 
     * @return teststep id.
     */
    public int getStep() {
        return step;
    }

    /**
     * Sets teststep id.
     * 
     * @param step
     *            test step's id
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Returns teststep name.
     * 
     * @return teststep name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets test step's name.
     * 
     * @param name
     *            test step's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns teststep descriptions.
     * 
     * @return Returns teststep descriptions.
     */
    public Collection<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Adds new description.
     * 
     * @param description
     *            description
     */
    public void addDescription(String description) {
        // Unlike the other add methods, this keeps empty strings.
        descriptions.add(description);
    }

    /**
     * Returns function names.
     * 
     * @return function names
     */
    public Collection<String> getFunctions() {
        // Returns the live list. Changing it puts it out of step with functionTestData.
        return functionNameList;
    }

    /**
     * Returns teststep function test data.
     * 
     * @param name
     *            name of function
     * @return teststep function test data
     */
    public FunctionTestData getFunctionTestData(String name) {
        // A lookup with a new name creates and stores an empty entry. Merely asking for a function
        // therefore adds it to getFunctions.
        if (!functionTestData.containsKey(name)) {
            FunctionTestData data = new FunctionTestData();
            data.setFunction(name);
            functionTestData.put(name, data);
            // Appended only on creation, so each name appears once, in the order first requested.
            functionNameList.add(name);
        }
        return functionTestData.get(name);
    }

    /**
     * Returns variable names
     * 
     * @return variable names
     */
    public Collection<String> getVariables() {
        // Sorted names. Unlike functions, no creation order is kept for variables.
        return variableTestData.keySet();
    }

    /**
     * Returns teststep variable test data.
     * 
     * @param name
     *            name of variable
     * @return teststep variable test data.
     */
    public VariableTestData getVariableTestData(String name) {
        // Like getFunctionTestData, an unknown name creates and stores a new entry, so this getter
        // always returns non-null.
        if (!variableTestData.containsKey(name)) {
            VariableTestData data = new VariableTestData();
            data.setVariable(name);
            variableTestData.put(name, data);
        }
        return variableTestData.get(name);
    }

    /**
     * Returns calling functions
     * 
     * @return calling functions
     */
    public List<String> getCallingFunctions() {
        return callingFunctions;
    }

    /**
     * Adds new calling function.
     * 
     * @param callingFunction
     *            new calling function
     */
    public void addCallingFunction(String callingFunction) {
        // Only the exact empty string is skipped. A null argument throws NullPointerException.
        if (!callingFunction.equals("")) {
            callingFunctions.add(callingFunction);
        }
    }

    /**
     * Returns assertions
     * 
     * @return assertions
     */
    public List<String> getAssertions() {
        return assertions;
    }

    /**
     * Adds new assertion.
     * 
     * @param assertion
     *            new assertion
     */
    public void addAssertion(String assertion) {
        if (!assertion.equals("")) {
            assertions.add(assertion);
        }
    }

    /**
     * Returns assignments
     * 
     * @return assignments
     */
    public List<String> getAssignments() {
        return assignments;
    }

    /**
     * Adds new assignment.
     * 
     * @param line
     *            new item
     */
    public void addAssignment(String line) {
        if (!line.equals("")) {
            assignments.add(line);
        }
    }

    /**
     * Returns requirements
     * 
     * @return requirements
     */
    public Collection<String> getRequirements() {
        return requirements;
    }

    /**
     * Adds new requirement.
     * 
     * @param requirement
     *            new requirement
     */
    public void addRequirement(String requirement) {
        // A TreeSet, so duplicate requirements collapse and come back sorted.
        if (!requirement.equals("")) {
            requirements.add(requirement);
        }
    }

}

package com.selravo.ctc.unittesting.model.mock.testdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Test case including teststeps
 */
public class TestCase {

    private String name = "";
    private String description = "";
    /**
     * Keyed by step number in a TreeMap, so getSteps yields steps in ascending number order
     * whatever order they were added in.
     */
    private Map<Integer, TestStep> steps = new TreeMap<Integer, TestStep>();
    private Set<String> requirements = new TreeSet<String>();
    private List<String> variables = new ArrayList<String>();

    /**
     * Returns test cases name.
     * 
     * @return test cases name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets test cases name.
     * 
     * @param name
     *            test cases name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns test cases description.
     * 
     * @return test cases description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets test cases description.
     * 
     * @param description
     *            teset cases description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Return a teststep.
     * 
     * @param step
     *            teststeps number
     * @return a teststep
     */
    public TestStep getStep(int step) {
        return steps.get(step);
    }

    /**
     * Returns a collection of teststep.
     * 
     * @return a collection of teststep.
     */
    public Collection<TestStep> getSteps() {
        return steps.values();
    }

    /**
     * Adds a teststep.
     * 
     * @param step
     *            a teststep
     */
    public void addStep(TestStep step) {
        // The first step with a given number wins. Later steps with the same number are dropped
        // without notice. The key is read now, so renumbering a step afterwards does not move it.
        if (!steps.containsKey(step.getStep())) {
            steps.put(step.getStep(), step);
        }
    }

    /**
     * Adds a new requirement.
     * 
     * @param requirement
     *            new requirement
     */
    public void addRequirement(String requirement) {
        // Whitespace-only requirements are skipped, but kept ones are stored untrimmed. A null
        // argument throws NullPointerException.
        if (!requirement.trim().equals("")) {
            requirements.add(requirement);
        }
    }

    /**
     * Returns a collection of requirement.
     * 
     * @return a collection of requirement.
     */
    public Collection<String> getRequirements() {
        // Builds a fresh sorted set merging step and case requirements, so duplicates collapse and
        // changes to the result do not reach the case.
        Set<String> retreqs = new TreeSet<String>();
        for (TestStep teststep : this.getSteps()) {
            retreqs.addAll(teststep.getRequirements());
        }
        retreqs.addAll(this.requirements);
        return retreqs;
    }

    public List<String> getVariables() {
        // Returns the live list, not a copy.
        return variables;
    }

    public void addVariable(String line) {
        // Only the exact empty string is skipped. Unlike addRequirement, whitespace-only lines are
        // kept.
        if (!line.equals("")) {
            variables.add(line);
        }
    }

}

package com.selravo.ctc.unittesting.model.mock.testdata;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class FunctionTestData extends AbstractTestData {

    private String function = "";

    /**
     * A TreeMap, so parameter names come back sorted, not in insertion order. Setting the same
     * parameter again overwrites its earlier value.
     */
    private Map<String, String> data = new TreeMap<String, String>();

    /**
     * Returns function's name.
     * 
     * @return function's name.
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets function's name.
     * 
     * @param function
     *            function's name
     */
    public void setFunction(String function) {
        this.function = function;
    }

    /**
     * Returns a collection of parameter's name.
     * 
     * @return a collection of parameter's name.
     */
    public Collection<String> getParameters() {
        // Returns the map's live key view, so removing a name here also drops its data.
        return data.keySet();
    }

    public void setData(String parameter, String data) {
        this.data.put(parameter, data);
    }

    /**
     * Returns data content.
     * 
     * @param parameter
     *            parameter's name
     * @return data content
     */
    public String getData(String parameter) {
        // Returns null for a parameter that was never set.
        return data.get(parameter);
    }

}

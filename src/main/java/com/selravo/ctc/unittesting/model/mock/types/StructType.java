package com.selravo.ctc.unittesting.model.mock.types;

import java.util.ArrayList;
import java.util.List;

public class StructType extends AbstractType {

    /**
     * Elements stay in insertion order and duplicates are kept.
     */
    private List<StructTypeElement> elements = new ArrayList<StructTypeElement>();

    /**
     * Returns struct elements.
     * 
     * @return struct elements.
     */
    public List<StructTypeElement> getElements() {
        // Returns the live list, not a copy, so changes affect this struct.
        return elements;
    }

    /**
     * Adds new element to structure.
     * 
     * @param element
     *            structure type element
     */
    public void addElement(StructTypeElement element) {
        elements.add(element);
    }

}

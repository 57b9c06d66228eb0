package com.selravo.ctc.unittesting.model.mock.types;

import java.util.ArrayList;
import java.util.List;

public class EnumType extends AbstractType {

    /**
     * Keeps insertion order and allows duplicate elements.
     */
    private List<EnumTypeElement> elements = new ArrayList<EnumTypeElement>();

    /**
     * Returns enum elements.
     * 
     * @return enum elements.
     */
    public List<EnumTypeElement> getElements() {
        // Returns the live list, so callers can add or remove elements directly.
        return elements;
    }

    /**
     * Adds new element to enum.
     * 
     * @param element
     *            enum element
     */
    public void addElement(EnumTypeElement element) {
        elements.add(element);
    }

}

package com.selravo.ctc.core.model;

/**
 * The abstract document that saving the information getting from the XML file
 *
 */
public class AbstractDocument {

}

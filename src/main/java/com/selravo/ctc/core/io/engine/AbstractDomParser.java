/*
 * Base for XML readers: getRootElement parses a file into a DOM with namespace and XInclude
 * awareness and turns off loading of external general and parameter entities. It also prepares the
 * shared xPath with a NamespaceResolver built from that document. Subclasses implement read and
 * must call getRootElement before any use of xPath.
 */
package com.selravo.ctc.core.io.engine;

import com.selravo.ctc.core.model.AbstractDocument;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The DOM parser 
 *
 */
public abstract class AbstractDomParser {
	/**
	 * Null until getRootElement runs; each call replaces it and binds it to the namespaces of the
	 * latest parsed document.
	 */
	protected XPath xPath;
	
	protected Element getRootElement(String docName) throws ParserConfigurationException, IOException, SAXException {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    factory.setNamespaceAware(true);
	    factory.setXIncludeAware(true);
	    // Do not resolve external entities
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	    DocumentBuilder builder = factory.newDocumentBuilder();
	    Document doc = builder.parse(docName);
	    
	    // Namespace selector
	    this.xPath = XPathFactory.newInstance().newXPath();
	    this.xPath.setNamespaceContext(new NamespaceResolver(doc));
	    
	    return doc.getDocumentElement();
	}
	
	public abstract void read(String filename, AbstractDocument doc) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException;
}

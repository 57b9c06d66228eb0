/*
 * Adapts a parsed DOM Document to the XPath NamespaceContext interface. Each prefix or URI query
 * is answered by the document's own namespace lookups, so XPath expressions can use the prefixes
 * the file declares.
 */
package com.selravo.ctc.core.io.engine;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;

/**
 * Resolves XPath prefixes through the namespace declarations of the parsed document. The default
 * prefix gives the document's default namespace.
 */
public class NamespaceResolver implements NamespaceContext {
	private final Document document;

	public NamespaceResolver(Document document) {
		this.document = document;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		// The DOM lookup finds the default namespace with null, not with the empty default prefix.
		if (prefix.equals(XMLConstants.DEFAULT_NS_PREFIX)) {
			return document.lookupNamespaceURI(null);
		}
		return document.lookupNamespaceURI(prefix);
	}

	@Override
	public String getPrefix(String namespaceURI) {
		return document.lookupPrefix(namespaceURI);
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		final String prefix = getPrefix(namespaceURI);
		if (prefix == null) {
			return Collections.<String>emptyList().iterator();
		}
		return Collections.singletonList(prefix).iterator();
	}
}

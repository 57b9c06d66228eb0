/*
 * Fills a MockDocument from one XML file. read keeps the document in a field, finds the first
 * Functionality element and builds a Functionality from include files, macros, types, variables,
 * arrays, functions, RTE sender/receiver accessors and prototypes, then adds it to the document.
 * Types go both into the functionality and into the document, so struct lookups in
 * setFunctionParameter can see types from this file and from files read earlier. Each call to read
 * replaces the stored document, so the helpers depend on read having set it first.
 */
package com.selravo.ctc.unittesting.io.engine;

import com.selravo.ctc.core.io.engine.AbstractDomParser;
import com.selravo.ctc.core.model.AbstractDocument;
import com.selravo.ctc.unittesting.model.mock.Array;
import com.selravo.ctc.unittesting.model.mock.Functionality;
import com.selravo.ctc.unittesting.model.mock.IncludeFile;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.Variable;
import com.selravo.ctc.unittesting.model.mock.function.AbstractFunction;
import com.selravo.ctc.unittesting.model.mock.function.Direction;
import com.selravo.ctc.unittesting.model.mock.function.Function;
import com.selravo.ctc.unittesting.model.mock.function.Parameter;
import com.selravo.ctc.unittesting.model.mock.function.Prototype;
import com.selravo.ctc.unittesting.model.mock.macro.Macro;
import com.selravo.ctc.unittesting.model.mock.types.EnumType;
import com.selravo.ctc.unittesting.model.mock.types.EnumTypeElement;
import com.selravo.ctc.unittesting.model.mock.types.StructType;
import com.selravo.ctc.unittesting.model.mock.types.StructTypeElement;
import com.selravo.ctc.unittesting.model.mock.types.Typedef;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MockXmlParser extends AbstractDomParser {
	/**
	 * Set on every read call and used by the type readers and by setFunctionParameter.
	 */
	private MockDocument mockDoc;

	private void readIncludeFiles(Element element, Functionality functionality) throws XPathExpressionException {

		// A path starting with "//" searches the whole document, not just below the element passed
		// in. Every IncludeFile in the file is collected this way.
		final XPathExpression expr = xPath.compile("//IncludeFiles/IncludeFile");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			final IncludeFile includeFile = new IncludeFile();
			includeFile.setName(childElement.getAttribute("Name"));
			functionality.addIncludeFile(includeFile);
		}
	}

	private void readTypes(Element element, Functionality functionality) throws XPathExpressionException {
		// This selects the children of any Types element. Children other than Typedef, Struct or
		// Enum are ignored without error.
		final XPathExpression expr = xPath.compile("//Types/*");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			if (childElement.getNodeName().equals("Typedef")) {
				readTypedef(childElement, functionality);
			} else if (childElement.getNodeName().equals("Struct")) {
				readStructType(childElement, functionality);
			} else if (childElement.getNodeName().equals("Enum")) {
				readEnumType(childElement, functionality);
			}
		}
	}
	
	private void readTypedef(Element element, Functionality functionality) throws XPathExpressionException {
		final Typedef typedef = new Typedef();
		typedef.setName(element.getAttribute("Name"));
		typedef.setType(element.getAttribute("Type"));
		functionality.addType(typedef);
		// Registering the type in the document is what makes it visible to isStructureType when
		// later RTE parameters are typed.
		mockDoc.addType(typedef);
	}

	private void readMacro(Element element, Functionality functionality) throws XPathExpressionException {
		final XPathExpression expr = xPath.compile("//Macros/Macro");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0;next < childElementList.getLength();next++) {
			final Element childElement = (Element) childElementList.item(next);
			final Macro macro = new Macro();
			macro.setName(childElement.getAttribute("Name"));
			// Value is optional, so a macro without it keeps whatever default Macro has.
			if (childElement.hasAttribute("Value")) {
				macro.setValue(childElement.getAttribute("Value"));
			}
			functionality.addMacro(macro);
		}
	}
	
	private void readVariable(Element element, Functionality functionality) throws XPathExpressionException {
		final XPathExpression expr = xPath.compile("//Variables/Variable");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0;next < childElementList.getLength();next++) {
			final Element childElement = (Element) childElementList.item(next);
			final Variable variable = new Variable();
			variable.setName(childElement.getAttribute("Name"));
			variable.setType(childElement.getAttribute("Type"));
			if (childElement.hasAttribute("Value")) {
				variable.setValue(childElement.getAttribute("Value"));
			}
			functionality.addVariable(variable);
		}
	}
	
	private void readArray(Element element, Functionality functionality) throws XPathExpressionException {
		// Arrays come from the same Variables section as plain variables and are stored through
		// addVariable too.
		final XPathExpression expr = xPath.compile("//Variables/Array");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next=0;next < childElementList.getLength();next++) {
			final Element childElement = (Element) childElementList.item(next);
			final Array array = new Array();
			array.setName(childElement.getAttribute("Name"));
			array.setType(childElement.getAttribute("Type"));
			String text = childElement.getAttribute("Size");
			// A missing Size attribute comes back from getAttribute as an empty string, which is
			// caught here. A non-numeric Size still fails in parseInt with NumberFormatException.
			if (text.equals("")){
				throw new IllegalArgumentException(String.format("Please refer to <Nvp_Generated.h> and enter the array size of <%s> ", array.getName()));
			}
			array.setSize(Integer.parseInt(text));
			functionality.addVariable(array);
		}
	}
	
	private void readStructTypeElement(Element element, StructType type) throws XPathExpressionException {
		
		// A relative path, so only the direct Element children of this Struct are read, unlike the
		// "//" searches used for whole-file sections.
		final XPathExpression expr = xPath.compile("Element");
		final NodeList childElementList = (NodeList)expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			final StructTypeElement structTypeElement = new StructTypeElement();
			structTypeElement.setName(childElement.getAttribute("Name"));
			structTypeElement.setType(childElement.getAttribute("Type"));
			type.addElement(structTypeElement);
		}
	}

	private void readStructType(Element element, Functionality functionality) throws XPathExpressionException {
		final StructType type = new StructType();
		type.setName(element.getAttribute("Name"));
		readStructTypeElement(element, type);
		functionality.addType(type);
		mockDoc.addType(type);
	}
	
	private long convertEnumValue(String value) {
	    // 0xabc
		Pattern pattern = Pattern.compile("0x([0-9a-f]+)u?", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(value);
		if (matcher.matches()) {
			return Long.parseLong(matcher.group(1), 16);
		}
		
		// 100
		pattern = Pattern.compile("([0-9]+)u?", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(value);
		if (matcher.matches()) {
			return Long.parseLong(matcher.group(1), 10);
		}
		// Anything else, such as "-5", goes straight to parseLong. An empty or symbolic value
		// throws NumberFormatException.
		return Long.parseLong(value, 10);
	}
	
	private void readEnumTypeElement(Element element, EnumType type) throws XPathExpressionException {
		final XPathExpression expr = xPath.compile("Element");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			final EnumTypeElement typeElement = new EnumTypeElement();
			typeElement.setName(childElement.getAttribute("Name"));
			typeElement.setValue(convertEnumValue(childElement.getAttribute("Value")));
			type.addElement(typeElement);
		}
	}
	
	private void readEnumType(Element element, Functionality functionality) throws XPathExpressionException {
		final EnumType type = new EnumType();
		type.setName(element.getAttribute("Name"));
		readEnumTypeElement(element, type);
		functionality.addType(type);
		mockDoc.addType(type);
	}
	
	private void readFunctionParameter(Element element, AbstractFunction function) throws XPathExpressionException {

		// Only the direct Parameter children of the given Function or Prototype element are read.
		// Direction is passed on as the raw attribute text.
		final XPathExpression expr = xPath.compile("Parameter");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);

			final Parameter parameter = new Parameter();
			parameter.setName(childElement.getAttribute("Name"));
			parameter.setType(childElement.getAttribute("Type"));
			parameter.setDirection(childElement.getAttribute("Direction"));
			function.addParameter(parameter);
		}
	}
	
	private void readFunction(Element element, Functionality functionality) throws XPathExpressionException {
		// Every Function under any Functions element in the file is read, and each keeps its
		// ReturnType only when the attribute is present.
		final XPathExpression expr = xPath.compile("//Functions/Function");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			final Function function = new Function();
			function.setName(childElement.getAttribute("Name"));
			if (childElement.hasAttribute("ReturnType")) {
				function.setReturnType(childElement.getAttribute("ReturnType"));
			}
			readFunctionParameter(childElement, function);
			functionality.addFunction(function);
		}
	}
	
	private void readPrototype(Element element, Functionality functionality) throws XPathExpressionException {
		// Prototypes are parsed like functions, including their parameters, but they are stored
		// separately in the functionality through addPrototype.
		final XPathExpression expr = xPath.compile("//Prototypes/Prototype");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			final Prototype prototype = new Prototype();
			prototype.setName(childElement.getAttribute("Name"));
			if (childElement.hasAttribute("ReturnType")){
				prototype.setReturnType(childElement.getAttribute("ReturnType"));
			}
			readFunctionParameter(childElement, prototype);
			functionality.addPrototype(prototype);
		}
	}
	
	private String getRteInterfaceType(String name) {
		// Rte_<RTETYPE>_<COMPONENT>_<CLASSNAME>_<INTERFACENAME>
		final Pattern pattern = Pattern.compile("Rte_(.*?)_.*");
		final Matcher matcher = pattern.matcher(name);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		throw new IllegalArgumentException(String.format("Invalid Rte Sender Receiver Inteface: <%s>", name));
	}

	private void readRteSenderReceiver(Element element, Functionality functionality) throws XPathExpressionException {
		final XPathExpression expr = xPath.compile("//Functions/Rte_SenderReceiver");
		final NodeList childElementList = (NodeList) expr.evaluate(element, XPathConstants.NODESET);
		for (int next = 0; next < childElementList.getLength(); next++) {
			final Element childElement = (Element) childElementList.item(next);
			final Function function = new Function();
			final String name = childElement.getAttribute("Name");
			final String apiType = getRteInterfaceType(name);
			final String dataType = childElement.getAttribute("Type");
			function.setName(name);

			// DRead, IRead and IrvRead return the data type and take no parameters. Read returns
			// Std_ReturnType with an OUT data parameter, and Write does the same with an IN
			// parameter. IrvWrite returns void with an IN parameter. Any other kind is still
			// added, but with no return type or parameters set.
			if (apiType.equals("DRead")) {
				//Data_Element
				function.setReturnType(dataType);
			} else if (apiType.equals("IRead")) {
				//<RetType> Rte_IRead_SAS_SAS_OneShotSenReq_AE_UI16( void )
				function.setReturnType(dataType);
			} else if (apiType.equals("IrvRead")) {
				// <RetType> Rte_IrvRead_SAS_SAS_OneShotSenReq_AE_UI16( void )
				function.setReturnType(dataType);
			} else if (apiType.equals("Read")) {
				//Std_ReturnType Rte_Read_SAS_SAS_OneShotSenReq_Trigger_UI8( uint8* data)
				//Trigger
				function.setReturnType("Std_ReturnType");
				setFunctionParameter(function, "data", dataType, Direction.OUT);
			} else if (apiType.equals("Write")) {
				// Std_ReturnType Rte_Write_SAS_SAS_OneShotSenReq_Request_UI8( const uint8* data )
				// Trigger
				function.setReturnType("Std_ReturnType");
				setFunctionParameter(function, "data", dataType, Direction.IN);
			} else if (apiType.equals("IrvWrite")) {
				// IrvWrite_<COMPONENT><SWC>_<DATAELEMENT>( datatype )
				// Executable
				function.setReturnType("void");
				setFunctionParameter(function, "data", dataType, Direction.IN);
			}
			functionality.addFunction(function);
		}
	}
	
	private void setFunctionParameter(Function function, String name, String dataType, Direction direction) {
		final Parameter parameter = new Parameter();
		parameter.setName(name);
		// Only IN parameters of a struct type known to the document are passed by const pointer.
		// For example, "MyStruct" becomes "const MyStruct *", while OUT parameters and scalar
		// types keep the plain data type.
		if (mockDoc.isStructureType(dataType) && direction == Direction.IN) {
			parameter.setType("const " + dataType + " *");
		} else {
			parameter.setType(dataType);
		}
		parameter.setDirection(direction);
		function.addParameter(parameter);
	}

	private void readFunctionality(Element element, MockDocument doc) throws XPathExpressionException {
		final XPathExpression expr = xPath.compile("//Functionality");
		// Evaluated as a single node, this returns the first Functionality in document order. A
		// file without one adds nothing to the document.
		final Element childElement = (Element) expr.evaluate(element, XPathConstants.NODE);
		if (childElement != null) {
			final Functionality functionality = new Functionality();
			functionality.setName(childElement.getAttribute("Name"));
			// A missing HeaderFile gives an empty name. SourceFile and WrapFile are set only when
			// present and otherwise keep the Functionality defaults.
			functionality.setHeaderFile(childElement.getAttribute("HeaderFile"));
			if (childElement.hasAttribute("SourceFile")) {
				functionality.setSourceFile(childElement.getAttribute("SourceFile"));
			}
			if (childElement.hasAttribute("WrapFile")) {
				functionality.setWrapFile(childElement.getAttribute("WrapFile"));
			}
			readIncludeFiles(element, functionality);
			readMacro(element, functionality);
			// Types are read before the RTE accessors so that struct types declared in this same
			// file are already registered when setFunctionParameter checks them.
			readTypes(element, functionality);
			readVariable(element, functionality);
			readArray(element, functionality);
			readFunction(element, functionality);
			readRteSenderReceiver(element, functionality);
			readPrototype(element, functionality);
			doc.addFunctionality(functionality);
		}
	}
	
	@Override
	public void read(String name, AbstractDocument doc)
			throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
		// The cast throws ClassCastException if any other document kind is passed. The field stays
		// set after read returns, for the helpers that use it.
		mockDoc = (MockDocument) doc;
		Element element = getRootElement(name);
		readFunctionality(element, mockDoc);
	}
}

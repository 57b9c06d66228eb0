/*
 * Turns a set of mock-definition XML files into generated output. generateMockupData parses every
 * file into one shared MockDocument through MockXmlParser, then writes files for each
 * functionality in that document, then writes one test-case spreadsheet for the whole document.
 * parsePath builds the file list from a folder and rejects paths that are missing or are not
 * directories. All parsing finishes before any writing starts, so the writers see types collected
 * from every input file.
 */
package com.selravo.ctc.unittesting.controller;

import com.selravo.ctc.core.io.engine.AbstractDomParser;
import com.selravo.ctc.unittesting.codegen.MockGccOptionWriter;
import com.selravo.ctc.unittesting.codegen.MockHeaderFileWriter;
import com.selravo.ctc.unittesting.codegen.MockSourceFileWriter;
import com.selravo.ctc.unittesting.codegen.TestCaseXlsWriter;
import com.selravo.ctc.unittesting.io.engine.MockXmlParser;
import com.selravo.ctc.unittesting.model.mock.Functionality;
import com.selravo.ctc.unittesting.model.mock.MockDocument;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class MockGenerateController extends AbstractController {

	public void generateMockupData(final String component,final String[] filenames, final String destination)
			throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		final MockDocument doc = new MockDocument();
		final AbstractDomParser parser = new MockXmlParser();

		// Each file adds its functionality and types to the same document. The progress message
		// prints only after read succeeds, so a file that fails to parse is never announced.
		for (String filename : filenames) {
			parser.read(filename, doc);
			System.out.println(String.format("Loading %s ...", filename));
		}

		for (final Functionality functionality : doc.getFunctionalities()) {
			final MockHeaderFileWriter headerFileWriter = new MockHeaderFileWriter();
			// Every functionality gets a header file and an option file under destination. A
			// source file is written only when its SourceFile name is non-empty, and that writer
			// also receives the whole document, not just this functionality.
			headerFileWriter.write(Paths.get(destination, functionality.getHeaderFile()).toString(), functionality);

			if (!functionality.getSourceFile().equals("")) {
				final MockSourceFileWriter sourceFileWriter = new MockSourceFileWriter();
				sourceFileWriter.write(Paths.get(destination, functionality.getSourceFile()).toString(), doc, functionality);
			}

			final MockGccOptionWriter mockGccOptionWriter = new MockGccOptionWriter();
			mockGccOptionWriter.write(Paths.get(destination, functionality.getWrapFile()).toString(), functionality);
		}

		final TestCaseXlsWriter testCaseXlsWriter = new TestCaseXlsWriter();
		// This path is relative and ignores destination, so it resolves against the working
		// directory. For example, component "ABS" gives "ABS_TestCaseTemplate.xlsx".
		testCaseXlsWriter.write(component + "_TestCaseTemplate.xlsx", doc);
	}

	public String[] parsePath(String pathName) {
		File folder = new File(pathName);
		if (!folder.exists()) {
			throw new IllegalArgumentException(String.format("Path <%s> does not exist", pathName));
		}
		if (!folder.isDirectory()) {
			throw new IllegalArgumentException(String.format("Path <%s> is not a folder", pathName));
		}

		List<String> allFileName = new ArrayList<String>();
		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File f) {
				// The suffix check is case-sensitive and needs no dot, so "notes.XML" is skipped
				// while "dataxml" is accepted. Directories with such names also pass the filter.
				return f.getName().endsWith("xml");
			}
		};

		// The order of the returned paths follows listFiles, which does not guarantee any
		// particular order.
		for (File file : folder.listFiles(filter)) {
			allFileName.add(file.getPath());
		}
		return allFileName.toArray(new String[allFileName.size()]);
	}
}

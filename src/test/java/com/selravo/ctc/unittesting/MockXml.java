package com.selravo.ctc.unittesting;

import com.selravo.ctc.unittesting.io.engine.MockXmlParser;
import com.selravo.ctc.unittesting.model.mock.MockDocument;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads a Functionality body through MockXmlParser, as the command line reads an XML file.
 */
public final class MockXml {
	private MockXml() {
	}

	public static MockDocument read(Path folder, String body) throws Exception {
		final Path file = Files.createTempFile(folder, "mock", ".xml");
		Files.write(file, ("<Functionality Name=\"T\" HeaderFile=\"t.h\">" + body + "</Functionality>").getBytes("UTF-8"));
		final MockDocument doc = new MockDocument();
		new MockXmlParser().read(file.toString(), doc);
		return doc;
	}
}

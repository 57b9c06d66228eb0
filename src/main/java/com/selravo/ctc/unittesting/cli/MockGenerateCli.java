package com.selravo.ctc.unittesting.cli;

import com.selravo.ctc.unittesting.codegen.TestCaseWriter;
import com.selravo.ctc.unittesting.controller.MockGenerateController;
import com.selravo.ctc.unittesting.io.engine.MockXmlParser;
import com.selravo.ctc.unittesting.io.engine.TestDataXlsParser;
import com.selravo.ctc.unittesting.model.mock.MockDocument;
import com.selravo.ctc.unittesting.model.mock.testdata.TestDataXlsDocument;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.xml.sax.SAXException;

/**
 * The commandline tool to generate mockup object package
 * 
 */
public class MockGenerateCli {
	/**
	 * Generate the test case file
	 * 
	 * @param component
	 * @param filenames
	 * @param xlsName
	 * @param verboseMode
	 * @throws XPathExpressionException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static void generateTestCaseFile(
		String component, 
		String [] filenames, 
		String xlsName, 
		boolean verboseMode) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException 
	{
		// All XML files are merged into this one document before test cases are written.
		MockDocument mockDoc = new MockDocument();
		TestDataXlsDocument testDataDoc = new TestDataXlsDocument();
		
		MockXmlParser xmlParser = new MockXmlParser();
		TestDataXlsParser xlsParser = new TestDataXlsParser();

		// Load mock up XML file
		for (String filename : filenames) {
			// The "Loading" message is printed only after the file has been read, so a failing
			// file is not announced.
			xmlParser.read(filename, mockDoc);
			System.out.println(String.format("Loading %s ...", filename));
		}

		// Load test case excel file
		xlsParser.setVerbose(verboseMode);
		xlsParser.read(xlsName, testDataDoc);

		// Generate the test case file
		TestCaseWriter writer = new TestCaseWriter();
		writer.write(testDataDoc, mockDoc);
	}

	private static void printUsage(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp("MockGen - Generate mock up object and Test Cases.", options);
		
		// Always ends the process with status 1, so code after a printUsage call never runs.
		System.exit(1);
	}
	
	/**
	 * The entry of the commandline tool
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Options options = new Options();
			// -c is mandatory. One of -m or -t selects the action. The file list comes from --xml,
			// else from --src.
			options
				.addOption("h", "help", false, "Show usage.")
				.addOption("c", "component", true, "The component name")
				.addOption("m", false, "Generate mockup files")
				.addOption("t", false, "Generate test case file")
				.addOption("v", false, "Output the verbose information")
				.addOption(null, "src", true, "The source path contains mockup XML files")
				.addOption(null, "xml", true, "The mockup XML file name, instead of --src")
				.addOption(null, "dst", true, "The destination path contains mockup files")
				.addOption(null, "data", true, "The test data file name (excel format)");
	
			CommandLineParser commandLineParser = new DefaultParser();
			MockGenerateController controller = new MockGenerateController();
			
			CommandLine cmd = commandLineParser.parse(options, args);
			String action = "";
			String testdata = null;
			String [] fileList = null;
			String destination = null;
			String component = "";
			boolean verbose = false;
					
			if (cmd.hasOption("m"))  { action = "mockup"; }
			// If both -m and -t are given, -t wins because it is checked last.
			if (cmd.hasOption("t"))  { action = "testcase"; }
			if (cmd.hasOption("v")) { verbose = true; }
			if (cmd.hasOption("data")) { testdata = cmd.getOptionValue("data"); }
			if (cmd.hasOption("xml")) { 
				fileList = cmd.getOptionValues("xml"); 
			} else {
				if (cmd.hasOption("src")) {
					fileList = controller.parsePath(cmd.getOptionValue("src"));
				}
			}
			if (cmd.hasOption("dst")) { destination = cmd.getOptionValue("dst"); }
			
			// Get the component name
			if (cmd.hasOption("c")) {
				component = cmd.getOptionValue("c");
			} else {
				System.out.println("Please specfic the component name");
				// Exits here; component is never empty past this point.
				printUsage(options);
			}				
			
			if (action.equals("mockup")) {
				// Validate the input parameters
				if (null == fileList) {
					System.out.println("Please specific the mock up XML file names");
					printUsage(options);
				} else if (null == destination) {
					System.out.println("Please specific the destination path name");
					printUsage(options);
				}
				
				// Reached only with a non-null fileList and destination, because printUsage exits.
				controller.generateMockupData(component, fileList, destination);
			} else if (action.equals("testcase")) {
				// Validate the input arguments
				if (null == fileList) {
					System.out.println("Please specific the mock up XML file names");
					printUsage(options);
				} else if (null == testdata) {
					System.out.println("Please specific the test data file name");
					printUsage(options);
				}
				
				// Reached only with a non-null fileList and testdata.
				generateTestCaseFile(component, fileList, testdata, verbose);
			} else {
				// Neither -m nor -t given: show usage and exit with status 1.
				printUsage(options);
			}
		} catch (XPathExpressionException | ParserConfigurationException 
				| SAXException | IllegalArgumentException | IOException | ParseException e) {
			// The message is printed and the process ends with status 1. Other runtime exceptions
			// propagate.
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
}

/*
 * Buffered writer that emits C source and header text: a templated comment banner, optional
 * include guards, include lines and a closing marker. Callers write header first, then body lines
 * through writeLine or writeIncludeStatement, then footer. For header files the guard opened in
 * header is closed in footer, so both calls must get the same filename for the guard macros to
 * match.
 */
package com.selravo.ctc.core.codegen;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.stringtemplate.v4.ST;

public class TextCodeWriter extends BufferedWriter {

	public TextCodeWriter(Writer writer) {
		super(writer);
	}

	/**
	 * Get the standard format in the filename macro
	 * 
	 * @param filename
	 * @return The upper-case base name with every non-word character replaced by '_'
	 */
	protected String getFilenameMacro(String filename) {
		String basename = FilenameUtils.getName(filename);
		
		// The directory is stripped first, so "inc/mock_a.h" becomes "mock_a.h" and then
		// "MOCK_A_H"; here the dot is the only character replaced.
		return basename.replaceAll("[^\\w\\d]", "_").toUpperCase();
	}
	
	public void writeLine(String line) throws IOException {
		this.write(line);
		this.newLine();
	}
	
	/**
	 * Generate the file header, include both the source file header and the header file header.
	 *
	 * @param filename
	 * @param module
	 * @param short_desc
	 * @param filetype
	 * @throws IOException
	 */
	public void header(String filename, String module, String short_desc, FileType filetype) throws IOException {
		// Get the current timestamp
		SimpleDateFormat df = new SimpleDateFormat("E MMM dd HH:mm:ss yyyy");
		// The timestamp is taken once per call, so each banner shows when it was written,
		// formatted with the pattern above in the default locale and time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		String date = df.format(calendar.getTime());
		
		String strTemplate = "/*************************************************************************\r\n" + 
							"\r\n" + 
							"ACME CONTROLS document.\r\n" + 
							"\r\n" + 
							"-------------------------------------\r\n" + 
							"\r\n" + 
							"DUPLICATION or DISCLOSURE PROHIBITED without prior written consent\r\n" + 
							"\r\n" + 
							"**************************************************************************\r\n" + 
							"\r\n" + 
							"<module> \r\n" + 
							"\r\n" + 
							"Current revision: $Revision: <revision> $\r\n" + 
							"Checked in:       $Date: <date> $\r\n" + 
							"\r\n" + 
							"**************************************************************************\r\n" + 
							"\r\n" + 
							"Overview of the component :\r\n" + 
							"   <short_desc>\r\n" + 
							"------------------------------------------------------------------------\r\n" + 
							"*************************************************************************/\r\n";
		
		// StringTemplate fills the <module>, <revision>, <date> and <short_desc> placeholders
		// using its default angle-bracket delimiters; the dollar signs around Revision and Date
		// stay as literal text.
		ST template = new ST(strTemplate);
		template.add("year", year);
		template.add("filename", filename);
		template.add("revision", "1");
		template.add("module", module);
		template.add("date", date);
		template.add("short_desc", short_desc);
		template.add("dollar", "$");

		// Write the header to the file		
		this.write(template.render());
		
		// Only header files get the include guard opened here; footer writes the matching #endif
		// for the same file type.
		if (filetype == FileType.C_HEADER_FILE) {
			this.write(String.format("#ifndef %s\n", getFilenameMacro(filename)));
			this.write(String.format("#define %s\n", getFilenameMacro(filename)));	
		}

		this.newLine();
	}
	
	/**
	 * Generate the file footer
	 * @param filename
	 * @param filetype
	 * @throws IOException
	 */
	public void footer(String filename, FileType filetype) throws IOException {
		// Closes the guard opened in header; the macro is rebuilt from filename, so it must match
		// the name passed there.
		if (filetype == FileType.C_HEADER_FILE) {
			this.write(String.format("#endif /* %s */\n", getFilenameMacro(filename)));
		}

		this.write("/* E.O.F */");
		this.newLine();
	}

	public void writeIncludeStatement(String header) throws IOException {
		this.writeIncludeStatement(header, false);
	}

	public void writeIncludeStatement(String header, boolean isStandard) throws IOException {
		if (isStandard) {
			this.writeLine(String.format("#include <%s>", header));
		} else {
			this.writeLine(String.format("#include \"%s\"", header));
		}
	}	
}

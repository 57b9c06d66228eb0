/*
 * Appends one GNU linker option per function of a functionality to a text file; -Wl,--wrap=name
 * makes the linker send calls to name on to __wrap_name.
 */
package com.selravo.ctc.unittesting.codegen;

import com.selravo.ctc.unittesting.model.mock.Functionality;
import com.selravo.ctc.unittesting.model.mock.function.Function;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Generate the gcc compiler option for mocking object
 *
 */
public class MockGccOptionWriter {
	public void write(String filename, Functionality functionality) throws IOException {
		System.out.println(String.format("Saving %s ...", filename));
		
        // Append mode keeps existing content, so several calls can share one option file, and
        // rerunning adds the same lines again.
        try (FileWriter fw = new FileWriter(filename, true);
            BufferedWriter writer = new BufferedWriter(fw))
        {
        	for (Function function : functionality.getFunctions()) {
                writer.write(String.format("-Wl,--wrap=%s", function.getName()));
                writer.newLine();        		
        	}
        } catch (IOException e) {
            // The failure is reported and passed on to the caller.
            System.err.format("IOException: %s%n", e);
            throw e;
        }				
	}
}

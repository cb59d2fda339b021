/*
 * Checks TDfQAUtilVersion: getDMCLVersion returns the configured version text, and main prints a
 * single line that joins the DFC and DMCL versions.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TDfQAUtilVersionTest {

    @Test
    public void mainPrintsTheDfcAndDmclVersions() throws Exception {
        String tDmcl = TDfQAUtilVersion.getDMCLVersion();
        assertEquals("1.0-standin", tDmcl);
        PrintStream tOut = System.out;
        ByteArrayOutputStream tPrinted = new ByteArrayOutputStream();
        // Output is captured by swapping System.out, and the finally block restores it even if
        // main throws.
        System.setOut(new PrintStream(tPrinted, true));
        try {
            TDfQAUtilVersion.main(new String[0]);
        } finally {
            System.setOut(tOut);
        }
        // trim drops the line ending that printing adds.
        assertEquals("DFC 1.0-standin (DMCL " + tDmcl + ")", tPrinted.toString().trim());
    }
}

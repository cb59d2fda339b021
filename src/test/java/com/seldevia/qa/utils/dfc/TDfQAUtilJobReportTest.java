/*
 * Checks the job report readers on a local text file: searchWord looks for a value in the report,
 * checkReport requires every given value, and both reject a bad path. report writes four lines;
 * only the first begins with #, and the third has spaces before its #.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilJobReportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * newFile fails if the file already exists, so report can run only once in each test; every
     * test gets a fresh TemporaryFolder.
     */
    private String report() throws Exception {
        File tFile = folder.newFile("report.txt");
        FileWriter tWriter = new FileWriter(tFile);
        tWriter.write("# Report of job X\nStart of run\n  # indented Summary\nEnd of run\n");
        tWriter.close();
        return tFile.getPath();
    }

    @Test
    public void searchWordSkipsCommentLines() throws Exception {
        String tReport = report();
        // Summary appears only on the indented # line and is found, while job X appears only on
        // the line that begins with # and is not, so only lines whose first character is # are
        // skipped.
        assertTrue(TDfQAUtilJob.searchWord(tReport, "Start"));
        assertTrue(TDfQAUtilJob.searchWord(tReport, "Summary"));
        assertFalse(TDfQAUtilJob.searchWord(tReport, "job X"));
    }

    @Test
    public void checkReportNeedsEveryValue() throws Exception {
        String tReport = report();
        assertTrue(TDfQAUtilJob.checkReport(tReport, new String[] {"Start", "End of run"}));
        assertFalse(TDfQAUtilJob.checkReport(tReport, new String[] {"Start", "Missing"}));
        // An empty value array is an error, not a match.
        try {
            TDfQAUtilJob.checkReport(tReport, new String[0]);
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().contains("No values"));
        }
    }

    @Test
    public void searchWordRejectsBadFiles() throws Exception {
        // Three bad inputs, paired by index with their message prefixes: a null path, a path that
        // does not exist, and a directory.
        String[] tPaths = {null, new File(folder.getRoot(), "missing").getPath(), folder.getRoot().getPath()};
        String[] tMessages = {"No file path", "No such file", "Not a file"};
        for (int i = 0; i < tPaths.length; i++) {
            try {
                TDfQAUtilJob.searchWord(tPaths[i], "x");
                fail();
            } catch (TDfQAUtilsException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(tMessages[i]));
            }
        }
    }
}

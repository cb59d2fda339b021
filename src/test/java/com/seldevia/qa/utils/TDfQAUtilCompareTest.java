/*
 * Exercises the comparison helpers on small temporary text files: the comparator that orders
 * strings longest first, and compareFiles, which throws at the first difference or, on request,
 * collects up to a hundred differences for getAllDiffStrings. It also covers the CRC32 checksum,
 * compareFile and compareDir, which return differences as lists of strings, and compareLogFile,
 * which can mask times and object ids before comparing. A difference is rendered as the line
 * number and a colon, then (<) with the canonical line and (>) with the new line, joined by CRLF.
 */
package com.seldevia.qa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilCompareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a fresh temporary file and returns its path, so every file
     * compared here is removed by the TemporaryFolder rule after the test.
     */
    private String file(String text) throws IOException {
        File tFile = folder.newFile();
        FileOutputStream tOut = new FileOutputStream(tFile);
        tOut.write(text.getBytes("UTF-8"));
        tOut.close();
        return tFile.getPath();
    }

    @Test
    public void sortsLongestStringFirst() {
        List<Object> tList = new ArrayList<Object>(Arrays.asList("ab", "abcd", "a", "abc"));
        Collections.sort(tList, new TDfQAUtilCompare());
        assertEquals(Arrays.asList("abcd", "abc", "ab", "a"), tList);
        // A string compared with an Integer gives 0, so only string pairs are ordered.
        assertEquals(0, new TDfQAUtilCompare().compare("ab", Integer.valueOf(1)));
    }

    @Test
    public void compareFilesStopsAtTheFirstDifference() throws Exception {
        String tCanonical = file("one\ntwo\nthree\n");
        // The Unix bean counts open descriptors; comparing the count before and after the calls
        // below shows that compareFiles closes its files, including on the paths that throw.
        UnixOperatingSystemMXBean tSystem = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long tOpenFiles = tSystem.getOpenFileDescriptorCount();
        TDfQAUtilCompare.compareFiles(tCanonical, file("one\ntwo\nthree\n"));
        // lines holding a comment are not compared
        TDfQAUtilCompare.compareFiles(tCanonical, file("one\n<!-- x -->\nthree\n"));
        try {
            TDfQAUtilCompare.compareFiles(tCanonical, file("one\n2\n3\n"));
            fail();
        } catch (TDfQAUtilsException e) {
            // Lines are counted from 1, so the first difference, two against 2, is reported as
            // line number 2.
            assertTrue(e.getMessage(), e.getMessage().endsWith("failed at line number 2"));
        }
        try {
            // A new file that ends early fails with a message about the canonical file having more
            // lines, not with a line number.
            TDfQAUtilCompare.compareFiles(tCanonical, file("one\ntwo\n"));
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("are more than lines in"));
        }
        // every file it opened is closed again
        assertEquals(tOpenFiles, tSystem.getOpenFileDescriptorCount());
    }

    @Test
    public void compareFilesCollectsAllDifferences() throws Exception {
        try {
            TDfQAUtilCompare.compareFiles(file("one\ntwo\nthree\n"), file("one\n2\n3\n"), true);
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().startsWith("Comparision between (<)"));
        }
        assertEquals("\r\n2:\r\n(<) two\r\n(>) 2\r\n3:\r\n(<) three\r\n(>) 3", TDfQAUtilCompare.getAllDiffStrings());

        // All 150 lines differ and the new file has one extra line: the trace shows collection
        // stops at the hundredth difference, whose new line is 99, so the extra line is never
        // reached.
        StringBuilder tCanonical = new StringBuilder();
        StringBuilder tNew = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            tCanonical.append("line\n");
            tNew.append(i).append('\n');
        }
        try {
            TDfQAUtilCompare.compareFiles(file(tCanonical.toString()), file(tNew.toString() + "extra\n"), true);
            fail();
        } catch (TDfQAUtilsException e) {
            // stops after 100 differences, before the extra line
            assertTrue(e.getMessage().startsWith("Comparision between (<)"));
        }
        assertTrue(TDfQAUtilCompare.getAllDiffStrings().endsWith("(>) 99"));
    }

    @Test
    public void getCheckSumIsTheCrc32OfTheFile() throws Exception {
        // i * 7 truncated to a byte gives varied non-text content, and the expected value is the
        // CRC32 of the same bytes computed with java.util.zip.
        byte[] tBytes = new byte[5000];
        for (int i = 0; i < tBytes.length; i++) {
            tBytes[i] = (byte) (i * 7);
        }
        File tFile = folder.newFile();
        FileOutputStream tOut = new FileOutputStream(tFile);
        tOut.write(tBytes);
        tOut.close();
        CRC32 tExpected = new CRC32();
        tExpected.update(tBytes);
        assertEquals(tExpected.getValue(), TDfQAUtilCompare.getCheckSum(tFile.getPath()));
        try {
            TDfQAUtilCompare.getCheckSum(new File(folder.getRoot(), "missing").getPath());
            fail();
        } catch (TDfQAUtilsException e) {
            // A missing file is reported as TDfQAUtilsException naming the path rather than as an
            // IO exception.
            assertTrue(e.getMessage().contains("missing"));
        }
    }

    @Test
    public void compareFileListsEachDifferingLine() throws Exception {
        String tCanonical = file("one\ntwo\nthree\n");
        assertTrue(TDfQAUtilCompare.compareFile(tCanonical, file("one\ntwo\nthree\n")).isEmpty());
        // Unlike compareFiles, compareFile returns one list item per difference instead of
        // throwing; a line only in the new file shows just its (>) part, and a line only in the
        // canonical file just its (<) part.
        assertEquals(Arrays.asList("2:\r\n(<) two\r\n(>) 2", "4:\r\n(>) four"),
            TDfQAUtilCompare.compareFile(tCanonical, file("one\n2\nthree\nfour\n")));
        assertEquals(Arrays.asList("3:\r\n(<) three"), TDfQAUtilCompare.compareFile(tCanonical, file("one\ntwo\n")));
        String tMissing = new File(folder.getRoot(), "missing").getPath();
        // An unreadable new file yields a single item starting with cannot read, the path and a
        // colon, instead of an exception.
        List<?> tUnreadable = TDfQAUtilCompare.compareFile(tCanonical, tMissing);
        assertEquals(1, tUnreadable.size());
        assertTrue(tUnreadable.get(0).toString().startsWith("cannot read " + tMissing + ": "));
    }

    @Test
    public void compareDirListsLonePathsAndFileDifferences() throws Exception {
        // Both trees get sub/same.txt and a one-line changed.txt that differs between them; orig
        // also gets sub/old.txt and new an extra folder named added.
        File tOrig = folder.newFolder("orig");
        File tNew = folder.newFolder("new");
        for (File tRoot : new File[] {tOrig, tNew}) {
            new File(tRoot, "sub").mkdir();
            Files.write(new File(tRoot, "sub/same.txt").toPath(), "same\n".getBytes("UTF-8"));
            Files.write(new File(tRoot, "changed.txt").toPath(), (tRoot == tOrig ? "a\n" : "b\n").getBytes("UTF-8"));
        }
        Files.write(new File(tOrig, "sub/old.txt").toPath(), new byte[0]);
        new File(tNew, "added").mkdir();
        // With true, the list holds the file difference prefixed by its relative path, then the
        // paths found in only one tree, relative to that tree's root; the false run yields two
        // items.
        assertEquals(Arrays.asList("changed.txt: 1:\r\n(<) a\r\n(>) b", "only in " + tOrig.getPath() + ": sub/old.txt",
            "only in " + tNew.getPath() + ": added"), TDfQAUtilCompare.compareDir(tOrig.getPath(), tNew.getPath(), true));
        assertEquals(2, TDfQAUtilCompare.compareDir(tOrig.getPath(), tNew.getPath(), false).size());
    }

    @Test
    public void compareLogFileMasksTimesAndIds() throws Exception {
        // The two lines differ only in their date, time and trailing object id, so a plain
        // comparison reports both lines.
        String tOrig = file("2026-12-17 11:22:33,123 saved 0900000100000001\nat 11:22:33 done\n");
        String tNew = file("2027-01-02 08:09:10,456 saved 09000001000000ff\nat 08:09:10 done\n");
        assertEquals(2, TDfQAUtilCompare.compareLogFile(tOrig, tNew).size());
        // The two-argument form must give the same result as both flags set to false.
        assertEquals(TDfQAUtilCompare.compareLogFile(tOrig, tNew, false, false), TDfQAUtilCompare.compareLogFile(tOrig, tNew));
        assertEquals(Arrays.asList("1:\r\n(<) <TIME> <TIME> saved 0900000100000001\r\n(>) <TIME> <TIME> saved 09000001000000ff"),
            TDfQAUtilCompare.compareLogFile(tOrig, tNew, true, false));
        // Masking ids alone leaves the times in both lines, so both still differ; only with both
        // flags set does nothing differ.
        assertEquals(2, TDfQAUtilCompare.compareLogFile(tOrig, tNew, false, true).size());
        assertTrue(TDfQAUtilCompare.compareLogFile(tOrig, tNew, true, true).isEmpty());
    }
}

package com.seldevia.qa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilCompareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        assertEquals(0, new TDfQAUtilCompare().compare("ab", Integer.valueOf(1)));
    }

    @Test
    public void compareFilesStopsAtTheFirstDifference() throws Exception {
        String tCanonical = file("one\ntwo\nthree\n");
        TDfQAUtilCompare.compareFiles(tCanonical, file("one\ntwo\nthree\n"));
        // lines holding a comment are not compared
        TDfQAUtilCompare.compareFiles(tCanonical, file("one\n<!-- x -->\nthree\n"));
        try {
            TDfQAUtilCompare.compareFiles(tCanonical, file("one\n2\n3\n"));
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("failed at line number 2"));
        }
        try {
            TDfQAUtilCompare.compareFiles(tCanonical, file("one\ntwo\n"));
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("are more than lines in"));
        }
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
            assertTrue(e.getMessage().contains("missing"));
        }
    }
}

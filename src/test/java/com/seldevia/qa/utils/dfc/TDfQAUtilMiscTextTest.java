/*
 * Checks two TDfQAUtilMisc helpers that need no repository: text search and replace, and the check
 * of the operating system name.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TDfQAUtilMiscTextTest {

    /**
     * Matches do not overlap and are replaced left to right: aaaa gives bb and aaa gives ba. An
     * empty pattern returns the input unchanged, and the timeout turns a hang into a test failure.
     */
    @Test(timeout = 5000)
    public void searchAndReplaceReplacesEveryMatchLeftToRight() {
        assertEquals("bb", TDfQAUtilMisc.searchAndReplace("aaaa", "aa", "b"));
        assertEquals("ba", TDfQAUtilMisc.searchAndReplace("aaa", "aa", "b"));
        assertEquals("x-y-z", TDfQAUtilMisc.searchAndReplace("x, y, z", ", ", "-"));
        assertEquals("none", TDfQAUtilMisc.searchAndReplace("none", "q", "r"));
        assertEquals("none", TDfQAUtilMisc.searchAndReplace("none", "", "r"));
    }

    @Test
    public void isWindowsReadsTheOsName() {
        // os.name is global to the JVM, so the real value is saved and restored in finally for the
        // tests that follow.
        String tOs = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows 10");
            assertTrue(TDfQAUtilMisc.isWindows());
            System.setProperty("os.name", "Linux");
            assertFalse(TDfQAUtilMisc.isWindows());
        } finally {
            System.setProperty("os.name", tOs);
        }
    }
}

package com.seldevia.qa.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * Orders strings for sorting and holds static file comparison helpers. The differences of the last
 * run live in a shared static field, not per caller.
 */
public class TDfQAUtilCompare implements Comparator {
    /**
     * Set only when compareFiles in collect-all mode finds a difference. It is never cleared, so
     * it still holds an older run's text after a clean run.
     */
    private static String allDiffStrings = null;

    /*
     * Orders strings by length, longest first;
     * returns 0 if they are of same lenght or not comparable at all
     * */
    public int compare(Object o1, Object o2) {
        if ((o1 instanceof String) && (o2 instanceof String)) {
            String tString1 = ( String ) o1;
            String tString2 = ( String ) o2;
            int tLenght1 = tString1.length();
            int tLenght2 = tString2.length();
            // Longest first: "abc" sorts before "ab". Equal lengths and non-strings tie.
            if ( tLenght1 > tLenght2 ) {
                return -1;
            } else if ( tLenght1 < tLenght2 ) {
                return 1;
            } else {
                return 0;
            }
        } else { // not comparable
            return 0;
        }
    }


    /**
     * public interface to comparing files.
     *
     * @param origFile - path to first file
     * @param newFile  - path to second file
     * @return diff in Vector
     */
    public static Vector compareFile(String origFile, String newFile) {
        return null;
    }

    /**
     * public inteface to comparing directory.
     *
     * @param origPath - path to first directory
     * @param newPath  - path to the second directory
     * @param compareFiles
     * @return diff in Vector
     */
    public static Vector compareDir(String origPath, String newPath, boolean compareFiles) {
        return null;
    }

    /**
     * public inteface to comparing *.log files.
     *
     * @param origFile   - path to first file
     * @param newFile    - path to the second file
     * @param ignoreTime - ignore timestamp in Message
     * @param ignoreID   - bool either ignore, or not.
     * @return diff in Vector
     */
    public static Vector compareLogFile(String origFile, String newFile,
                                        boolean ignoreTime, boolean ignoreID) {
        return null;
    }

    /**
     * Compares log files ignoring neither time nor ID.
     *
     * @param origFile
     * @param newFile
     * @return diff in Vector
     */
    public static Vector compareLogFile(String origFile, String newFile) {
        compareLogFile(origFile, newFile, false, false);
        return null;

    }

    /**
     * Compares two files line by line.
     *
     * @param canonicalFile Correct (canonical) file
     * @param newFile       New (generated) file
     * @param printAllDiffs collect up to 100 differences instead of failing at the first one
     */
    public static void compareFiles(String canonicalFile, String newFile, boolean printAllDiffs)
            throws TDfQAUtilsException, IOException {
        String newOutputFileCurrentLine = new String();
        String canonFileCurrentLine = new String();
        StringBuffer diffBuffer = new StringBuffer();
        int lineNumber = 0;
        int diffCounter = 0;
        boolean diffOccured = false;

        // Both files are decoded with DEFAULT_ENCODING, so multi-byte characters compare as
        // characters.
        InputStreamReader outFileReader = new InputStreamReader(new FileInputStream(newFile), TDfQAUtilConstants.DEFAULT_ENCODING);
        BufferedReader outFileBuffReader = new BufferedReader(outFileReader);

        InputStreamReader canonFileReader = new InputStreamReader(new FileInputStream(canonicalFile), TDfQAUtilConstants.DEFAULT_ENCODING);
        BufferedReader canonFileBuffReader = new BufferedReader(canonFileReader);

        newOutputFileCurrentLine = outFileBuffReader.readLine();
        canonFileCurrentLine = canonFileBuffReader.readLine();

        if (printAllDiffs) {
            // Runs until both readers are exhausted. lineNumber is 1-based.
            while ((newOutputFileCurrentLine != null) || (canonFileCurrentLine != null)) {
                lineNumber++;

                // A length mismatch throws at once, even in collect-all mode, and the differences
                // gathered so far are not saved to allDiffStrings.
                if ((newOutputFileCurrentLine != null) && (canonFileCurrentLine == null)) {
                    throw new TDfQAUtilsException("Lines in \"" + newFile
                            + "\" are more than lines in \"" + canonicalFile + "\"");
                } else if ((canonFileCurrentLine != null) && (newOutputFileCurrentLine == null)) {
                    throw new TDfQAUtilsException("Lines in \"" + canonicalFile
                            + "\" are more than lines in \"" + newFile + "\"");
                } else if (newOutputFileCurrentLine.compareTo(canonFileCurrentLine) != 0) {
                    diffCounter++;
                    diffOccured = true;
                    // Each entry reads "\r\n7:\r\n(<) canonical line\r\n(>) new line".
                    diffBuffer.append("\r\n" + lineNumber + ":\r\n(<) " + canonFileCurrentLine);
                    diffBuffer.append("\r\n(>) " + newOutputFileCurrentLine);
                }

                // Stops after the hundredth difference. Later lines, including any length
                // mismatch, are not examined.
                if (diffCounter == 100) { // After 100 differences, stop..
                    break;
                }


                newOutputFileCurrentLine = outFileBuffReader.readLine();
                canonFileCurrentLine = canonFileBuffReader.readLine();
            }

            // Differences are stored before throwing, so the caller that catches the exception can
            // fetch them with getAllDiffStrings.
            if (diffOccured) {
                allDiffStrings = diffBuffer.toString();
                throw new TDfQAUtilsException("Comparision between (<)\""
                        + canonicalFile + "\"\r\n"
                        + "and (>)\"" + newFile + "\""
                        + " failed");
            }
        } else {
            while ((newOutputFileCurrentLine != null) || (canonFileCurrentLine != null)) {
                lineNumber++;
                if ((newOutputFileCurrentLine != null) && (canonFileCurrentLine == null)) {
                    throw new TDfQAUtilsException("Lines in \"" + newFile
                            + "\" are more than lines in \"" + canonicalFile + "\"");
                } else if ((canonFileCurrentLine != null) && (newOutputFileCurrentLine == null)) {
                    throw new TDfQAUtilsException("Lines in \"" + canonicalFile
                            + "\" are more than lines in \"" + newFile + "\"");
                } else if (
                        (newOutputFileCurrentLine.indexOf("<!--") == -1) &&
                                (newOutputFileCurrentLine.compareTo(canonFileCurrentLine) != 0)) {
                    throw new TDfQAUtilsException("Comparision between \"" + canonicalFile + "\" and \"" + newFile + "\" failed at line number " + lineNumber);
                }

                newOutputFileCurrentLine = outFileBuffReader.readLine();
                canonFileCurrentLine = canonFileBuffReader.readLine();
            }
        }
    }

    public static String getAllDiffStrings() {
        // Returns "" rather than null when nothing was recorded.
        if (allDiffStrings != null && allDiffStrings.length() > 0) {
            return allDiffStrings;
        }

        return ("");
    }

    public static void compareFiles(String canonicalFile, String newFile)
            throws TDfQAUtilsException, IOException {
        // Default mode stops at the first differing line.
        TDfQAUtilCompare.compareFiles(canonicalFile, newFile, false);
    }


    /**
     * Returns the CRC32 value, an unsigned 32-bit number held in a long. Read and close failures
     * are rethrown with their message only.
     */
    public static long getCheckSum(String filePath) throws TDfQAUtilsException {

        CRC32 crc;

        FileInputStream fis = null;
        byte[] b = new byte[4096];
        long value;
        try {
            crc = new CRC32();
            crc.reset();
            fis = new FileInputStream(filePath);
            int n;
            while ((n = fis.read(b)) != -1)
                crc.update(b, 0, n);
            value = crc.getValue();

        } catch (IOException e) {
            throw new TDfQAUtilsException(e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // Thrown from finally, this replaces any exception already leaving the try block.
                throw new TDfQAUtilsException(e.getMessage());
            }
        }

        return value;

    }

} // End of TDfQAUtilCompare

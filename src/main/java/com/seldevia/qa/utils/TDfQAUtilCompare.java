package com.seldevia.qa.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;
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
        return compareLines(origFile, newFile, false, false);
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
        Vector diffs = new Vector();
        TreeSet origPaths = new TreeSet();
        TreeSet newPaths = new TreeSet();
        listRelativePaths(new File(origPath), "", origPaths);
        listRelativePaths(new File(newPath), "", newPaths);

        // Each entry reads "only in <folder>: <relative path>" or "<relative path>: <difference>".
        Iterator paths = origPaths.iterator();
        while (paths.hasNext()) {
            String relativePath = (String) paths.next();
            if (!newPaths.contains(relativePath)) {
                diffs.add("only in " + origPath + ": " + relativePath);
            } else if (compareFiles && new File(origPath, relativePath).isFile()) {
                Iterator fileDiffs = compareFile(new File(origPath, relativePath).getPath(),
                        new File(newPath, relativePath).getPath()).iterator();
                while (fileDiffs.hasNext()) {
                    diffs.add(relativePath + ": " + fileDiffs.next());
                }
            }
        }
        paths = newPaths.iterator();
        while (paths.hasNext()) {
            String relativePath = (String) paths.next();
            if (!origPaths.contains(relativePath)) {
                diffs.add("only in " + newPath + ": " + relativePath);
            }
        }
        return diffs;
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
        return compareLines(origFile, newFile, ignoreTime, ignoreID);
    }

    /**
     * Compares log files ignoring neither time nor ID.
     *
     * @param origFile
     * @param newFile
     * @return diff in Vector
     */
    public static Vector compareLogFile(String origFile, String newFile) {
        return compareLogFile(origFile, newFile, false, false);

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
        String newOutputFileCurrentLine;
        String canonFileCurrentLine;
        StringBuffer diffBuffer = new StringBuffer();
        int lineNumber = 0;
        int diffCounter = 0;
        boolean diffOccured = false;

        // Both files are decoded with DEFAULT_ENCODING, so multi-byte characters compare as
        // characters.
        InputStreamReader outFileReader = new InputStreamReader(new FileInputStream(newFile), TDfQAUtilConstants.DEFAULT_ENCODING);
        BufferedReader outFileBuffReader = new BufferedReader(outFileReader);

        BufferedReader canonFileBuffReader = null;
        try {
            InputStreamReader canonFileReader = new InputStreamReader(new FileInputStream(canonicalFile), TDfQAUtilConstants.DEFAULT_ENCODING);
            canonFileBuffReader = new BufferedReader(canonFileReader);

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
        } finally {
            closeQuietly(outFileBuffReader);
            closeQuietly(canonFileBuffReader);
        }
    }

    /**
     * Compares two text files line by line, read with DEFAULT_ENCODING. Each differing line gives
     * one entry "7:\r\n(<) canonical line\r\n(>) new line"; a line that only one file has gives
     * only its own side. A file that can't be read gives the entry "cannot read <file>: <reason>".
     * Date and time stamps are masked as <TIME> when ignoreTime is set, and 16 hex digit object
     * ids as <ID> when ignoreID is set, before the lines are compared.
     */
    private static Vector compareLines(String origFile, String newFile,
                                       boolean ignoreTime, boolean ignoreID) {
        Vector diffs = new Vector();
        BufferedReader origReader = null;
        BufferedReader newReader = null;
        String currentFile = origFile;
        try {
            origReader = new BufferedReader(new InputStreamReader(new FileInputStream(origFile), TDfQAUtilConstants.DEFAULT_ENCODING));
            currentFile = newFile;
            newReader = new BufferedReader(new InputStreamReader(new FileInputStream(newFile), TDfQAUtilConstants.DEFAULT_ENCODING));
            int lineNumber = 0;
            String origLine = maskLine(origReader.readLine(), ignoreTime, ignoreID);
            String newLine = maskLine(newReader.readLine(), ignoreTime, ignoreID);
            while (origLine != null || newLine != null) {
                lineNumber++;
                if (origLine == null) {
                    diffs.add(lineNumber + ":\r\n(>) " + newLine);
                } else if (newLine == null) {
                    diffs.add(lineNumber + ":\r\n(<) " + origLine);
                } else if (!origLine.equals(newLine)) {
                    diffs.add(lineNumber + ":\r\n(<) " + origLine + "\r\n(>) " + newLine);
                }
                origLine = maskLine(origReader.readLine(), ignoreTime, ignoreID);
                newLine = maskLine(newReader.readLine(), ignoreTime, ignoreID);
            }
        } catch (IOException e) {
            diffs.add("cannot read " + currentFile + ": " + e.getMessage());
        } finally {
            closeQuietly(origReader);
            closeQuietly(newReader);
        }
        return diffs;
    }

    /**
     * Dates such as 2026-12-17 or 12/17/2026, times such as 11:22:33,123, and object ids.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("\\d{4}[-/]\\d{1,2}[-/]\\d{1,2}|\\d{1,2}/\\d{1,2}/\\d{4}");
    private static final Pattern TIME_PATTERN = Pattern.compile("\\d{1,2}:\\d{2}:\\d{2}([.,]\\d{1,3})?");
    private static final Pattern ID_PATTERN = Pattern.compile("\\b[0-9a-fA-F]{16}\\b");

    /**
     * @return the line with the masks applied, or null for null, the end of a file
     */
    private static String maskLine(String line, boolean ignoreTime, boolean ignoreID) {
        if (line != null && ignoreTime) {
            line = DATE_PATTERN.matcher(line).replaceAll("<TIME>");
            line = TIME_PATTERN.matcher(line).replaceAll("<TIME>");
        }
        if (line != null && ignoreID) {
            line = ID_PATTERN.matcher(line).replaceAll("<ID>");
        }
        return line;
    }

    private static void closeQuietly(BufferedReader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            // nothing was read that could be lost
        }
    }

    /**
     * Adds the paths of every file and folder under folder, relative to it, with "/" between
     * their parts.
     */
    private static void listRelativePaths(File folder, String prefix, TreeSet paths) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                String relativePath = prefix + children[i].getName();
                paths.add(relativePath);
                if (children[i].isDirectory()) {
                    listRelativePaths(children[i], relativePath + "/", paths);
                }
            }
        }
    }

    public static String getAllDiffStrings() {
        // Returns "" rather than null when nothing was recorded.
        if (allDiffStrings != null && allDiffStrings.length() > 0) {
            return allDiffStrings;
        }

        return "";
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

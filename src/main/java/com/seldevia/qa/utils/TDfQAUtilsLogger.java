/*
 * Sends messages to log4j at debug, info, warn, error and fatal level through static calls,
 * choosing the logger from the caller's stack rather than from an argument, except in the logDebug
 * overload that takes a logger name. Plain text messages go through TDfQAUtilXML.encodeString
 * first, the InCdata variants wrap the raw text in a CDATA section instead, and the Throwable
 * variants hand the throwable to log4j as it is. getCurrentLogger does the choosing on every such
 * call; print and println both forward to logDebug.
 */
package com.seldevia.qa.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/*
 * Static logging helpers on top of log4j; the logger is picked
 * from the current call stack.
 */
public class TDfQAUtilsLogger {
    private static final String s_cdataPrefix = "<![CDATA[";
    private static final String s_cdataSuffix = "]]>";

    private static final String packageName = "com.seldevia.qa.utils";

    //public interface

    public static final void logDebug(String message) {
        // Each call scans every current logger and a full stack trace, so its cost grows with
        // both; the class name it returns becomes a registered logger through getLogger, which
        // lets later calls from that class match it directly.
        Logger.getLogger(getCurrentLogger()).debug(TDfQAUtilXML.encodeString(message));
    }

    public static final void logDebug(String testName, String message) {
        Logger.getLogger(testName).debug(TDfQAUtilXML.encodeString(message));
    }

    /**
     * The message is placed unchanged between the CDATA markers, without encoding, so markup in it
     * reaches the log as written.
     */
    public static final void logDebugInCdata(String message) {
        Logger.getLogger(getCurrentLogger()).debug(s_cdataPrefix + message + s_cdataSuffix);
    }

    public static final void logInfo(String message) {
        Logger.getLogger(getCurrentLogger()).info(TDfQAUtilXML.encodeString(message));
    }

    public static final void logInfoInCdata(String message) {
        Logger.getLogger(getCurrentLogger()).info(s_cdataPrefix + message + s_cdataSuffix);
    }

    public static final void logWarning(String message) {
        Logger.getLogger(getCurrentLogger()).warn(TDfQAUtilXML.encodeString(message));
    }

    public static final void logWarningInCdata(String message) {
        Logger.getLogger(getCurrentLogger()).warn(s_cdataPrefix + message + s_cdataSuffix);
    }

    public static final void logWarning(Throwable t) {
        Logger.getLogger(getCurrentLogger()).warn(t);
    }

    public static final void logError(String message) {
        Logger.getLogger(getCurrentLogger()).error(TDfQAUtilXML.encodeString(message));
    }

    public static final void logErrorInCdata(String message) {
        Logger.getLogger(getCurrentLogger()).error(s_cdataPrefix + message + s_cdataSuffix);
    }

    public static final void logError(Throwable t) {
        Logger.getLogger(getCurrentLogger()).error(t);
    }

    public static final void logFatalError(String message) {
        Logger.getLogger(getCurrentLogger()).fatal(TDfQAUtilXML.encodeString(message));
    }

    public static final void logFatalErrorInCdata(String message) {
        Logger.getLogger(getCurrentLogger()).fatal(s_cdataPrefix + message + s_cdataSuffix);
    }

    public static final void logFatalError(Throwable t) {
        Logger.getLogger(getCurrentLogger()).fatal(t);
    }

    /**
     * Forwards to logDebug.
     *
     * @param message m
     */
    public static final void print(String message) {
        logDebug(message);
    }

    public static final void println(String message) {
        logDebug(message);
    }

    public static final void printlnInCdata(String message) {
        logDebugInCdata(message);
    }

    //inner methods

    private static String getCallingClass() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        (new Throwable()).printStackTrace(pw);
        pw.flush();

        String stackTrace = sw.getBuffer().toString().trim();
        int packageLastPos = stackTrace.lastIndexOf(packageName);
        //skip to the stack frame following the last one from this package
        String callingClass = stackTrace.substring(stackTrace.indexOf('\n', packageLastPos)).trim();
        callingClass = callingClass.substring(callingClass.indexOf(" ") + 1, callingClass.indexOf("("));
        callingClass = callingClass.substring(0, callingClass.lastIndexOf("."));

        return callingClass;
    }


    private static String getCurrentLogger() {

        // Names of the loggers log4j knows so far; the root logger is not part of this
        // enumeration, so it is only reached through the fallback at the end.
        Enumeration currentLoggersEnum = LogManager.getCurrentLoggers();
        Vector loggersList = new Vector();
        String loggerName = null;
        String knownLoggerName = null;

        while (currentLoggersEnum.hasMoreElements()) {
            Logger logger = (Logger) currentLoggersEnum.nextElement();
            loggersList.add(logger.getName());
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        (new Throwable()).printStackTrace(pw);
        pw.flush();

        String stackTrace = sw.getBuffer().toString().trim();

        // Frames come innermost first; this class's own frames are passed over.
        StringTokenizer tokens = new StringTokenizer(stackTrace, "\n");
        // Each token is one line of the trace: the first is the Throwable's own line and the rest
        // are frames of the form at class.method(File.java:line), innermost call first.
        int numOfTokens = tokens.countTokens();
        int vectorSize = loggersList.size();

        //first stack frame naming a known logger decides the logger's class name
        for (int i = 0; i < numOfTokens; i++) {
            try {
                loggerName = tokens.nextToken();
                // The trailing dot matches only frames of this class's own methods, so a class
                // whose name merely starts with TDfQAUtilsLogger is not skipped.
                if (loggerName.indexOf(TDfQAUtilsLogger.class.getName() + ".") != -1) {
                    continue;
                }
                for (int j = 0; j < vectorSize; j++) {
                    knownLoggerName = loggersList.get(j).toString();
                    // Matching is by substring, so a logger named after a package matches every
                    // frame inside it; the frame loop is the outer one, so the innermost matching
                    // frame wins whatever the order of the logger list.
                    if (loggerName.indexOf(knownLoggerName) != -1) {
                        // Cuts the frame down to its class: for at
                        // com.example.tests.LoginTest.run(LoginTest.java:42) the text between the
                        // first space and the parenthesis is com.example.tests.LoginTest.run, and
                        // dropping everything from the last dot leaves
                        // com.example.tests.LoginTest.
                        loggerName = loggerName.substring(loggerName.indexOf(" ") + 1, loggerName.indexOf("("));
                        loggerName = loggerName.substring(0, loggerName.lastIndexOf("."));
                        return loggerName;
                    }
                }
            } catch (NoSuchElementException nsee) {
                nsee.printStackTrace();
            }
        }
        // Reached when no frame names a known logger: the messages go to the root logger.
        return LogManager.getRootLogger().getName();
    }
}

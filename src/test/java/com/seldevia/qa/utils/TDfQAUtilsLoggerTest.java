/*
 * Checks that TDfQAUtilsLogger logs each message on the log4j logger named after the calling
 * class, at the level its method names. XML characters are encoded in plain messages and left as
 * they are inside CDATA and for throwables. An anonymous appender records each event as logger
 * name, level and message. Before each test it is attached to this class's logger at DEBUG, so
 * entry indexes follow the call order.
 */
package com.seldevia.qa.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilsLoggerTest {

    /**
     * JUnit 4 creates a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> received = new ArrayList<String>();

    private final AppenderSkeleton collector = new AppenderSkeleton() {
        protected void append(LoggingEvent event) {
            received.add(event.getLoggerName() + " " + event.getLevel() + " " + event.getMessage());
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    };

    @Before
    public void configureLog4j() {
        Logger tLogger = Logger.getLogger(TDfQAUtilsLoggerTest.class);
        tLogger.removeAllAppenders();
        tLogger.setLevel(Level.DEBUG);
        tLogger.addAppender(collector);
    }

    @Test
    public void aLoggerForAPackageAboveTheHelperStillNamesTheCaller() {
        // Through log4j additivity the event also reaches this ancestor's copy of the collector,
        // so it can be received twice; each copy carries the name of the logger the event was made
        // on, which must be the test class and not the package.
        Logger.getLogger("com.seldevia").addAppender(collector);
        TDfQAUtilsLogger.logInfo("i");
        Logger.getLogger("com.seldevia").removeAllAppenders();
        assertEquals(TDfQAUtilsLoggerTest.class.getName() + " INFO i", received.get(0));
    }

    @Test
    public void withNoLoggerInTheStackTheRootLoggerIsUsed() {
        ((Hierarchy) LogManager.getLoggerRepository()).clear();
        Logger.getRootLogger().addAppender(collector);
        TDfQAUtilsLogger.logWarning("w");
        Logger.getRootLogger().removeAllAppenders();
        assertEquals("root WARN w", received.get(0));
    }

    @Test
    public void plainMessagesAreEncodedOnTheCallersLogger() {
        String tName = TDfQAUtilsLoggerTest.class.getName();
        TDfQAUtilsLogger.logDebug("a<b & 'c' > \"d\"");
        TDfQAUtilsLogger.logInfo("i");
        TDfQAUtilsLogger.logWarning("w");
        TDfQAUtilsLogger.logError("e");
        TDfQAUtilsLogger.logFatalError("f");
        TDfQAUtilsLogger.print("p");
        TDfQAUtilsLogger.println("l");
        TDfQAUtilsLogger.logDebug(tName, "named");
        // Each of the five special characters becomes its entity reference; print and println log
        // at DEBUG, and the form with a name logs on the logger of that name.
        assertEquals(tName + " DEBUG a&lt;b &amp; &apos;c&apos; &gt; &quot;d&quot;", received.get(0));
        assertEquals(tName + " INFO i", received.get(1));
        assertEquals(tName + " WARN w", received.get(2));
        assertEquals(tName + " ERROR e", received.get(3));
        assertEquals(tName + " FATAL f", received.get(4));
        assertEquals(tName + " DEBUG p", received.get(5));
        assertEquals(tName + " DEBUG l", received.get(6));
        assertEquals(tName + " DEBUG named", received.get(7));
    }

    @Test
    public void cdataAndThrowableFormsAreNotEncoded() {
        // The helper's class name plus Test equals this class's name, because both classes share a
        // package and the test class is named after the helper.
        String tName = TDfQAUtilsLogger.class.getName() + "Test";
        TDfQAUtilsLogger.logDebugInCdata("<x>");
        TDfQAUtilsLogger.logInfoInCdata("<i>");
        TDfQAUtilsLogger.logWarningInCdata("<w>");
        TDfQAUtilsLogger.logErrorInCdata("<e>");
        TDfQAUtilsLogger.logFatalErrorInCdata("<f>");
        TDfQAUtilsLogger.printlnInCdata("<p>");
        Throwable tThrowable = new IllegalStateException("<t>");
        TDfQAUtilsLogger.logWarning(tThrowable);
        TDfQAUtilsLogger.logError(tThrowable);
        TDfQAUtilsLogger.logFatalError(tThrowable);
        assertEquals(tName + " DEBUG <![CDATA[<x>]]>", received.get(0));
        assertEquals(tName + " INFO <![CDATA[<i>]]>", received.get(1));
        assertEquals(tName + " WARN <![CDATA[<w>]]>", received.get(2));
        assertEquals(tName + " ERROR <![CDATA[<e>]]>", received.get(3));
        assertEquals(tName + " FATAL <![CDATA[<f>]]>", received.get(4));
        assertEquals(tName + " DEBUG <![CDATA[<p>]]>", received.get(5));
        // The throwable is logged as the message object, so the collector's concatenation shows
        // its toString unencoded.
        assertEquals(tName + " WARN " + tThrowable, received.get(6));
        assertEquals(tName + " ERROR " + tThrowable, received.get(7));
        assertEquals(tName + " FATAL " + tThrowable, received.get(8));
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time value. Its text form is DF_TIME_PATTERN, for example "2026-12-17 11:22:33".
 */
public class DfTime implements IDfTime, Comparable<DfTime> {

    public static final String DF_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final Date m_date;

    public DfTime(Date date) {
        m_date = date;
    }

    /**
     * @param text a time in DF_TIME_PATTERN, or an empty text for the null time
     * @throws IllegalArgumentException when the text is not such a time
     */
    public DfTime(String text) {
        if (text == null || text.length() == 0) {
            m_date = null;
        } else {
            try {
                SimpleDateFormat tFormat = new SimpleDateFormat(DF_TIME_PATTERN);
                tFormat.setLenient(false);
                m_date = tFormat.parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a time (" + DF_TIME_PATTERN + "): " + text);
            }
        }
    }

    public int compareTo(DfTime other) {
        long tThis = m_date == null ? Long.MIN_VALUE : m_date.getTime();
        long tOther = other.m_date == null ? Long.MIN_VALUE : other.m_date.getTime();
        return tThis < tOther ? -1 : (tThis == tOther ? 0 : 1);
    }

    public String toString() {
        return m_date == null ? "" : new SimpleDateFormat(DF_TIME_PATTERN).format(m_date);
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * A value with its data type. The converting asX methods follow DfValues.convert.
 */
public class DfValue implements IDfValue {

    private final Object m_value;
    private final int m_type;

    /**
     * A string value.
     */
    public DfValue(String value) {
        this(value, DF_STRING);
    }

    public DfValue(Object value, int type) {
        m_value = value;
        m_type = type;
    }

    public int getDataType() {
        return m_type;
    }

    /**
     * @return the value as it was given
     */
    public Object getObject() {
        return m_value;
    }

    public String asString() {
        return (String) DfValues.convertUnchecked(m_value, DF_STRING);
    }

    public int asInteger() {
        return ((Integer) DfValues.convertUnchecked(m_value, DF_INTEGER)).intValue();
    }

    public String toString() {
        return asString();
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Array backed IDfList.
 */
public class DfList implements IDfList {

    private final List<DfValue> m_values = new ArrayList<DfValue>();

    public DfList() {
    }

    /**
     * A list of the given strings, in their order.
     */
    public DfList(String[] values) {
        for (int i = 0; i < values.length; i++) {
            m_values.add(new DfValue(values[i], IDfValue.DF_STRING));
        }
    }

    /**
     * A copy of another list.
     */
    public DfList(IDfList other) {
        for (int i = 0; i < other.getCount(); i++) {
            m_values.add(new DfValue(other.get(i), other.getElementTypeAt(i)));
        }
    }

    public int getCount() {
        return m_values.size();
    }

    public Object get(int index) {
        return m_values.get(index).getObject();
    }

    public IDfValue getValue(int index) {
        return m_values.get(index);
    }

    public int getElementTypeAt(int index) {
        return m_values.get(index).getDataType();
    }

    /**
     * @return the index of the first element whose text equals value, or -1
     */
    public int findStringIndex(String value) {
        for (int i = 0; i < m_values.size(); i++) {
            Object tValue = m_values.get(i).getObject();
            if (tValue != null && tValue.toString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public void append(Object value) throws DfException {
        m_values.add(new DfValue(value, IDfValue.DF_UNTYPED));
    }

    public void appendString(String value) throws DfException {
        m_values.add(new DfValue(value, IDfValue.DF_STRING));
    }

    public void appendInt(int value) throws DfException {
        m_values.add(new DfValue(Integer.valueOf(value), IDfValue.DF_INTEGER));
    }

    public String getString(int index) throws DfException {
        return (String) DfValues.convert(get(index), IDfValue.DF_STRING);
    }

    public int getInt(int index) throws DfException {
        return ((Integer) DfValues.convert(get(index), IDfValue.DF_INTEGER)).intValue();
    }

    public boolean getBoolean(int index) throws DfException {
        return ((Boolean) DfValues.convert(get(index), IDfValue.DF_BOOLEAN)).booleanValue();
    }

    public IDfId getId(int index) throws DfException {
        return (IDfId) DfValues.convert(get(index), IDfValue.DF_ID);
    }

    public IDfTime getTime(int index) throws DfException {
        return (IDfTime) DfValues.convert(get(index), IDfValue.DF_TIME);
    }

    public double getDouble(int index) throws DfException {
        return ((Double) DfValues.convert(get(index), IDfValue.DF_DOUBLE)).doubleValue();
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map backed IDfProperties.
 */
public class DfProperties implements IDfProperties {

    private final Map<String, DfValue> m_values = new LinkedHashMap<String, DfValue>();

    public void put(String name, Object value) {
        m_values.put(name, new DfValue(value, IDfValue.DF_UNTYPED));
    }

    public void putValue(String name, IDfValue value) {
        put(name, value);
    }

    public void putString(String name, String value) {
        m_values.put(name, new DfValue(value, IDfValue.DF_STRING));
    }

    public void putBoolean(String name, boolean value) {
        m_values.put(name, new DfValue(Boolean.valueOf(value), IDfValue.DF_BOOLEAN));
    }

    public void putInt(String name, int value) {
        m_values.put(name, new DfValue(Integer.valueOf(value), IDfValue.DF_INTEGER));
    }

    public void putId(String name, IDfId value) {
        m_values.put(name, new DfValue(value, IDfValue.DF_ID));
    }

    public void putTime(String name, IDfTime value) {
        m_values.put(name, new DfValue(value, IDfValue.DF_TIME));
    }

    public void putList(String name, IDfList value) throws DfException {
        m_values.put(name, new DfValue(value, IDfValue.DF_UNDEFINED));
    }

    public IDfList getProperties() {
        return new DfList(m_values.keySet().toArray(new String[0]));
    }

    public int getPropertyType(String name) {
        DfValue tValue = m_values.get(name);
        return tValue == null ? IDfValue.DF_UNDEFINED : tValue.getDataType();
    }

    public IDfValue getValue(String name) throws DfException {
        return m_values.get(name);
    }

    private Object get(String name) {
        DfValue tValue = m_values.get(name);
        return tValue == null ? null : tValue.getObject();
    }

    public String getString(String name) throws DfException {
        Object tValue = get(name);
        return tValue == null ? null : (String) DfValues.convert(tValue, IDfValue.DF_STRING);
    }

    public boolean getBoolean(String name) throws DfException {
        return ((Boolean) DfValues.convert(get(name), IDfValue.DF_BOOLEAN)).booleanValue();
    }

    public int getInt(String name) throws DfException {
        return ((Integer) DfValues.convert(get(name), IDfValue.DF_INTEGER)).intValue();
    }

    public IDfId getId(String name) throws DfException {
        return (IDfId) DfValues.convert(get(name), IDfValue.DF_ID);
    }

    public IDfTime getTime(String name) throws DfException {
        return (IDfTime) DfValues.convert(get(name), IDfValue.DF_TIME);
    }

    public double getDouble(String name) throws DfException {
        return ((Double) DfValues.convert(get(name), IDfValue.DF_DOUBLE)).doubleValue();
    }

    public IDfList getList(String name) throws DfException {
        Object tValue = get(name);
        if (tValue != null && !(tValue instanceof IDfList)) {
            throw new DfException("Property " + name + " is not a list");
        }
        return (IDfList) tValue;
    }
}

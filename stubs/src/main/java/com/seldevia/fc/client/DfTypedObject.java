/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValues;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed attribute values of one object or row: every attribute holds a list of values, exactly
 * one for a single attribute.
 */
public class DfTypedObject implements IDfTypedObject {

    protected TypeTable.TypeDef m_type;
    protected Map<String, List<Object>> m_values;

    DfTypedObject(TypeTable.TypeDef type, Map<String, List<Object>> values) {
        m_type = type;
        m_values = values;
    }

    /**
     * @return a deep copy of attribute values
     */
    static Map<String, List<Object>> copy(Map<String, List<Object>> values) {
        Map<String, List<Object>> tCopy = new LinkedHashMap<String, List<Object>>();
        for (Map.Entry<String, List<Object>> tEntry : values.entrySet()) {
            tCopy.put(tEntry.getKey(), new ArrayList<Object>(tEntry.getValue()));
        }
        return tCopy;
    }

    /**
     * @return the values of every attribute of the type at their defaults
     */
    static Map<String, List<Object>> defaults(TypeTable.TypeDef type) {
        Map<String, List<Object>> tValues = new LinkedHashMap<String, List<Object>>();
        for (TypeTable.AttrDef tAttr : type.attrList()) {
            List<Object> tList = new ArrayList<Object>();
            if (!tAttr.m_repeating) {
                tList.add(DfValues.defaultValue(tAttr.m_type));
            }
            tValues.put(tAttr.m_name, tList);
        }
        return tValues;
    }

    /**
     * @return the live list of values of the attribute
     */
    List<Object> values(String attrName) throws DfException {
        return m_values.get(m_type.attr(attrName).m_name);
    }

    Object first(String attrName) throws DfException {
        List<Object> tValues = values(attrName);
        return tValues.isEmpty() ? DfValues.defaultValue(m_type.attr(attrName).m_type) : tValues.get(0);
    }

    private Object at(String attrName, int valueIndex) throws DfException {
        List<Object> tValues = values(attrName);
        if (valueIndex < 0 || valueIndex >= tValues.size()) {
            throw new DfException("Index " + valueIndex + " out of range for attribute " + attrName);
        }
        return tValues.get(valueIndex);
    }

    /**
     * Sets the first value of the attribute, converted to its type.
     */
    void set(String attrName, Object value) throws DfException {
        TypeTable.AttrDef tAttr = m_type.attr(attrName);
        Object tValue = DfValues.convert(value, tAttr.m_type);
        List<Object> tValues = m_values.get(tAttr.m_name);
        if (tValues.isEmpty()) {
            tValues.add(tValue);
        } else {
            tValues.set(0, tValue);
        }
    }

    void append(String attrName, Object value) throws DfException {
        TypeTable.AttrDef tAttr = m_type.attr(attrName);
        if (!tAttr.m_repeating) {
            throw new DfException("Attribute " + attrName + " is not repeating");
        }
        m_values.get(tAttr.m_name).add(DfValues.convert(value, tAttr.m_type));
    }

    public boolean hasAttr(String attrName) throws DfException {
        return attrName != null && m_type.m_attrs.containsKey(attrName.toLowerCase());
    }

    public int findAttrIndex(String attrName) throws DfException {
        return m_type.attrList().indexOf(m_type.attr(attrName));
    }

    public IDfAttr getAttr(int attrIndex) throws DfException {
        List<TypeTable.AttrDef> tAttrs = m_type.attrList();
        if (attrIndex < 0 || attrIndex >= tAttrs.size()) {
            throw new DfException("No attribute at index " + attrIndex);
        }
        return tAttrs.get(attrIndex);
    }

    public int getAttrDataType(String attrName) throws DfException {
        return m_type.attr(attrName).m_type;
    }

    public int getValueCount(String attrName) throws DfException {
        return m_type.attr(attrName).m_repeating ? values(attrName).size() : 1;
    }

    public String getString(String attrName) throws DfException {
        return (String) DfValues.convert(first(attrName), IDfValue.DF_STRING);
    }

    public int getInt(String attrName) throws DfException {
        return ((Integer) DfValues.convert(first(attrName), IDfValue.DF_INTEGER)).intValue();
    }

    public boolean getBoolean(String attrName) throws DfException {
        return ((Boolean) DfValues.convert(first(attrName), IDfValue.DF_BOOLEAN)).booleanValue();
    }

    public IDfId getId(String attrName) throws DfException {
        return (IDfId) DfValues.convert(first(attrName), IDfValue.DF_ID);
    }

    public String getRepeatingString(String attrName, int valueIndex) throws DfException {
        return (String) DfValues.convert(at(attrName, valueIndex), IDfValue.DF_STRING);
    }

    public int getRepeatingInt(String attrName, int valueIndex) throws DfException {
        return ((Integer) DfValues.convert(at(attrName, valueIndex), IDfValue.DF_INTEGER)).intValue();
    }

    public boolean getRepeatingBoolean(String attrName, int valueIndex) throws DfException {
        return ((Boolean) DfValues.convert(at(attrName, valueIndex), IDfValue.DF_BOOLEAN)).booleanValue();
    }

    public void setString(String attrName, String value) throws DfException {
        set(attrName, value);
    }

    public void setInt(String attrName, int value) throws DfException {
        set(attrName, Integer.valueOf(value));
    }

    public void setBoolean(String attrName, boolean value) throws DfException {
        set(attrName, Boolean.valueOf(value));
    }

    public void setId(String attrName, IDfId value) throws DfException {
        set(attrName, value);
    }

    public void setTime(String attrName, IDfTime value) throws DfException {
        set(attrName, value);
    }

    public void setDouble(String attrName, double value) throws DfException {
        set(attrName, Double.valueOf(value));
    }

    public void setValue(String attrName, IDfValue value) throws DfException {
        set(attrName, value);
    }

    public void setRepeatingString(String attrName, int valueIndex, String value) throws DfException {
        TypeTable.AttrDef tAttr = m_type.attr(attrName);
        List<Object> tValues = m_values.get(tAttr.m_name);
        if (!tAttr.m_repeating || valueIndex < 0 || valueIndex > tValues.size()) {
            throw new DfException("Index " + valueIndex + " out of range for attribute " + attrName);
        }
        Object tValue = DfValues.convert(value, tAttr.m_type);
        if (valueIndex == tValues.size()) {
            tValues.add(tValue);
        } else {
            tValues.set(valueIndex, tValue);
        }
    }

    public void appendString(String attrName, String value) throws DfException {
        append(attrName, value);
    }

    public void appendInt(String attrName, int value) throws DfException {
        append(attrName, Integer.valueOf(value));
    }

    public void appendBoolean(String attrName, boolean value) throws DfException {
        append(attrName, Boolean.valueOf(value));
    }

    public void appendId(String attrName, IDfId value) throws DfException {
        append(attrName, value);
    }

    public void appendTime(String attrName, IDfTime value) throws DfException {
        append(attrName, value);
    }

    public void appendDouble(String attrName, double value) throws DfException {
        append(attrName, Double.valueOf(value));
    }

    public void appendValue(String attrName, IDfValue value) throws DfException {
        append(attrName, value);
    }
}

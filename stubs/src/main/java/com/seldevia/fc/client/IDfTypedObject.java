/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

/**
 * An object with typed single and repeating attributes. Values are converted to the attribute's
 * data type on the way in and to the asked type on the way out; an unknown attribute or a value
 * that can't be converted throws DfException.
 */
public interface IDfTypedObject {

    boolean hasAttr(String attrName) throws DfException;

    /**
     * @return the index of the attribute in the object's type, or -1
     */
    int findAttrIndex(String attrName) throws DfException;

    IDfAttr getAttr(int attrIndex) throws DfException;

    int getAttrDataType(String attrName) throws DfException;

    /**
     * @return the number of values: 1 for a single attribute
     */
    int getValueCount(String attrName) throws DfException;

    String getString(String attrName) throws DfException;

    int getInt(String attrName) throws DfException;

    boolean getBoolean(String attrName) throws DfException;

    IDfId getId(String attrName) throws DfException;

    String getRepeatingString(String attrName, int valueIndex) throws DfException;

    int getRepeatingInt(String attrName, int valueIndex) throws DfException;

    boolean getRepeatingBoolean(String attrName, int valueIndex) throws DfException;

    void setString(String attrName, String value) throws DfException;

    void setInt(String attrName, int value) throws DfException;

    void setBoolean(String attrName, boolean value) throws DfException;

    void setId(String attrName, IDfId value) throws DfException;

    void setTime(String attrName, IDfTime value) throws DfException;

    void setDouble(String attrName, double value) throws DfException;

    /**
     * Sets a value of any type, converted to the attribute's type.
     */
    void setValue(String attrName, IDfValue value) throws DfException;

    /**
     * Sets value valueIndex of a repeating attribute; the index just past the last value appends.
     */
    void setRepeatingString(String attrName, int valueIndex, String value) throws DfException;

    void appendString(String attrName, String value) throws DfException;

    void appendInt(String attrName, int value) throws DfException;

    void appendBoolean(String attrName, boolean value) throws DfException;

    void appendId(String attrName, IDfId value) throws DfException;

    void appendTime(String attrName, IDfTime value) throws DfException;

    void appendDouble(String attrName, double value) throws DfException;

    void appendValue(String attrName, IDfValue value) throws DfException;
}

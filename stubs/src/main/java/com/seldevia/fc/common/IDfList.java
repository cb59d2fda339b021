/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * An ordered list of values, each with its data type (IDfValue.DF_UNTYPED when added untyped).
 */
public interface IDfList {

    int getCount();

    /**
     * @return the element as it was added
     */
    Object get(int index);

    IDfValue getValue(int index);

    int getElementTypeAt(int index);

    void append(Object value) throws DfException;

    void appendString(String value) throws DfException;

    String getString(int index) throws DfException;

    int getInt(int index) throws DfException;

    boolean getBoolean(int index) throws DfException;

    IDfId getId(int index) throws DfException;

    IDfTime getTime(int index) throws DfException;

    double getDouble(int index) throws DfException;
}

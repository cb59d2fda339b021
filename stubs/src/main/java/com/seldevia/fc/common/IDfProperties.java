/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * Named values, kept in the order they were first put.
 */
public interface IDfProperties {

    /**
     * Puts an untyped value; getPropertyType reports IDfValue.DF_UNTYPED for it.
     */
    void put(String name, Object value);

    /**
     * Puts a value; like put, its type is reported as IDfValue.DF_UNTYPED.
     */
    void putValue(String name, IDfValue value);

    void putString(String name, String value);

    void putBoolean(String name, boolean value);

    void putInt(String name, int value);

    void putId(String name, IDfId value);

    void putTime(String name, IDfTime value);

    void putList(String name, IDfList value) throws DfException;

    /**
     * @return the names, in order
     */
    IDfList getProperties();

    /**
     * @return the type the value was put with, or IDfValue.DF_UNDEFINED for an unknown name
     */
    int getPropertyType(String name);

    IDfValue getValue(String name) throws DfException;

    /**
     * @return the value as text, or null for an unknown name
     */
    String getString(String name) throws DfException;

    boolean getBoolean(String name) throws DfException;

    int getInt(String name) throws DfException;

    IDfId getId(String name) throws DfException;

    IDfTime getTime(String name) throws DfException;

    double getDouble(String name) throws DfException;

    IDfList getList(String name) throws DfException;
}

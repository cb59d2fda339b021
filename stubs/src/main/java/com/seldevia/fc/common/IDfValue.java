/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * A single typed value. The DF_ constants are the attribute data types.
 */
public interface IDfValue {

    int DF_BOOLEAN = 0;
    int DF_INTEGER = 1;
    int DF_STRING = 2;
    int DF_ID = 3;
    int DF_TIME = 4;
    int DF_DOUBLE = 5;
    int DF_UNDEFINED = 6;

    /**
     * Type reported for a value that was given without a type.
     */
    int DF_UNTYPED = 1025;

    int getDataType();

    String asString();

    int asInteger();
}

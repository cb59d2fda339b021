/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * Description of one attribute of a type.
 */
public interface IDfAttr {

    /**
     * @return one of the IDfValue.DF_ data types
     */
    int getDataType();

    boolean isRepeating();
}

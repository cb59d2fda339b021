/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * The rows of a query; the attribute getters read the current row.
 */
public interface IDfCollection extends IDfTypedObject {

    /**
     * Moves to the next row.
     *
     * @return false when there is none
     */
    boolean next() throws DfException;

    /**
     * Ends the collection; the current row stays readable.
     */
    void close() throws DfException;

    /**
     * @return a copy of the current row
     */
    IDfTypedObject getTypedObject() throws DfException;
}

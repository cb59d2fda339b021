/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/**
 * An operation on the objects added to it.
 */
public interface IDfOperation {

    /**
     * Adds an object, a virtual document or, to an import, a local file path.
     *
     * @return its node; adding the same item again gives the node it already has
     */
    IDfOperationNode add(Object item) throws DfException;

    /**
     * Handles every node.
     *
     * @return false when a node could not be handled; getErrors tells why
     */
    boolean execute() throws DfException;

    /**
     * @return the IDfOperationError of the last execute
     */
    IDfList getErrors();
}

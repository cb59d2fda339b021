/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

/**
 * Why a node of an operation could not be handled.
 */
public interface IDfOperationError {

    String getMessage();

    /**
     * @return the exception behind the error, or null
     */
    DfException getException();
}

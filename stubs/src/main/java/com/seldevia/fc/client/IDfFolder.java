/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * A folder or cabinet.
 */
public interface IDfFolder extends IDfSysObject {

    String getFolderPath(int index) throws DfException;

    /**
     * @param attrNames comma separated attributes to select of the objects linked to this folder
     */
    IDfCollection getContents(String attrNames) throws DfException;
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * Imports local files as new objects.
 */
public interface IDfImportOperation extends IDfOperation {

    void setSession(IDfSession session);

    void setDestinationFolderId(IDfId folderId);

    /**
     * @return the objects the last execute made, in the order of their nodes
     */
    IDfList getNewObjects();
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.IDfId;

/**
 * Copies objects into a folder.
 */
public interface IDfCopyOperation extends IDfOperation {

    void setDestinationFolderId(IDfId folderId);
}

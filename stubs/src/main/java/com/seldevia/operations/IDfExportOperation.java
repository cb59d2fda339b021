/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

/**
 * Writes the content of objects into a local folder.
 */
public interface IDfExportOperation extends IDfOperation {

    void setDestinationDirectory(String directory);
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

/**
 * A local file of an IDfImportOperation.
 */
public interface IDfImportNode extends IDfOperationNode {

    void setFilePath(String filePath);

    /**
     * @param name the new object's name instead of the file name
     */
    void setNewObjectName(String name);

    /**
     * @param typeName the new object's type instead of dm_document
     */
    void setDocbaseObjectType(String typeName);

    void setXMLApplicationName(String applicationName);
}

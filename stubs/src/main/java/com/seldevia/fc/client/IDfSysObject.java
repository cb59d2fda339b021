/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayOutputStream;

/**
 * A repository object with a name, folder links, versions, content and an ACL.
 */
public interface IDfSysObject extends IDfPersistentObject {

    void setObjectName(String name) throws DfException;

    void setTitle(String title) throws DfException;

    /**
     * Links the object to a folder, given by its path (starting with "/") or by its id.
     */
    void link(String folderSpec) throws DfException;

    /**
     * @param contentType the format of the content, stored in a_content_type
     */
    void setContentType(String contentType) throws DfException;

    /**
     * Sets the bytes of the stream as content; they are stored on save.
     */
    boolean setContent(ByteArrayOutputStream content) throws DfException;

    /**
     * Sets the bytes of a local file as content; they are stored on save.
     */
    void setFile(String fileName) throws DfException;

    /**
     * Writes the content to a local file.
     *
     * @param fileName the file to write, or null for a new temporary file
     * @return the path of the file written
     */
    String getFile(String fileName) throws DfException;

    /**
     * Locks the object for the session's user.
     */
    void checkout() throws DfException;

    /**
     * @return true when the object has virtual document children
     */
    boolean isVirtualDocument() throws DfException;

    IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException;

    /**
     * Records on this object an assembly of the components of the virtual document rooted at
     * virtualDocumentId that the qualification
     * "type (all) IN DOCUMENT ID('...') [DESCEND] WITH condition" selects.
     *
     * @return the selected components, with r_object_id and object_name
     */
    IDfCollection assemble(IDfId virtualDocumentId, int interruptFrequency, String qualification,
                           String nodesortList) throws DfException;

    /**
     * Changes the object's ACL, or a new ACL for the object where it names none; stored on save.
     */
    void grantPermit(IDfPermit permit) throws DfException;

    void revokePermit(IDfPermit permit) throws DfException;

    void setFullText(boolean fullText) throws DfException;
}

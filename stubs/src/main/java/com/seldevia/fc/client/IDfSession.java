/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A logged in connection to one docbase.
 */
public interface IDfSession {

    String getDocbaseName() throws DfException;

    /**
     * @return the previous scope
     */
    String setDocbaseScope(String docbaseName) throws DfException;

    void disconnect() throws DfException;

    /**
     * @return a new, unsaved object of the type
     */
    IDfPersistentObject newObject(String typeName) throws DfException;

    /**
     * @throws DfException when no object has the id
     */
    IDfPersistentObject getObject(IDfId objectId) throws DfException;

    /**
     * @return the folder at the path or the object of that name in the folder, or null
     */
    IDfPersistentObject getObjectByPath(String path) throws DfException;

    IDfFolder getFolderByPath(String folderPath) throws DfException;

    /**
     * @param qualification "type [(ALL)] [WHERE condition] [ORDER BY ...]"
     * @return the first object found, or null
     */
    IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

    IDfACL getACL(String domain, String aclName) throws DfException;

    IDfUser getUser(String userName) throws DfException;

    IDfGroup getGroup(String groupName) throws DfException;

    IDfPersistentObject getDocbaseConfig() throws DfException;

    /**
     * Re-reads the docbase's configuration for this session.
     */
    void reInit(String docbaseName) throws DfException;

    /**
     * Runs a server command: "uninstall" with the id of a dm_policy.
     */
    boolean apiExec(String command, String args) throws DfException;
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * An object stored in the repository. Changes stay in memory until save.
 */
public interface IDfPersistentObject extends IDfTypedObject {

    /**
     * @return the id, the null id before the first save
     */
    IDfId getObjectId() throws DfException;

    IDfSession getSession();

    /**
     * Stores the object; a new one gets its id, creation and modification dates.
     */
    void save() throws DfException;

    /**
     * Re-reads the stored state, dropping changes made in memory.
     *
     * @param typeName unused, may be null
     */
    boolean fetch(String typeName) throws DfException;

    /**
     * Re-reads the stored state, dropping changes made in memory.
     */
    void revert() throws DfException;

    /**
     * Removes the object from the repository.
     */
    void destroy() throws DfException;
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

/**
 * Deletes objects.
 */
public interface IDfDeleteOperation extends IDfOperation {

    /**
     * @param policy 0 the selected version (the default), 1 unused versions, 2 all versions
     */
    void setVersionDeletionPolicy(int policy);

    /**
     * @param deepFolders true to delete everything a folder holds with it, false to refuse a
     *            folder that is not empty (the default)
     */
    void setDeepFolders(boolean deepFolders);
}

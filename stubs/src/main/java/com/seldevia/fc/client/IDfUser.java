/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * A dm_user.
 */
public interface IDfUser extends IDfPersistentObject {

    String getACLName() throws DfException;

    String getACLDomain() throws DfException;

    void setUserName(String userName) throws DfException;

    void setUserAddress(String address) throws DfException;

    void setDefaultFolder(String folderPath, boolean isPrivate) throws DfException;

    /**
     * Sets acl_name, and acl_domain to the owner of the ACL of that name.
     */
    void setDefaultACL(String aclName) throws DfException;
}

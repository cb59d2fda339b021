/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Map;

/**
 * A dm_user.
 */
public class DfUser extends DfPersistentObject implements IDfUser {

    DfUser(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values, String id) {
        super(session, type, values, id);
    }

    public String getACLName() throws DfException {
        return getString("acl_name");
    }

    public String getACLDomain() throws DfException {
        return getString("acl_domain");
    }

    public void setUserName(String userName) throws DfException {
        set("user_name", userName);
    }

    public void setUserAddress(String address) throws DfException {
        set("user_address", address);
    }

    public void setDefaultFolder(String folderPath, boolean isPrivate) throws DfException {
        set("default_folder", folderPath);
    }

    public void setDefaultACL(String aclName) throws DfException {
        List<String> tAcls = m_session.find("dm_acl", "object_name", aclName);
        if (tAcls.isEmpty()) {
            throw new DfException("The ACL " + aclName + " does not exist");
        }
        set("acl_name", aclName);
        set("acl_domain", repo().peek(tAcls.get(0)).get("owner_name").get(0));
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * An access control list: parallel repeating r_accessor_name, r_permit_type and r_permit_value.
 */
public interface IDfACL extends IDfPersistentObject {

    /**
     * Adds the permit, or changes the value of the accessor's permit of the same type.
     */
    void grantPermit(IDfPermit permit) throws DfException;

    /**
     * Removes the accessor's permit of the same type.
     */
    void revokePermit(IDfPermit permit) throws DfException;
}

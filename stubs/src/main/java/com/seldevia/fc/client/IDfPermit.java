/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

/**
 * One entry of an ACL: an accessor, a permit type (0 to 7) and a value.
 */
public interface IDfPermit {

    void setPermitType(int permitType);

    void setAccessorName(String accessorName);

    void setPermitValue(String permitValue);

    int getPermitType();

    String getAccessorName();

    String getPermitValue();
}

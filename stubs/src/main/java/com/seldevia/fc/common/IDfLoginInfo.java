/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * The credentials of a login.
 */
public interface IDfLoginInfo {

    void setUser(String user);

    void setPassword(String password);

    void setDomain(String domain);

    String getUser();

    String getPassword();
}

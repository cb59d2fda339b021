/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * Plain holder of a user name, password and domain; the stand-in's login check does not use the
 * domain.
 */
public class DfLoginInfo implements IDfLoginInfo {

    private String m_user;
    private String m_password;
    private String m_domain;

    public void setUser(String user) {
        m_user = user;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public void setDomain(String domain) {
        m_domain = domain;
    }

    public String getUser() {
        return m_user;
    }

    public String getPassword() {
        return m_password;
    }
}

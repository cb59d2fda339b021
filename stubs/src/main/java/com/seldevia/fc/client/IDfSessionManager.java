/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Hands out sessions for the identities set per docbase.
 */
public interface IDfSessionManager {

    IDfLoginInfo getIdentity(String docbase);

    void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfException;

    /**
     * @return a new session for this caller alone
     */
    IDfSession newSession(String docbase) throws DfException;

    /**
     * @return the session this manager shares for the docbase
     */
    IDfSession getSession(String docbase) throws DfException;

    void release(IDfSession session);
}

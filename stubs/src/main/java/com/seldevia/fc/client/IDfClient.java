/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Entry to the docbrokers and docbases.
 */
public interface IDfClient {

    /**
     * @param docbase a docbase name, or "docbase@host" to ask the docbroker on that host
     */
    IDfSession newSession(String docbase, IDfLoginInfo loginInfo) throws DfException;

    IDfSession getSharedSession(String docbase, IDfLoginInfo loginInfo, String key) throws DfException;

    IDfSessionManager newSessionManager() throws DfException;

    /**
     * @return the docbrokers as parallel repeating host_name and port_number
     */
    IDfTypedObject getDocbrokerMap() throws DfException;

    /**
     * @return the docbases the docbroker at host and port serves, in r_docbase_name
     */
    IDfDocbaseMap getDocbaseMapEx(String protocol, String host, String port) throws DfException;
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sessions per docbase for the identity set for it: newSession makes one for the caller alone,
 * getSession hands out the one this manager shares, which release leaves open.
 */
public class DfSessionManager implements IDfSessionManager {

    private final DfClient m_client;
    private final Map<String, IDfLoginInfo> m_identities = new HashMap<String, IDfLoginInfo>();
    private final Map<String, DfSession> m_shared = new HashMap<String, DfSession>();

    DfSessionManager(DfClient client) {
        m_client = client;
    }

    public IDfLoginInfo getIdentity(String docbase) {
        return m_identities.get(docbase);
    }

    public void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfException {
        m_identities.put(docbase, loginInfo);
    }

    public IDfSession newSession(String docbase) throws DfException {
        IDfLoginInfo tIdentity = m_identities.get(docbase);
        if (tIdentity == null) {
            throw new DfException("No identity is set for the docbase " + docbase);
        }
        return m_client.newSession(docbase, tIdentity);
    }

    public synchronized IDfSession getSession(String docbase) throws DfException {
        DfSession tSession = m_shared.get(docbase);
        if (tSession == null || !tSession.isConnected()) {
            tSession = (DfSession) newSession(docbase);
            m_shared.put(docbase, tSession);
        }
        return tSession;
    }

    public synchronized void release(IDfSession session) {
        DfSession tSession = (DfSession) session;
        if (!m_shared.containsValue(tSession) && tSession.isConnected()) {
            try {
                tSession.disconnect();
            } catch (DfException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

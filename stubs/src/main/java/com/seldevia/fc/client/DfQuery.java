/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Runs a SELECT statement of the stand-in's DQL (see Dql) on the session's repository.
 */
public class DfQuery implements IDfQuery {

    private String m_dql;

    public void setDQL(String dql) {
        m_dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException {
        return ((DfSession) session).query(m_dql);
    }
}

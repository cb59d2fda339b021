/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * A DQL statement.
 */
public interface IDfQuery {

    int DF_READ_QUERY = 0;
    int DF_QUERY = 1;

    void setDQL(String dql);

    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}

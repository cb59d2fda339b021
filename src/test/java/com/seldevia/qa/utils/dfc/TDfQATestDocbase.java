package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The stand-in docbase of the tests, as the setting file docbase-standin.properties names it.
 */
public class TDfQATestDocbase {

    public static final String DOCBASE = "qa_repo_1";
    public static final String OWNER = "dmadmin";
    public static final String PASSWORD = "dmadmin";

    /**
     * @return an unshared, unmanaged session of the installation owner
     */
    public static IDfSession connect() throws DfException {
        return TDfQAUtilConnection.connectUnmanaged(DOCBASE, OWNER, PASSWORD, null);
    }
}

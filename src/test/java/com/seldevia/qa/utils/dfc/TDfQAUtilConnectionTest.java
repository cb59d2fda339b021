/*
 * Checks the session helpers. Unmanaged sessions are closed by disconnect, and managed ones are
 * handed back to their manager. The shared forms return the same session for the same login. It
 * also covers refused logins and the lists of docbrokers and their docbases. The static helpers
 * build a login for the installation owner, assert that a session answers for the expected
 * docbase, and assert that a closed session throws a DfException mentioning disconnected.
 */
package com.seldevia.qa.utils.dfc;

import static com.seldevia.qa.utils.dfc.TDfQATestDocbase.DOCBASE;
import static com.seldevia.qa.utils.dfc.TDfQATestDocbase.OWNER;
import static com.seldevia.qa.utils.dfc.TDfQATestDocbase.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.lang.ref.WeakReference;

import org.junit.Test;

public class TDfQAUtilConnectionTest {

    private static IDfLoginInfo login() {
        IDfLoginInfo tLogin = new DfLoginInfo();
        tLogin.setUser(OWNER);
        tLogin.setPassword(PASSWORD);
        return tLogin;
    }

    /**
     * A session that works until it is disconnected.
     */
    private static void assertUsable(IDfSession session) throws DfException {
        assertEquals(DOCBASE, session.getDocbaseName());
        // getDocbaseConfig is the call both helpers rely on: it returns an object on a live
        // session and throws on a closed one.
        assertTrue(session.getDocbaseConfig() != null);
    }

    private static void assertDisconnected(IDfSession session) {
        try {
            session.getDocbaseConfig();
            fail();
        } catch (DfException e) {
            assertTrue(e.getMessage().contains("disconnected"));
        }
    }

    @Test
    public void unmanagedSessionsAreClosedByDisconnect() throws Exception {
        IDfSession tSession = TDfQAUtilConnection.connectUnmanaged(DOCBASE, OWNER, PASSWORD, "domain");
        assertUsable(tSession);
        TDfQAUtilConnection.disconnect(tSession);
        assertDisconnected(tSession);

        // A docbase name with @ and a host, and a login object in place of name and password,
        // reach the same docbase.
        tSession = TDfQAUtilConnection.connectUnmanaged(DOCBASE + "@localhost", login(), null);
        assertUsable(tSession);
        TDfQAUtilConnection.disconnect(tSession);

        IDfLoginInfo tLogin = login();
        // With the first flag true, both calls using the same login object return the same
        // session, though only the first names a domain; with false a distinct session comes back.
        IDfSession tShared = TDfQAUtilConnection.connect(DOCBASE, tLogin, "domain", true, false);
        assertSame(tShared, TDfQAUtilConnection.connect(DOCBASE, tLogin, true, false));
        assertNotSame(tShared, TDfQAUtilConnection.connect(DOCBASE, OWNER, PASSWORD, false, false));
    }

    @Test
    public void managedSessionsGoBackToTheirManager() throws Exception {
        IDfSession tOwn = TDfQAUtilConnection.connectManaged(DOCBASE, OWNER, PASSWORD, null);
        assertUsable(tOwn);
        TDfQAUtilConnection.disconnect(tOwn);
        assertDisconnected(tOwn);
        // nothing keeps a released session
        WeakReference<IDfSession> tReleased = new WeakReference<IDfSession>(tOwn);
        tOwn = null;
        for (int i = 0; i < 10 && tReleased.get() != null; i++) {
            System.gc();
        }
        assertNull(tReleased.get());

        IDfLoginInfo tLogin = login();
        IDfSession tShared = TDfQAUtilConnection.connectSharedManaged(DOCBASE, tLogin, null);
        assertSame(tShared, TDfQAUtilConnection.connectSharedManaged(DOCBASE, tLogin, null));
        // releasing a shared session leaves it open
        TDfQAUtilConnection.disconnect(tShared);
        assertUsable(tShared);

        assertUsable(TDfQAUtilConnection.connectSharedManaged(DOCBASE + "@localhost", OWNER, PASSWORD, "domain"));
        assertUsable(TDfQAUtilConnection.connectManaged(DOCBASE, login(), "domain"));
        assertUsable(TDfQAUtilConnection.connect(DOCBASE, OWNER, PASSWORD, "domain", false, true));
    }

    @Test
    public void badLoginsAreRefused() throws Exception {
        try {
            // A wrong password surfaces as the library's DfException rather than as
            // TDfQAUtilsException.
            TDfQAUtilConnection.connectUnmanaged(DOCBASE, OWNER, "wrong", null);
            fail();
        } catch (DfException e) {
            // the refused login is passed on
        }
        try {
            // The helper itself refuses a null login object and throws its own exception.
            TDfQAUtilConnection.connectManaged(DOCBASE, null, null);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("loginInfo parameter required", e.getMessage());
        }
    }

    @Test
    public void docbrokersAndTheirDocbases() throws Exception {
        DfList tBrokers = TDfQAUtilConnection.getDocbrokerList();
        // One docbroker on localhost is expected, listing two docbases with the test docbase
        // first.
        assertEquals(1, tBrokers.getCount());
        assertEquals("localhost", tBrokers.getString(0));
        assertEquals(1489, TDfQAUtilConnection.getDocbrokerPortNumber("localhost"));

        DfList tDocbases = TDfQAUtilConnection.getDocbaseList("localhost");
        assertEquals(2, tDocbases.getCount());
        assertEquals(DOCBASE, tDocbases.getString(0));
        assertEquals("qa_repo_2", TDfQAUtilConnection.getDocbaseList().getString(1));

        try {
            // An unknown broker name fails with the same message in both lookups.
            TDfQAUtilConnection.getDocbaseList("otherhost");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Invalid docbroker name otherhost", e.getMessage());
        }
        try {
            TDfQAUtilConnection.getDocbrokerPortNumber("otherhost");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Invalid docbroker name otherhost", e.getMessage());
        }
    }
}

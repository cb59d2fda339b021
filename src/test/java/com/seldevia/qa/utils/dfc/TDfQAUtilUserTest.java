/*
 * Exercises the user helpers of TDfQAUtilUser (create variants, setters, delete and exists)
 * against a docbase session that TDfQATestDocbase.connect opens anew before each test. Each test
 * uses its own user names, so no test reads a user that another test made. Logins are checked
 * through TDfQAUtilConnection, and failures are checked by the exact message text of
 * TDfQAUtilsException.
 */
package com.seldevia.qa.utils.dfc;

import static com.seldevia.qa.utils.dfc.TDfQATestDocbase.DOCBASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilUserTest {

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        // A fresh session per test, so one test's state on the session cannot leak into the next.
        session = TDfQATestDocbase.connect();
    }

    @Test
    public void everyCreate() throws Exception {
        // As asserted, the second argument becomes user_login_name and the first also lands in
        // user_address.
        IDfUser tUser = TDfQAUtilUser.create(session, "anna", "anna_l");
        assertEquals("anna_l", tUser.getString("user_login_name"));
        assertEquals("anna", tUser.getString("user_address"));
        // an existing user is replaced
        IDfUser tAgain = TDfQAUtilUser.create(session, "anna", "anna_l", "staff");
        // Different object ids show that the existing user was removed and made anew, not updated
        // in place.
        assertNotEquals(tUser.getObjectId(), tAgain.getObjectId());
        assertEquals("staff", tAgain.getString("user_group_name"));
        // The fifth argument becomes user_privileges, here 8.
        assertEquals(8, TDfQAUtilUser.create(session, "bert", "bert", "staff", 8).getInt("user_privileges"));
        // The password overloads mark the user as an inline-password user;
        // anInlineUserLogsInWithItsOwnPasswordOnly checks that such a user can then log in.
        assertEquals("inline password", TDfQAUtilUser.createInline(session, "cleo", "cleo", "pw").getString("user_source"));
        assertEquals("staff", TDfQAUtilUser.createInline(session, "dora", "dora", "pw", "staff").getString("user_group_name"));
        assertEquals(16, TDfQAUtilUser.createInline(session, "emil", "emil", "pw", "staff", 16).getInt("user_privileges"));
        IDfACL tAcl1 = TDfQAUtilACL.create(session, "acl1", "dmadmin");
        IDfUser tInlineWithAcl = TDfQAUtilUser.createInlineWithACL(session, "fred", "fred", "pw", "acl1", "dmadmin");
        // The ACL found by the user's domain and name must be the very acl1 object made just
        // before.
        assertEquals(tAcl1.getObjectId(), session.getACL(tInlineWithAcl.getACLDomain(), tInlineWithAcl.getACLName()).getObjectId());

        TDfQAUtilACL.create(session, "acl2", "dmadmin");
        IDfUser tWithAcl = TDfQAUtilUser.createWithACL(session, "gina", "acl2", "dmadmin");
        assertEquals("dmadmin", tWithAcl.getACLDomain());
        // The default folder is derived from the user name, so "gina" gives "/gina".
        assertEquals("/gina", tWithAcl.getString("default_folder"));
        // Unlike create, createWithACL keeps an existing user: a second identical call returns the
        // same object id.
        assertEquals(tWithAcl.getObjectId(), TDfQAUtilUser.createWithACL(session, "gina", "acl2", "dmadmin").getObjectId());
        // another ACL is set on the existing user; an ACL name that two owners use takes the given owner
        TDfQAUtilACL.create(session, "acl2", "anna");
        IDfUser tOtherAcl = TDfQAUtilUser.createWithACL(session, "gina", "acl2", "anna");
        assertEquals(tWithAcl.getObjectId(), tOtherAcl.getObjectId());
        // The user is read back through the session, so this checks the saved value and not only
        // the returned object.
        assertEquals("anna", session.getUser("gina").getACLDomain());
        assertEquals(tOtherAcl.getObjectId(), TDfQAUtilUser.createWithACL(session, "gina", "acl2", "anna").getObjectId());

        IDfProperties tProperties = new DfProperties();
        tProperties.putString("user_name", "hugo");
        tProperties.putString("user_os_name", "hugo_os");
        // Every attribute comes from the properties, and only user_name is required.
        assertEquals("hugo_os", TDfQAUtilUser.createWithProperties(session, tProperties).getString("user_os_name"));
        try {
            // Empty properties lack user_name, which must give exactly this message.
            TDfQAUtilUser.createWithProperties(session, new DfProperties());
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("ERROR: user name has no value!", e.getMessage());
        }
    }

    @Test
    public void everySetMethod() throws Exception {
        // Each setter below finds the user by name. All values are read back together from one
        // getUser call after the last setter.
        TDfQAUtilUser.create(session, "ivan", "ivan");
        TDfQAUtilUser.setPrivileges(session, "ivan", 16);
        TDfQAUtilUser.setXPrivileges(session, "ivan", 32);
        TDfQAUtilUser.setAddress(session, "ivan", "ivan@example.org");
        TDfQAUtilUser.setAttr(session, "ivan", "user_group_name", new DfValue("staff"));
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("user_os_name", "ivan_os");
        TDfQAUtilUser.setAttrs(session, "ivan", tProperties);
        // This switches ivan to an inline password; the unmanaged login with "secret" below proves
        // that it took effect.
        TDfQAUtilUser.setInline(session, "ivan", "secret");
        IDfUser tUser = session.getUser("ivan");
        assertEquals(16, tUser.getInt("user_privileges"));
        assertEquals(32, tUser.getInt("user_xprivileges"));
        assertEquals("ivan@example.org", tUser.getString("user_address"));
        assertEquals("staff", tUser.getString("user_group_name"));
        assertEquals("ivan_os", tUser.getString("user_os_name"));
        assertEquals(DOCBASE, TDfQAUtilConnection.connectUnmanaged(DOCBASE, "ivan", "secret", null).getDocbaseName());
        try {
            // A setter on an unknown user must throw, with the name appended to "User not found:
            // ".
            TDfQAUtilUser.setAddress(session, "nobody", "x");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("User not found: nobody", e.getMessage());
        }
    }

    @Test
    public void anInlineUserLogsInWithItsOwnPasswordOnly() throws Exception {
        TDfQAUtilUser.createInline(session, "jana", "jana_login", "pw");
        // The login uses the login name "jana_login", not the user name "jana".
        assertEquals(DOCBASE, TDfQAUtilConnection.connectManaged(DOCBASE, "jana_login", "pw", null).getDocbaseName());
        try {
            // A wrong password must surface as a DfException, not be wrapped in
            // TDfQAUtilsException.
            TDfQAUtilConnection.connectUnmanaged(DOCBASE, "jana_login", "wrong", null);
            fail();
        } catch (DfException e) {
            // the refused login is passed on
        }
    }

    @Test
    public void deleteAndExists() throws Exception {
        TDfQAUtilUser.create(session, "karl", "karl");
        assertTrue(TDfQAUtilUser.exists(session, "karl"));
        TDfQAUtilUser.delete(session, "karl");
        assertFalse(TDfQAUtilUser.exists(session, "karl"));
        try {
            // Deleting a user that is already gone gives the same not-found message as the
            // setters.
            TDfQAUtilUser.delete(session, "karl");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("User not found: karl", e.getMessage());
        }
    }
}

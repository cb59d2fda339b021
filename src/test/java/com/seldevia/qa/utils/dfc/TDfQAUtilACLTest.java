/*
 * Checks the ACL helpers on a session opened fresh before each test. It covers creating plain,
 * global and property-driven ACLs and refusing a duplicate or an empty name. It also covers adding
 * and removing every kind of entry, either on an ACL directly or through a sysobject, and saving
 * the docbase config's security mode. The entries helper reads saved entries back as
 * accessor:type:value text. That text shows the permit type each grant method writes: access
 * permit 0 through required group set 7.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilACLTest {

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
    }

    /**
     * @return the entries of the stored ACL as "accessor:type:value ..."
     */
    private String entries(IDfPersistentObject acl) throws Exception {
        // Fetching first makes the entries reflect what was saved, not what the object holds in
        // memory.
        acl.fetch(null);
        StringBuilder tEntries = new StringBuilder();
        for (int i = 0; i < acl.getValueCount("r_accessor_name"); i++) {
            // The three repeating attributes are parallel and are read at the same index. A
            // required group entry has an empty value, so it ends in a bare colon, and trim
            // removes only the final space, so an ACL with no entries gives the empty string.
            tEntries.append(acl.getRepeatingString("r_accessor_name", i)).append(':')
                .append(acl.getRepeatingInt("r_permit_type", i)).append(':')
                .append(acl.getRepeatingString("r_permit_value", i)).append(' ');
        }
        return tEntries.toString().trim();
    }

    @Test
    public void createsPlainGlobalAndWithProperties() throws Exception {
        IDfACL tAcl = TDfQAUtilACL.create(session, "plain", "dmadmin");
        // The owner passed to create is the domain under which getACL finds the ACL by name.
        assertEquals(tAcl.getObjectId(), session.getACL("dmadmin", "plain").getObjectId());
        assertTrue(TDfQAUtilACL.createGlobal(session, "global", "dmadmin").getBoolean("globally_managed"));
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", "described");
        tProperties.putString("owner_name", "dmadmin");
        tProperties.putString("description", "for tests");
        assertEquals("for tests", TDfQAUtilACL.createWithProperties(session, tProperties).getString("description"));

        // Each case is a name, an owner and a fragment of the expected message: a second plain ACL
        // for the same owner is refused, and so is an empty name.
        String[][] tBad = {{"plain", "dmadmin", "Object already exist!"}, {"", "dmadmin", "has no value"}};
        for (String[] tCase : tBad) {
            try {
                TDfQAUtilACL.create(session, tCase[0], tCase[1]);
                fail();
            } catch (TDfQAUtilsException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(tCase[2]));
            }
        }
    }

    @Test
    public void grantAndRevokeEveryKindOnAnACL() throws Exception {
        IDfACL tAcl = TDfQAUtilACL.create(session, "permits", "dmadmin");
        TDfQAUtilACL.grantAccessPermit(tAcl, "anna", "RELATE");
        TDfQAUtilACL.grantExtendedPermit(tAcl, "anna", "CHANGE_OWNER");
        TDfQAUtilACL.grantApplicationPermit(tAcl, "anna", "app");
        TDfQAUtilACL.grantAccessRestriction(tAcl, "bert", "DF_READ_RESTRICTION");
        TDfQAUtilACL.grantExtendedRestriction(tAcl, "bert", "EXECUTE_PROC");
        TDfQAUtilACL.grantApplicationRestriction(tAcl, "bert", "app");
        TDfQAUtilACL.grantRequiredGroup(tAcl, "staff");
        TDfQAUtilACL.grantRequiredGroupSet(tAcl, "admins");
        // A second access permit for the same accessor replaces RELATE in place, so one type 0
        // entry with VERSION remains, still first in the expected order.
        TDfQAUtilACL.grantAccessPermit(tAcl, "anna", "VERSION");
        // Grants change only the object in memory; save is needed before entries can fetch them.
        tAcl.save();
        assertEquals("anna:0:VERSION anna:1:CHANGE_OWNER anna:2:app bert:3:DF_READ_RESTRICTION bert:4:EXECUTE_PROC"
            + " bert:5:app staff:6: admins:7:", entries(tAcl));

        TDfQAUtilACL.revokeAccessPermit(tAcl, "anna", "VERSION");
        TDfQAUtilACL.revokeExtendedPermit(tAcl, "anna", "CHANGE_OWNER");
        TDfQAUtilACL.revokeApplicationPermit(tAcl, "anna", "app");
        TDfQAUtilACL.revokeAccessRestriction(tAcl, "bert", "DF_READ_RESTRICTION");
        TDfQAUtilACL.revokeExtendedRestriction(tAcl, "bert", "EXECUTE_PROC");
        TDfQAUtilACL.revokeApplicationRestriction(tAcl, "bert", "app");
        TDfQAUtilACL.revokeRequiredGroup(tAcl, "staff");
        tAcl.save();
        // After the seven revokes only the required group set remains, which shows each revoke
        // removes only its own kind.
        assertEquals("admins:7:", entries(tAcl));
        TDfQAUtilACL.revokeRequiredGroupSet(tAcl, "admins");
        tAcl.save();
        assertEquals("", entries(tAcl));
    }

    @Test
    public void grantAndRevokeOnASysObjectChangeItsACL() throws Exception {
        IDfSysObject tDocument = TDfQAUtilSysObject.create(session, "dm_document", "secured", null);
        // Granting on the document rather than on an ACL; after save, the ACL named by the
        // document's acl_domain and acl_name must hold every granted entry.
        TDfQAUtilACL.grantAccessPermit(tDocument, "anna", "READ");
        TDfQAUtilACL.grantExtendedPermit(tDocument, "anna", "CHANGE_STATE");
        TDfQAUtilACL.grantApplicationPermit(tDocument, "anna", "app");
        TDfQAUtilACL.grantAccessRestriction(tDocument, "bert", "DF_WRITE_RESTRICTION");
        TDfQAUtilACL.grantExtendedRestriction(tDocument, "bert", "CHANGE_PERMIT");
        TDfQAUtilACL.grantApplicationRestriction(tDocument, "bert", "app");
        TDfQAUtilACL.grantRequiredGroup(tDocument, "staff");
        TDfQAUtilACL.grantRequiredGroupSet(tDocument, "admins");
        tDocument.save();
        IDfACL tAcl = session.getACL(tDocument.getString("acl_domain"), tDocument.getString("acl_name"));
        assertEquals("anna:0:READ anna:1:CHANGE_STATE anna:2:app bert:3:DF_WRITE_RESTRICTION bert:4:CHANGE_PERMIT"
            + " bert:5:app staff:6: admins:7:", entries(tAcl));

        // The document is re-read so the revokes start from its saved state.
        tDocument = (IDfSysObject) session.getObject(tDocument.getObjectId());
        TDfQAUtilACL.revokeAccessPermit(tDocument, "anna", "READ");
        TDfQAUtilACL.revokeExtendedPermit(tDocument, "anna", "CHANGE_STATE");
        TDfQAUtilACL.revokeApplicationPermit(tDocument, "anna", "app");
        TDfQAUtilACL.revokeAccessRestriction(tDocument, "bert", "DF_WRITE_RESTRICTION");
        TDfQAUtilACL.revokeExtendedRestriction(tDocument, "bert", "CHANGE_PERMIT");
        TDfQAUtilACL.revokeApplicationRestriction(tDocument, "bert", "app");
        TDfQAUtilACL.revokeRequiredGroup(tDocument, "staff");
        TDfQAUtilACL.revokeRequiredGroupSet(tDocument, "admins");
        tDocument.save();
        // tAcl was looked up before the revokes, and entries fetches it again, so the empty result
        // shows the revokes changed that same ACL.
        assertEquals("", entries(tAcl));
    }

    @Test
    public void setSecurityModeIsSaved() throws Exception {
        TDfQAUtilACL.setSecurityMode(session, "folder");
        // The value is read through a new session, so it must have been saved to the docbase
        // config and not merely set on this session's object.
        assertEquals("folder", TDfQATestDocbase.connect().getDocbaseConfig().getString("security_mode"));
    }
}

/*
 * Checks the group, location and method helpers against a test repository that is connected before
 * each test. Groups are created plain, with members, as dynamic groups or from properties.
 * Locations are placed next to an existing location's directory or at an explicit path. Methods
 * are created, fetched and deleted, and a repeated name or an empty value is refused.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilGroupLocationMethodTest {

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
    }

    @Test
    public void groupsPlainWithUsersDynamicAndWithProperties() throws Exception {
        assertEquals("plain", TDfQAUtilGroup.create(session, "plain").getString("group_name"));
        // The members are stored in the order given in the repeating users_names attribute, so
        // index 1 holds the second name.
        IDfGroup tMembers = TDfQAUtilGroup.create(session, "members", new String[] {"anna", "bert"});
        assertEquals("bert", tMembers.getRepeatingString("users_names", 1));
        // One boolean flag sets both is_dynamic and is_dynamic_default.
        IDfGroup tDynamic = TDfQAUtilGroup.createDynamic(session, "dynamic", true);
        assertTrue(tDynamic.getBoolean("is_dynamic") && tDynamic.getBoolean("is_dynamic_default"));
        // createWithProperties with an existing group name updates that group instead of adding a
        // second one: the description changes and the count stays at one.
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("group_name", "plain");
        tProperties.putString("description", "replaced");
        TDfQAUtilGroup.createWithProperties(session, tProperties);
        assertEquals("replaced", session.getGroup("plain").getString("description"));
        assertEquals(1, TDfQAUtilQuery.QueryCount(session, "select r_object_id from dm_group where group_name = 'plain'"));

        // Deleting plain must leave the other groups, such as members, in place.
        TDfQAUtilGroup.delete(session, "plain");
        assertFalse(TDfQAUtilGroup.exists(session, "plain"));
        assertTrue(TDfQAUtilGroup.exists(session, "members"));
        try {
            TDfQAUtilGroup.create(session, "");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("ERROR: group name has no value!", e.getMessage());
        }
    }

    @Test
    public void locationsNextToTheFirstOneOrAtAPath() throws Exception {
        // Without a path, the new location's file_system_path is the parent directory of the first
        // dm_location's path joined with the new name.
        assertEquals("stubs/install/qa_loc", TDfQAUtilLocation.create(session, "qa_loc").getString("file_system_path"));
        // a path stored by a server on another system keeps that system's separator
        IDfProperties tWindowsPath = new DfProperties();
        tWindowsPath.putString("file_system_path", "C:\\repo\\dba");
        // Traced: a stored path of C:\repo\dba has the parent C:\repo, so win_loc gets
        // C:\repo\win_loc.
        TDfQAUtilPersistentObject.setValuesAndSave(session.getObjectByQualification("dm_location"), tWindowsPath);
        assertEquals("C:\\repo\\win_loc", TDfQAUtilLocation.create(session, "win_loc").getString("file_system_path"));
        // With an explicit path, the location is created with path_type set to directory.
        assertEquals("directory", TDfQAUtilLocation.create(session, "tmp_loc", "/tmp/loc").getString("path_type"));
        assertTrue(TDfQAUtilLocation.exists(session, "tmp_loc"));
        // Location names must be unique; reusing qa_loc fails with a fixed message.
        try {
            TDfQAUtilLocation.create(session, "qa_loc");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Location Object with this name already exist", e.getMessage());
        }
        TDfQAUtilLocation.delete(session, "tmp_loc");
        assertFalse(TDfQAUtilLocation.exists(session, "tmp_loc"));
    }

    @Test
    public void methodsCreateFetchAndDelete() throws Exception {
        // The verb is stored as method_verb, and fetch finds the method by its name.
        TDfQAUtilMethod.create(session, "dm_Clean", "./dmclean");
        assertEquals("./dmclean", TDfQAUtilMethod.fetch(session, "dm_Clean").getString("method_verb"));
        // Each row holds a name, a verb and part of the expected message: a repeated name and an
        // empty verb must both fail.
        String[][] tBad = {{"dm_Clean", "./other", "Object already exist!"}, {"x", "", "has no value"}};
        for (String[] tCase : tBad) {
            try {
                TDfQAUtilMethod.create(session, tCase[0], tCase[1]);
                fail();
            } catch (TDfQAUtilsException e) {
                assertTrue(e.getMessage().contains(tCase[2]));
            }
        }
        // fetch returns null once the method is gone, and a second delete raises an error instead
        // of doing nothing.
        TDfQAUtilMethod.delete(session, "dm_Clean");
        assertNull(TDfQAUtilMethod.fetch(session, "dm_Clean"));
        try {
            TDfQAUtilMethod.delete(session, "dm_Clean");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("The method was not found!", e.getMessage());
        }
    }
}

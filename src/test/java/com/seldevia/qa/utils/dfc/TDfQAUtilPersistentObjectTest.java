/*
 * Exercises the persistent-object helper against a test repository. create builds an object of a
 * named type from an IDfProperties bag. setValuesAndSave and setValues apply more properties to an
 * existing object, and exists looks an object up by one attribute value. Each test builds its
 * properties, calls the helper and fetches the object again by id before asserting. Refused input
 * must surface as TDfQAUtilsException, with a message that names the problem.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Test;

public class TDfQAUtilPersistentObjectTest {

    @Test
    public void createStoresTypedAndUntypedValues() throws Exception {
        IDfSession tSession = TDfQATestDocbase.connect();
        IDfProperties tProperties = new DfProperties();
        // The apostrophe checks that the value survives both create and the exists lookup at the
        // end of the test.
        tProperties.putString("group_name", "O'Brien");
        // Untyped put with a string for a boolean attribute; the assertion on is_dynamic shows it
        // is converted to true.
        tProperties.put("is_dynamic", "true");
        tProperties.putValue("description", new DfValue("a group"));
        tProperties.putList("users_names", new DfList(new String[] {"anna"}));
        IDfPersistentObject tGroup = TDfQAUtilPersistentObject.create(tSession, "dm_group", tProperties);

        IDfPersistentObject tStored = tSession.getObject(tGroup.getObjectId());
        assertEquals("O'Brien", tStored.getString("group_name"));
        assertTrue(tStored.getBoolean("is_dynamic"));
        assertEquals("a group", tStored.getString("description"));
        // The one-element list gives exactly one repeating value, which the append check below
        // builds on.
        assertEquals(1, tStored.getValueCount("users_names"));

        // repeating values are appended; untyped ones are converted
        IDfProperties tMore = new DfProperties();
        // Built with append rather than the typed constructor, so the list's item type is left
        // unset.
        DfList tUntyped = new DfList();
        tUntyped.append("bert");
        tMore.putList("users_names", tUntyped);
        // An int put into a string attribute is read back as the text "7".
        tMore.putInt("description", 7);
        TDfQAUtilPersistentObject.setValuesAndSave(tStored, tMore);
        tStored = tSession.getObject(tGroup.getObjectId());
        // anna is still at index 0, so setValuesAndSave appends to a repeating attribute rather
        // than replacing it.
        assertEquals("anna", tStored.getRepeatingString("users_names", 0));
        assertEquals("bert", tStored.getRepeatingString("users_names", 1));
        assertEquals("7", tStored.getString("description"));

        assertTrue(TDfQAUtilPersistentObject.exists(tSession, "dm_group", "group_name", "O'Brien"));
        // Shares only the leading characters with the stored name, so exists must not match on a
        // prefix.
        assertFalse(TDfQAUtilPersistentObject.exists(tSession, "dm_group", "group_name", "O'Neil"));
    }

    @Test
    public void setValuesChangesOnlyTheObjectInMemory() throws Exception {
        IDfSession tSession = TDfQATestDocbase.connect();
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("relation_name", "peer");
        IDfPersistentObject tRelation = TDfQAUtilPersistentObject.create(tSession, "dm_relation", tProperties);
        IDfProperties tChange = new DfProperties();
        // A string for an int attribute, read back with getInt as 3.
        tChange.putString("order_no", "3");
        TDfQAUtilPersistentObject.setValues(tRelation, tChange);
        assertEquals(3, tRelation.getInt("order_no"));
        // revert drops unsaved changes; the value returning to 0 proves that setValues did not
        // save.
        tRelation.revert();
        assertEquals(0, tRelation.getInt("order_no"));
    }

    @Test
    public void badArgumentsAndValuesAreRefused() throws Exception {
        IDfSession tSession = TDfQATestDocbase.connect();
        IDfProperties tUnknown = new DfProperties();
        tUnknown.putString("no_such_attr", "x");
        IDfProperties tNotAnInteger = new DfProperties();
        tNotAnInteger.putString("order_no", "three");
        // Each row holds a session, type name, properties and a fragment that the exception
        // message must contain; the fragment is also reused as the fail message.
        Object[][] tCases = {
            {null, "dm_relation", new DfProperties(), "Check that session"},
            {tSession, "dm_relation", tUnknown, "Attribute Name not found : no_such_attr"},
            {tSession, "dm_relation", tNotAnInteger, "Attribute Value is invalid for attribute name"},
            {tSession, "no_such_type", new DfProperties(), "Type no_such_type does not exist"},
        };
        for (Object[] tCase : tCases) {
            try {
                TDfQAUtilPersistentObject.create((IDfSession) tCase[0], (String) tCase[1], (IDfProperties) tCase[2]);
                // Reached only if create did not throw.
                fail((String) tCase[3]);
            } catch (TDfQAUtilsException e) {
                String tMessage = e.getMessage();
                assertTrue(tMessage, tMessage.contains((String) tCase[3]));
            }
        }
        try {
            // An empty lookup value is refused rather than searched for.
            TDfQAUtilPersistentObject.exists(tSession, "dm_document", "object_name", "");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().startsWith("Missing value"));
        }
    }
}

/*
 * Runs the query helper against fixtures built once for the class: two documents named report in
 * /QueryCabinet/Sub, and one named other directly in /QueryCabinet. Tests cover single-object
 * lookup by folder, name pattern and version label, raw DQL with row counting, reading one typed
 * value from a first row, attribute data types, and relation ids listed in order. Static fields
 * keep the session and both report documents so every test can compare object ids against them.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.BeforeClass;
import org.junit.Test;

public class TDfQAUtilQueryTest {

    private static IDfSession s_session;
    /**
     * Created before s_second, so s_second is the newer of the two reports and the one the lookups
     * must return.
     */
    private static IDfDocument s_first;
    private static IDfDocument s_second;

    @BeforeClass
    public static void createDocuments() throws Exception {
        s_session = TDfQATestDocbase.connect();
        // The folder path must exist before documents are placed in it.
        TDfQAUtilFolder.create(s_session, "/QueryCabinet/Sub");
        s_first = TDfQAUtilDocument.create(s_session, "report", "/QueryCabinet/Sub", "first");
        s_second = TDfQAUtilDocument.create(s_session, "report", "/QueryCabinet/Sub", "second");
        // Sits outside Sub so the folder filters below can tell the two locations apart.
        TDfQAUtilDocument.create(s_session, "other", "/QueryCabinet");
    }

    @Test
    public void sysObjectQueriesReturnTheNewestMatch() throws Exception {
        // rep% matches both reports and a null version label is allowed; the later-created
        // s_second wins.
        assertEquals(s_second.getObjectId(),
            TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/QueryCabinet/Sub", "rep%", null).getObjectId());
        assertEquals(s_second.getObjectId(),
            TDfQAUtilQuery.querySysObject(s_session, "/QueryCabinet/Sub", "dm_sysobject", "report", "CURRENT").getObjectId());
        // No report lies directly in /QueryCabinet, so the lookup gives null rather than throwing.
        assertNull(TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/QueryCabinet", "report", "1.0"));
        assertEquals("other", TDfQAUtilQuery.queryObject(s_session, "dm_document", "oth%", "/QueryCabinet", "1.0")
            .getString("object_name"));
        // Null folder and version search the whole repository.
        assertEquals("other", TDfQAUtilQuery.queryObject(s_session, "dm_document", "other", null, null)
            .getString("object_name"));
        // A document in the parent folder does not match a search of Sub.
        assertNull(TDfQAUtilQuery.queryObject(s_session, "dm_document", "other", "/QueryCabinet/Sub", null));
    }

    @Test
    public void queriesRunDqlAndCountRows() throws Exception {
        // The helper returns an open collection; the caller steps through it and closes it.
        IDfCollection tRows = TDfQAUtilQuery.query(s_session,
            "select r_object_id, object_name from dm_document where object_name = 'report' order by r_object_id desc");
        // Descending order puts s_second's id first.
        assertTrue(tRows.next());
        assertEquals(s_second.getObjectId(), tRows.getId("r_object_id"));
        assertTrue(tRows.next());
        assertEquals("report", tRows.getTypedObject().getString("object_name"));
        // Exactly two rows, one for each report.
        assertTrue(!tRows.next());
        tRows.close();
        assertEquals(2, TDfQAUtilQuery.QueryCount(s_session, "select r_object_id from dm_document where object_name = 'report'"));
        try {
            // Malformed DQL: the DfException escapes unwrapped, unlike the TDfQAUtilsException
            // thrown by getValueByQuery.
            TDfQAUtilQuery.QueryCount(s_session, "select from dm_document");
            fail();
        } catch (DfException e) {
            // the query's error is passed on
        }
    }

    @Test
    public void getValueByQueryReadsTheFirstRow() throws Exception {
        // Three columns of different types; each call reads one of them by name from the first
        // row.
        String tDql = "select object_name, a_is_hidden, r_object_id from dm_document where object_name = 'other'";
        assertEquals("other", TDfQAUtilQuery.getValueByQuery(s_session, tDql, "object_name", "string"));
        // A boolean type name yields a Boolean object.
        assertEquals(Boolean.FALSE, TDfQAUtilQuery.getValueByQuery(s_session, tDql, "a_is_hidden", "boolean"));
        // Asking for a date from a string column gives null, while asking for an int below throws
        // an exception that wraps a DfException.
        assertNull(TDfQAUtilQuery.getValueByQuery(s_session, tDql, "object_name", "date"));
        // No matching row gives null.
        assertNull(TDfQAUtilQuery.getValueByQuery(s_session, tDql.replace("other", "none"), "object_name", "string"));
        try {
            TDfQAUtilQuery.getValueByQuery(s_session, tDql, "object_name", "int");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getCause() instanceof DfException);
        }
        try {
            // A null query is refused with a fixed message before an int conversion is reached.
            TDfQAUtilQuery.getValueByQuery(s_session, null, "object_name", "int");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("query string parameter required", e.getMessage());
        }
    }

    @Test
    public void getAttributeTypeNamesTheDataType() throws Exception {
        IDfSysObject tDocument = s_first;
        // Results are compared against IDfValue type constants; an unknown attribute yields
        // DF_UNDEFINED instead of an exception.
        assertEquals(IDfValue.DF_STRING, TDfQAUtilQuery.getAttributeType(tDocument, "object_name"));
        assertEquals(IDfValue.DF_BOOLEAN, TDfQAUtilQuery.getAttributeType(tDocument, "a_is_hidden"));
        assertEquals(IDfValue.DF_ID, TDfQAUtilQuery.getAttributeType(tDocument, "i_folder_id"));
        assertEquals(IDfValue.DF_TIME, TDfQAUtilQuery.getAttributeType(tDocument, "r_creation_date"));
        assertEquals(IDfValue.DF_UNDEFINED, TDfQAUtilQuery.getAttributeType(tDocument, "no_such_attr"));
    }

    @Test
    public void getRelationIdsListsRelationsInOrder() throws Exception {
        DfId tParent = new DfId(s_first.getObjectId().getId());
        // With no relations yet, and with a null parent, the result is null, not an empty list.
        assertNull(TDfQAUtilQuery.getRelationIds("peer", tParent, s_session));
        assertNull(TDfQAUtilQuery.getRelationIds("peer", null, s_session));
        String[] tIds = new String[2];
        // order_no 1 is created first and 0 second, so creation order is the reverse of order_no;
        // tIds is indexed by order_no.
        for (int i = 1; i >= 0; i--) {
            IDfProperties tProperties = new DfProperties();
            tProperties.putString("relation_name", "peer");
            tProperties.putId("parent_id_i", tParent);
            tProperties.putInt("order_no", i);
            tIds[i] = TDfQAUtilPersistentObject.create(s_session, "dm_relation", tProperties).getObjectId().getId();
        }
        IDfList tRelations = TDfQAUtilQuery.getRelationIds("peer", tParent, s_session);
        assertEquals(2, tRelations.getCount());
        // tIds[0] comes first although it was created last, so the list follows order_no, not
        // creation order.
        assertEquals(tIds[0], tRelations.getId(0).getId());
        assertEquals(tIds[1], tRelations.getId(1).getId());
    }
}

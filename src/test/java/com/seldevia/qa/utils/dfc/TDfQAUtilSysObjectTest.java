/*
 * Tests the sysobject helper. The create variants make an object of a given type and name linked
 * into a folder, optionally with text content, content from a file, or a hidden flag, and
 * createWithProperties builds one from a property bag. Deletion is checked by object, by name
 * fragment within a folder, by id, by DQL qualification and by store, and the fragment,
 * qualification and store forms return how many objects they removed. Before each test a session
 * is opened and /SysCabinet made if absent, and a JUnit temporary folder supplies the content
 * files.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilSysObjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
        // The cabinet is created only when missing, since this runs before every test against the
        // same repository.
        if (session.getFolderByPath("/SysCabinet") == null) {
            TDfQAUtilCabinet.create(session, "SysCabinet");
        }
    }

    /**
     * Reads the file at the path that getFile returns as UTF-8 text, so content can be compared as
     * a string.
     */
    private static String content(IDfSysObject object) throws Exception {
        return new String(Files.readAllBytes(Paths.get(object.getFile(null))), "UTF-8");
    }

    /**
     * Searches all of dm_sysobject, so folders count too, which the Empty folder check relies on.
     */
    private static boolean exists(IDfSession session, String name) throws Exception {
        return TDfQAUtilPersistentObject.exists(session, "dm_sysobject", "object_name", name);
    }

    @Test
    public void createsByNameWithContentFromAFileAndHidden() throws Exception {
        IDfSysObject tPlain = TDfQAUtilSysObject.create(session, "dm_document", "plain", "/SysCabinet");
        assertEquals("plain", tPlain.getString("object_name"));
        // The new object is linked into the folder given by path.
        assertEquals(session.getFolderByPath("/SysCabinet").getObjectId(), tPlain.getId("i_folder_id"));

        // A string as content is stored with format text in filestore_01.
        IDfSysObject tText = TDfQAUtilSysObject.create(session, "dm_document", "text", "/SysCabinet", "abc");
        assertEquals("text", tText.getString("a_content_type"));
        assertEquals("abc", content(tText));
        assertEquals("filestore_01", tText.getString("a_storage_type"));

        File tFile = folder.newFile("page.html");
        FileWriter tWriter = new FileWriter(tFile);
        tWriter.write("<p/>");
        tWriter.close();
        // Content comes from a local file path, with the format named explicitly.
        IDfSysObject tFromFile = TDfQAUtilSysObject.create(session, "dm_document", "page", "/SysCabinet", tFile.getPath(), "html");
        assertEquals("html", tFromFile.getString("a_content_type"));
        assertEquals("<p/>", content(tFromFile));

        // Argument order differs from create: format and file path come before folder and name.
        IDfSysObject tHidden = TDfQAUtilSysObject.createHidden(session, "dm_document", "html", tFile.getPath(), "/SysCabinet", "hidden");
        assertTrue(tHidden.getBoolean("a_is_hidden"));

        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", "unlinked");
        tProperties.putString("title", "t");
        IDfSysObject tWithProperties = TDfQAUtilSysObject.createWithProperties(session, "dm_document", tProperties);
        assertEquals("t", tWithProperties.getString("title"));
        // With no folder given the object is left unlinked, with no i_folder_id values.
        assertEquals(0, tWithProperties.getValueCount("i_folder_id"));
    }

    @Test
    public void createsRefuseMissingArguments() throws Exception {
        try {
            // A null file path is refused.
            TDfQAUtilSysObject.create(session, "dm_document", "x", "/SysCabinet", null, "text");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().startsWith("Please make sure"));
        }
        try {
            // A null type is refused with the same message a null session gets in create.
            TDfQAUtilSysObject.createWithProperties(session, null, new DfProperties(), "/SysCabinet", "abc");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().startsWith("Check that session"));
        }
        try {
            // A missing folder is refused with its path in the message.
            TDfQAUtilSysObject.create(session, "dm_document", "x", "/NoSuchCabinet");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().contains("/NoSuchCabinet does not exist"));
        }
        // None of the refused calls left an object named x behind.
        assertFalse(exists(session, "x"));
    }

    @Test
    public void deletesTheObjectByNameByIdAndByQualification() throws Exception {
        TDfQAUtilSysObject.delete(TDfQAUtilSysObject.create(session, "dm_document", "gone", "/SysCabinet"), true);
        assertFalse(exists(session, "gone"));

        TDfQAUtilSysObject.create(session, "dm_document", "report1", "/SysCabinet");
        TDfQAUtilSysObject.create(session, "dm_document", "myrep", "/SysCabinet");
        TDfQAUtilSysObject.create(session, "dm_document", "keep", "/SysCabinet");
        // rep occurs in both report1 and myrep, so the name matches on a fragment anywhere, and
        // keep survives.
        assertEquals(2, TDfQAUtilSysObject.delete(session, "rep", "/SysCabinet", true));
        assertTrue(exists(session, "keep"));

        // with all versions, the older version of a deleted chronicle is neither fetched nor counted
        String tSauv = TDfQAUtilSysObject.create(session, "dm_document", "cab-sauv", "/SysCabinet").getObjectId().getId();
        // Checkout then checkin gives cab-sauv a second version.
        TDfQAUtilOperation.checkout(session, tSauv);
        TDfQAUtilOperation.checkin(session, tSauv, null);
        TDfQAUtilSysObject.create(session, "dm_document", "cab-franc", "/SysCabinet");
        TDfQAUtilSysObject.create(session, "dm_document", "pinot", "/SysCabinet");
        // Two chronicles match, not three versions, so the count is per chronicle.
        assertEquals(2, TDfQAUtilSysObject.delete(session, "cab", "/SysCabinet", true));
        // The (all) query shows that no version of either chronicle remains.
        assertEquals(0, TDfQAUtilQuery.QueryCount(session, "select r_object_id from dm_document(all) where object_name like 'cab%'"));
        assertTrue(exists(session, "pinot"));

        IDfSysObject tById = TDfQAUtilSysObject.create(session, "dm_document", "byid", "/SysCabinet");
        // Deletion by id works for a document and, below, for an empty folder.
        TDfQAUtilSysObject.delete(session, tById.getObjectId(), false);
        assertFalse(exists(session, "byid"));
        IDfSysObject tFolder = TDfQAUtilFolder.create(session, "/SysCabinet/Empty");
        TDfQAUtilSysObject.delete(session, tFolder.getObjectId(), false);
        assertFalse(exists(session, "Empty"));

        TDfQAUtilSysObject.create(session, "dm_document", "q1", "/SysCabinet");
        assertEquals(1, TDfQAUtilSysObject.deleteByQualification(session, "dm_document where object_name = 'q1'", true));
        // Running the same qualification again finds nothing and returns 0 without an error.
        assertEquals(0, TDfQAUtilSysObject.deleteByQualification(session, "dm_document where object_name = 'q1'", true));
        try {
            // The cast picks the object overload, whose null check gives a fixed message.
            TDfQAUtilSysObject.delete((IDfSysObject) null, true);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Check that object is not null", e.getMessage());
        }
    }

    @Test
    public void deleteByStoreRemovesObjectsAndContent() throws Exception {
        TDfQAUtilStore.createFileStore(session, "sysstore");
        // One document without content and one with content from an empty file, both placed in the
        // new store.
        TDfQAUtilDocument.createInStore(session, "stored1", "/SysCabinet", "sysstore");
        File tFile = folder.newFile("s.txt");
        IDfSysObject tWithContent = TDfQAUtilDocument.createInStore(session, "stored2", "/SysCabinet", tFile.getPath(), "text", "sysstore");
        // Stored in the default store, so it must survive deleteByStore.
        TDfQAUtilSysObject.create(session, "dm_document", "elsewhere", "/SysCabinet", "x");
        // Only the two documents in sysstore are counted.
        assertEquals(2, TDfQAUtilSysObject.deleteByStore(session, "sysstore"));
        assertFalse(exists(session, "stored1") || exists(session, "stored2"));
        assertTrue(exists(session, "elsewhere"));
        // No content row remains for the deleted document's id.
        assertEquals(0, TDfQAUtilQuery.QueryCount(session,
            "select r_object_id from dmr_content where parent_id = '" + tWithContent.getObjectId() + "'"));
    }
}

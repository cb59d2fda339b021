/*
 * Checks TDfQAUtilOperation against a test repository, with OpCabinet created the first time it is
 * needed. It covers check-out and check-in, cancel, copy, version-aware and deep deletion, error
 * reporting, local import and export, XML setup and import, folder ensuring, typed attribute
 * setting and repeating-value comparison. labels sums up which of versions 1.0, 1.1 and 2.0 exist
 * and which one is current. file writes local source files. Most versioning assertions compare
 * against a labels string.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilOperationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
        // The cabinet persists in the repository from one test to the next, so it is created only
        // when it is missing.
        if (session.getFolderByPath("/OpCabinet") == null) {
            TDfQAUtilCabinet.create(session, "OpCabinet");
        }
    }

    /**
     * Looks up each of the three labels in turn; a version with more than one r_version_label,
     * such as the current one that also carries CURRENT, gets a star. Example: after one minor
     * check-in, 1.0 has one label and 1.1 has two, giving "1.0 1.1*".
     */
    private String labels(String name) throws Exception {
        StringBuilder tLabels = new StringBuilder();
        for (String tLabel : Arrays.asList("1.0", "1.1", "2.0")) {
            IDfSysObject tVersion = TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet", name, tLabel);
            if (tVersion != null) {
                tLabels.append(tLabel).append(tVersion.getValueCount("r_version_label") > 1 ? "* " : " ");
            }
        }
        return tLabels.toString().trim();
    }

    /**
     * Writes the text as UTF-8 into the temporary folder under the given name and returns its
     * path; the name matters because import uses it as the object_name.
     */
    private String file(String name, String text) throws Exception {
        File tFile = new File(folder.getRoot(), name);
        Files.write(tFile.toPath(), text.getBytes("UTF-8"));
        return tFile.getPath();
    }

    @Test
    public void checkoutAndCheckinAsMinorMajorAndSame() throws Exception {
        String tId = TDfQAUtilDocument.create(session, "versioned", "/OpCabinet", "v1").getObjectId().getId();
        TDfQAUtilOperation.checkout(session, tId);
        // Checking out sets r_lock_owner to the connected user, TDfQATestDocbase.OWNER.
        assertEquals(TDfQATestDocbase.OWNER, session.getObject(new DfId(tId)).getString("r_lock_owner"));
        // A null version kind checks in as a minor version, so 1.0 is followed by 1.1.
        TDfQAUtilOperation.checkin(session, tId, null);
        assertEquals("1.0 1.1*", labels("versioned"));

        // Check-out and check-in work on one object id, so each later round first fetches the
        // CURRENT version; the kind is accepted in any case, and MAJOR moves 1.1 to 2.0.
        String tCurrent = TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet", "versioned", "CURRENT").getObjectId().getId();
        TDfQAUtilOperation.checkout(session, tCurrent);
        TDfQAUtilOperation.checkin(session, tCurrent, "MAJOR");
        assertEquals("1.0 1.1 2.0*", labels("versioned"));
        IDfSysObject tLatest = TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet", "versioned", "CURRENT");
        // The check-in leaves the new version unlocked, and every version keeps the first
        // version's id as its i_chronicle_id.
        assertEquals("", tLatest.getString("r_lock_owner"));
        assertEquals(tId, tLatest.getString("i_chronicle_id"));

        TDfQAUtilOperation.checkout(session, tLatest.getObjectId().getId());
        // same checks in without a new version: the labels stay as they were and the lock is
        // released.
        TDfQAUtilOperation.checkin(session, tLatest.getObjectId().getId(), "same");
        assertEquals("1.0 1.1 2.0*", labels("versioned"));
        assertEquals("", session.getObject(tLatest.getObjectId()).getString("r_lock_owner"));
        // Checking in an object that is no longer checked out raises the DfException from the
        // repository.
        try {
            TDfQAUtilOperation.checkin(session, tLatest.getObjectId().getId(), "major");
            fail();
        } catch (DfException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("is not checked out"));
        }
    }

    @Test
    public void cancelCheckoutUnlocks() throws Exception {
        String tId = TDfQAUtilDocument.create(session, "cancelled", "/OpCabinet").getObjectId().getId();
        TDfQAUtilOperation.checkout(session, tId);
        // cancelCheckout releases the lock without creating a version.
        TDfQAUtilOperation.cancelCheckout(session, tId);
        assertEquals("", TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet", "cancelled", null).getString("r_lock_owner"));
    }

    @Test
    public void copyIntoAFolder() throws Exception {
        String tId = TDfQAUtilDocument.create(session, "copied", "/OpCabinet", "text").getObjectId().getId();
        IDfFolder tTarget = TDfQAUtilFolder.create(session, "/OpCabinet/Copies");
        // The copy gets a new id but keeps the name and content, and it is placed in the target
        // folder.
        TDfQAUtilOperation.copy(session, tId, tTarget.getObjectId().getId());
        IDfSysObject tCopy = TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet/Copies", "copied", null);
        assertFalse(tCopy.getObjectId().getId().equals(tId));
        assertEquals("text", new String(Files.readAllBytes(new File(tCopy.getFile(null)).toPath()), "UTF-8"));
    }

    @Test
    public void deleteSelectedUnusedAndAllVersions() throws Exception {
        // Builds versions 1.0, 1.1 and 2.0 so that each delete mode shows. selected removes only
        // the version given. unused removes the versions that are not current, here only 1.0. ALL
        // removes whatever is left.
        String tId = TDfQAUtilDocument.create(session, "deleted", "/OpCabinet").getObjectId().getId();
        TDfQAUtilOperation.checkout(session, tId);
        TDfQAUtilOperation.checkin(session, tId, "minor");
        String tCurrent = TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet", "deleted", "CURRENT").getObjectId().getId();
        TDfQAUtilOperation.checkout(session, tCurrent);
        TDfQAUtilOperation.checkin(session, tCurrent, "major");
        assertEquals("1.0 1.1 2.0*", labels("deleted"));

        String tNewest = TDfQAUtilQuery.queryDmDocumentSysObject(session, "/OpCabinet", "deleted", "CURRENT").getObjectId().getId();
        TDfQAUtilOperation.delete(session, tNewest, "selected");
        // Once 2.0 is gone, 1.1 carries CURRENT again, which gives it the star.
        assertEquals("1.0 1.1*", labels("deleted"));
        TDfQAUtilOperation.delete(session, tId, "unused");
        assertEquals("1.1*", labels("deleted"));
        TDfQAUtilOperation.delete(session, tCurrent, "ALL");
        assertEquals("", labels("deleted"));
        // Deleting a folder that still has contents fails with the DfException from the operation.
        try {
            TDfQAUtilOperation.delete(session, session.getFolderByPath("/OpCabinet").getObjectId().getId(), "all");
            fail();
        } catch (DfException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("is not empty"));
        }
    }

    @Test
    public void deepDeleteRemovesAFolderTree() throws Exception {
        // The tree holds a subfolder containing a two-version document, and a document at the top
        // level; deepDelete must remove the folders and every version, which the (all) count of
        // zero confirms.
        IDfFolder tTop = TDfQAUtilFolder.create(session, "/OpCabinet/Tree/Sub");
        String tId = TDfQAUtilDocument.create(session, "leaf", "/OpCabinet/Tree/Sub", "x").getObjectId().getId();
        TDfQAUtilOperation.checkout(session, tId);
        TDfQAUtilOperation.checkin(session, tId, "major");
        TDfQAUtilDocument.create(session, "twig", "/OpCabinet/Tree");
        IDfId tTreeId = session.getFolderByPath("/OpCabinet/Tree").getObjectId();
        TDfQAUtilOperation.deepDelete(session, tTreeId.getId());
        assertNull(session.getFolderByPath("/OpCabinet/Tree"));
        assertEquals(0, TDfQAUtilQuery.QueryCount(session, "select r_object_id from dm_sysobject (all)"
            + " where object_name = 'leaf' or object_name = 'twig' or r_object_id = '" + tTop.getObjectId() + "'"));
        // A second deepDelete of the same id fails because the object no longer exists.
        try {
            TDfQAUtilOperation.deepDelete(session, tTreeId.getId());
            fail();
        } catch (DfException e) {
            assertTrue(e.getMessage().contains("does not exist"));
        }
    }

    @Test
    public void executeOperationReportsEveryError() throws Exception {
        IDfFolder tFolder = TDfQAUtilFolder.create(session, "/OpCabinet/NotEmpty");
        TDfQAUtilDocument.create(session, "blocker", "/OpCabinet/NotEmpty");
        try {
            TDfQAUtilFolder.delete(tFolder);
            fail();
        } catch (TDfQAUtilsException e) {
            // The cause's message starts with a newline and names the failed delete by object id,
            // then gives the folder's own error on the next line.
            assertEquals("\nThe delete of " + tFolder.getObjectId() + " failed\nThe folder NotEmpty is not empty", e.getCause().getMessage());
        }
    }

    @Test
    public void importAndExportLocalFiles() throws Exception {
        String tFolderId = session.getFolderByPath("/OpCabinet").getObjectId().getId();
        // For notes.txt the object is named notes.txt and gets the text format.
        IDfSysObject tImported = TDfQAUtilOperation.importObject(session, file("notes.txt", "imported"), tFolderId);
        assertEquals("notes.txt", tImported.getString("object_name"));
        assertEquals("text", tImported.getString("a_content_type"));
        File tOut = folder.newFolder("out");
        // export writes the content into the given directory under the object's name.
        TDfQAUtilOperation.export(session, tImported.getObjectId().getId(), tOut.getPath());
        assertEquals("imported", new String(Files.readAllBytes(new File(tOut, "notes.txt").toPath()), "UTF-8"));
        try {
            // The test expects an IndexOutOfBoundsException for a missing file, and no document
            // named missing.txt afterwards.
            TDfQAUtilOperation.importObject(session, new File(folder.getRoot(), "missing.txt").getPath(), tFolderId);
            fail();
        } catch (IndexOutOfBoundsException e) {
            assertEquals(0, TDfQAUtilQuery.QueryCount(session, "select r_object_id from dm_document where object_name = 'missing.txt'"));
        }
    }

    @Test
    public void setupXMLApplicationWithSupportDocuments() throws Exception {
        // With a null folder, the application is created under /System/Applications and named
        // after the config file without its extension. The config object inside has the same name,
        // and the two support files go into Application Support Documents, so only the config
        // matches catalog% in the application folder itself.
        String tConfig = file("catalog.xml", "<config/>");
        TDfQAUtilOperation.setupXMLApplication(session, tConfig, null,
            new ArrayList<String>(Arrays.asList(file("catalog.dtd", "<!ELEMENT a>"), file("catalog.xsl", "<xsl/>"))));
        IDfFolder tApplication = session.getFolderByPath("/System/Applications/catalog");
        assertEquals("dm_xml_application", tApplication.getString("r_object_type"));
        IDfSysObject tConfigObject = (IDfSysObject) session.getObjectByPath("/System/Applications/catalog/catalog");
        assertEquals("dm_xml_config", tConfigObject.getString("r_object_type"));
        assertEquals(1, TDfQAUtilQuery.QueryCount(session, "select r_object_id from dm_sysobject where FOLDER('/System/Applications/catalog')"
            + " and object_name like 'catalog%'"));
        assertEquals(2, TDfQAUtilQuery.QueryCount(session,
            "select r_object_id from dm_document where FOLDER('/System/Applications/catalog/Application Support Documents')"));
        try {
            // The check for an existing name looks under /System/Applications even when another
            // folder is given, and the message names that path.
            TDfQAUtilOperation.setupXMLApplication(session, tConfig, "/OpCabinet", null);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("catalog already exists [/System/Applications/catalog]", e.getMessage());
        }
        // With a folder given, the application folder is placed under it, Apps is created as part
        // of this, and it holds a config object named other.
        TDfQAUtilOperation.setupXMLApplication(session, file("other.xml", "<c/>"), "/OpCabinet/Apps", null);
        assertEquals("dm_xml_config", session.getObjectByPath("/OpCabinet/Apps/other/other").getString("r_object_type"));
    }

    @Test
    public void importXMLDocumentIntoAPathOrAnId() throws Exception {
        // The path overload creates the missing folders Xml and In and sets a_application_type.
        // The id overload takes a folder id, and its final true shows up as a_full_text.
        IDfSysObject tByPath = TDfQAUtilOperation.importXMLDocument(session, file("a.xml", "<a/>"), "/OpCabinet/Xml/In", "catalog");
        assertEquals("catalog", tByPath.getString("a_application_type"));
        assertEquals(session.getFolderByPath("/OpCabinet/Xml/In").getObjectId(), tByPath.getId("i_folder_id"));
        String tFolderId = session.getFolderByPath("/OpCabinet").getObjectId().getId();
        IDfSysObject tById = TDfQAUtilOperation.importXMLDocument(session, file("b.xml", "<b/>"), tFolderId, null, true);
        assertTrue(tById.getBoolean("a_full_text"));
        assertEquals("xml", tById.getString("a_content_type"));
    }

    @Test
    public void ensureFolderFindsOrCreatesEveryLevel() throws Exception {
        // The first call creates every level. Called again it returns the same id, it ignores a
        // trailing slash, and for a sibling it adds only the missing last level.
        IDfId tId = TDfQAUtilOperation.ensureFolder(session, "/Ensure/A/B");
        assertEquals("/Ensure/A/B", ((IDfFolder) session.getObject(tId)).getFolderPath(0));
        assertEquals(tId, TDfQAUtilOperation.ensureFolder(session, "/Ensure/A/B"));
        assertEquals(session.getFolderByPath("/Ensure/A").getObjectId(), TDfQAUtilOperation.ensureFolder(session, "/Ensure/A/"));
        IDfId tSibling = TDfQAUtilOperation.ensureFolder(session, "/Ensure/A/C");
        assertEquals("/Ensure/A/C", ((IDfFolder) session.getObject(tSibling)).getFolderPath(0));
    }

    @Test
    public void setAttributeValuesConvertTextToTheAttributeType() throws Exception {
        IDfDocument tDocument = TDfQAUtilDocument.create(session, "attrs", "/OpCabinet");
        // Values are given as text and converted to each attribute's type: TRUE becomes a boolean,
        // and an id string becomes an id.
        HashMap<String, Object> tValues = new HashMap<String, Object>();
        tValues.put("title", "T");
        tValues.put("a_is_hidden", "TRUE");
        tValues.put("r_creation_date", "not a date");
        tValues.put("i_chronicle_id", "0000000000000000");
        TDfQAUtilOperation.setAttributeValues(tDocument, tValues);
        // setAttributeValue sets one value with the same conversion, and the date text reads back
        // in the same format.
        TDfQAUtilOperation.setAttributeValue(tDocument, "r_modify_date", "2026-12-17 11:22:33");
        TDfQAUtilOperation.setAttributeValue(tDocument, "r_assembled_from_id", tDocument.getObjectId().getId());
        assertEquals("T", tDocument.getString("title"));
        assertTrue(tDocument.getBoolean("a_is_hidden"));
        assertEquals("2026-12-17 11:22:33", tDocument.getString("r_modify_date"));
        assertEquals(tDocument.getObjectId(), tDocument.getId("r_assembled_from_id"));
        try {
            // An attribute that the object's type lacks is refused with a fixed message.
            TDfQAUtilOperation.setAttributeValue(tDocument, "no_such_attr", "x");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Invalid attribute no_such_attr", e.getMessage());
        }
    }

    @Test
    public void checkValuesOfRepeatingAttrsComparesTheStoredValues() throws Exception {
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", "args");
        tProperties.putList("method_arguments", new DfList(new String[] {"-a 1", "-b 2"}));
        IDfSysObject tJob = TDfQAUtilJob.createWithProperties(session, tProperties);
        // -c 3 is appended only in memory and never saved, so the stored object still has two
        // values. The call returns false for the stored pair and true for a pair that differs, and
        // asking for three values fails with a DfException as its cause.
        tJob.appendString("method_arguments", "-c 3");
        assertFalse(TDfQAUtilOperation.checkValuesOfRepeatingAttrs(session, tJob, "method_arguments", 2, "string",
            new Object[] {"-a 1", "-b 2"}));
        assertTrue(TDfQAUtilOperation.checkValuesOfRepeatingAttrs(session, tJob, "method_arguments", 2, "string",
            new Object[] {"-a 1", "-b 3"}));
        try {
            TDfQAUtilOperation.checkValuesOfRepeatingAttrs(session, tJob, "method_arguments", 3, "string", new Object[3]);
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getCause() instanceof DfException);
        }
        try {
            // A null value type is refused with a fixed message before anything is compared.
            TDfQAUtilOperation.checkValuesOfRepeatingAttrs(session, tJob, "method_arguments", 1, null, new Object[1]);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("valueType parameter required", e.getMessage());
        }
    }
}

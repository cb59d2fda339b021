/*
 * Checks the folder and cabinet helpers against a test repository that is connected before each
 * test. The helpers create folders from a full path, from a name under a parent path or folder, in
 * batches, or from property sets, and they refuse missing names. Emptying and deletion work on one
 * folder or on a list of folders. delete refuses a folder that still holds documents until cleanup
 * has removed them, so the tests always call cleanup first.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilFolderTest {

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
    }

    @Test
    public void createsPathsNamesAndSeveralFolders() throws Exception {
        // A path-based create builds every missing level: the top one, FolderCabinet, comes out as
        // a dm_cabinet, and A and B as folders whose ids are expected to start with 0b.
        IDfFolder tDeep = TDfQAUtilFolder.create(session, "/FolderCabinet/A/B");
        assertEquals("/FolderCabinet/A/B", tDeep.getFolderPath(0));
        assertTrue(tDeep.getObjectId().getId().startsWith("0b"));
        assertEquals("dm_cabinet", session.getFolderByPath("/FolderCabinet").getString("r_object_type"));

        // The parent can be a path, with or without a leading slash, or a folder object; the first
        // folder path of the result shows where the folder was placed.
        assertEquals("/FolderCabinet/C", TDfQAUtilFolder.create(session, "C", "FolderCabinet").getFolderPath(0));
        assertEquals("/FolderCabinet/A/B/D", TDfQAUtilFolder.create(session, "D", tDeep).getFolderPath(0));
        // The array form creates each named folder under the same parent; nothing it returns is
        // checked, so F is looked up by path.
        TDfQAUtilFolder.create(session, new String[] {"E", "F"}, "/FolderCabinet");
        assertEquals("F", session.getObjectByPath("/FolderCabinet/F").getString("object_name"));

        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", "G");
        tProperties.putString("title", "with title");
        // The folder's name comes from object_name in the property set, and the title is applied
        // with it.
        assertEquals("with title", TDfQAUtilFolder.createWithProperties(session, tProperties, "/FolderCabinet").getString("title"));
        assertEquals("/FolderCabinet/G", session.getFolderByPath("/FolderCabinet/G").getFolderPath(0));
    }

    @Test
    public void createsRefuseMissingNames() throws Exception {
        // An empty name is rejected with a message containing "is null".
        try {
            TDfQAUtilFolder.create(session, "", "/FolderCabinet");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().contains("is null"));
        }
        // A null parent folder and a null name array each have their own fixed message, and the
        // assertions match these exactly.
        try {
            TDfQAUtilFolder.create(session, "X", (IDfFolder) null);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Parent Folder cannot be null", e.getMessage());
        }
        try {
            TDfQAUtilFolder.create(session, (String[]) null, "/FolderCabinet");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Folder Names cannot be null", e.getMessage());
        }
    }

    @Test
    public void cleanupEmptiesAndDeleteRemovesFolders() throws Exception {
        // Full gets one document with content and one without, so cleanup has to remove both
        // kinds.
        IDfFolder tFolder = TDfQAUtilFolder.create(session, "/CleanCabinet/Full");
        TDfQAUtilDocument.create(session, "d1", "/CleanCabinet/Full", "x");
        TDfQAUtilDocument.create(session, "d2", "/CleanCabinet/Full");
        // delete on its own must refuse a folder that still holds documents, and the message names
        // that folder.
        try {
            TDfQAUtilFolder.delete(tFolder);
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("The folder Full is not empty"));
        }
        // cleanup removes the contents but keeps the folder, which the delete that follows then
        // removes.
        TDfQAUtilFolder.cleanup(tFolder);
        assertEquals(0, TDfQAUtilQuery.QueryCount(session, "select r_object_id from dm_sysobject where FOLDER('/CleanCabinet/Full')"));
        TDfQAUtilFolder.delete(tFolder);
        assertNull(session.getFolderByPath("/CleanCabinet/Full"));

        IDfFolder tOne = TDfQAUtilFolder.create(session, "/CleanCabinet/One");
        IDfFolder tTwo = TDfQAUtilFolder.create(session, "/CleanCabinet/Two");
        // The DfList overloads of cleanup and delete apply the same steps to each folder in the
        // list.
        DfList tFolders = new DfList();
        tFolders.append(tOne);
        tFolders.append(tTwo);
        TDfQAUtilFolder.cleanup(tFolders);
        TDfQAUtilFolder.delete(tFolders);
        assertNull(session.getFolderByPath("/CleanCabinet/Two"));
    }

    @Test
    public void cabinetsAreTopLevelFolders() throws Exception {
        // A cabinet sits at the root, so its path is its name after one slash; createWithAttrs
        // takes both name and title from the property set, and cleanup must come before delete
        // because Cab holds a document.
        IDfFolder tCabinet = TDfQAUtilCabinet.create(session, "Cab");
        assertEquals("/Cab", tCabinet.getFolderPath(0));
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", "Cab2");
        tProperties.putString("title", "second");
        assertEquals("second", TDfQAUtilCabinet.createWithAttrs(session, tProperties).getString("title"));
        TDfQAUtilDocument.create(session, "inside", "/Cab");
        TDfQAUtilCabinet.cleanup(tCabinet);
        TDfQAUtilCabinet.delete(tCabinet);
        assertNull(session.getFolderByPath("/Cab"));
        assertEquals("/Cab2", session.getFolderByPath("/Cab2").getFolderPath(0));
    }
}

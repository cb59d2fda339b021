/*
 * Checks two repository helpers of TDfQAUtilMisc. createAssembly records a virtual document's
 * components on a parent document, and createSmartList stores a query file as the content of a
 * dm_smart_list. Each test connects for itself and builds the folders it needs.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilMiscDocbaseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createAssemblyRecordsTheCurrentComponentsOnTheParent() throws Exception {
        IDfSession tSession = TDfQATestDocbase.connect();
        IDfFolder tFolder = TDfQAUtilFolder.create(tSession, "/MiscCabinet/Vd");
        // Passing the same folder twice keeps the whole distributed tree in Vd, so vroot is found
        // there.
        TDfQAUtilDocument.createDistributedVirtual(tSession, "vroot", tFolder, tFolder);
        IDfDocument tRoot = (IDfDocument) TDfQAUtilQuery.queryDmDocumentSysObject(tSession, "/MiscCabinet/Vd", "vroot", null);
        IDfDocument tParent = TDfQAUtilDocument.create(tSession, "assembly", "/MiscCabinet");
        TDfQAUtilMisc.createAssembly(tRoot, tParent);
        // The parent is fetched again so that the assertions read its saved r_assembled_from_id
        // and virtual-document state.
        tParent.fetch(null);
        assertEquals(tRoot.getObjectId(), tParent.getId("r_assembled_from_id"));
        assertTrue(tParent.isVirtualDocument());
        try {
            // A new, unsaved dm_document as the parent must make the call throw DfException.
            TDfQAUtilMisc.createAssembly(tRoot, (IDfDocument) tSession.newObject("dm_document"));
            fail();
        } catch (DfException e) {
            // the assembly's error is passed on as it is
        }
    }

    @Test
    public void createSmartListLoadsTheFile() throws Exception {
        IDfSession tSession = TDfQATestDocbase.connect();
        TDfQAUtilCabinet.create(tSession, "Lists");
        File tQuery = folder.newFile("query.txt");
        Files.write(tQuery.toPath(), "select r_object_id from dm_document".getBytes("UTF-8"));
        // The smart list takes its title from the last argument and its content type from
        // dm_internal, and its content is the query file's text unchanged.
        IDfSysObject tList = TDfQAUtilMisc.createSmartList(tSession, tQuery.getPath(), "/Lists", "my list");
        assertEquals("dm_smart_list", tList.getString("r_object_type"));
        assertEquals("my list", tList.getString("title"));
        assertEquals("dm_internal", tList.getString("a_content_type"));
        assertEquals("select r_object_id from dm_document", new String(Files.readAllBytes(new File(tList.getFile(null)).toPath()), "UTF-8"));
        try {
            // A missing query file must fail with DfException and leave no dm_smart_list named
            // none.
            TDfQAUtilMisc.createSmartList(tSession, new File(folder.getRoot(), "missing").getPath(), "/Lists", "none");
            fail();
        } catch (DfException e) {
            assertFalse(TDfQAUtilPersistentObject.exists(tSession, "dm_smart_list", "object_name", "none"));
        }
    }
}

/*
 * Exercises the document helpers against a test repository that is connected once for the whole
 * class. It covers creation with and without content, file import, storage areas, property sets,
 * format and template creation, the delete wrappers and a distributed virtual document.
 * createCabinets must run before any test: it builds DocCabinet and a Templates cabinet holding a
 * text document named letter, which the template tests look up by name. Most assertions read
 * results back through content and count.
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
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAUtilDocumentTest {

    /**
     * Gives each test a fresh local directory for source files; JUnit removes it afterwards, so a
     * path from it is only valid inside that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static IDfSession s_session;
    private static IDfFolder s_cabinet;

    @BeforeClass
    public static void createCabinets() throws Exception {
        s_session = TDfQATestDocbase.connect();
        s_cabinet = TDfQAUtilCabinet.create(s_session, "DocCabinet");
        TDfQAUtilCabinet.create(s_session, "Templates");
        TDfQAUtilDocument.create(s_session, "letter", "/Templates", "Dear O'Brien");
    }

    /**
     * Copies the primary content to a local file with getFile(null) and decodes it as UTF-8, so a
     * body written as "body" reads back as that same string.
     */
    private static String content(IDfSysObject object) throws Exception {
        return new String(Files.readAllBytes(Paths.get(object.getFile(null))), "UTF-8");
    }

    /**
     * Counts dm_document rows with this object_name; the (all) clause includes versions that are
     * not current, so a document checked in twice counts as two.
     */
    private static int count(String name) throws Exception {
        return TDfQAUtilQuery.QueryCount(s_session, "select r_object_id from dm_document (all) where object_name = '" + name + "'");
    }

    @Test
    public void everyCreateMakesADmDocument() throws Exception {
        assertEquals("dm_document", TDfQAUtilDocument.create(s_session, "d1", "/DocCabinet").getString("r_object_type"));
        // The four-argument create takes the content text itself, while the five-argument form
        // below takes a local file path and a format name.
        assertEquals("body", content(TDfQAUtilDocument.create(s_session, "d2", "/DocCabinet", "body")));
        File tFile = folder.newFile("f.txt");
        Files.write(tFile.toPath(), "file".getBytes("UTF-8"));
        assertEquals("file", content(TDfQAUtilDocument.create(s_session, "d3", "/DocCabinet", tFile.getPath(), "text")));

        // The store must exist before createInStore; the count after it expects exactly one
        // dmr_content row in docstore, the content of d4.
        TDfQAUtilStore.createFileStore(s_session, "docstore");
        IDfDocument tInStore = TDfQAUtilDocument.createInStore(s_session, "d4", "/DocCabinet", tFile.getPath(), "text", "docstore");
        assertEquals("docstore", tInStore.getString("a_storage_type"));
        assertEquals(1, TDfQAUtilQuery.QueryCount(s_session, "select r_object_id from dmr_content where storage_id in"
            + " (select r_object_id from dm_store where name = 'docstore')"));
        assertEquals("docstore", TDfQAUtilDocument.createInStore(s_session, "d5", "/DocCabinet", "docstore").getString("a_storage_type"));
        // A store name that does not exist must raise TDfQAUtilsException, with the store named in
        // the message.
        try {
            TDfQAUtilDocument.createInStore(s_session, "d6", "/DocCabinet", tFile.getPath(), "text", "nostore");
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().contains("The store nostore does not exist"));
        }

        // createWithProperties reads the name from the object_name property and applies the other
        // properties, such as title.
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", "d7");
        tProperties.putString("title", "T");
        assertEquals("T", TDfQAUtilDocument.createWithProperties(s_session, tProperties, "/DocCabinet", "x").getString("title"));
    }

    @Test
    public void formatsWithAndWithoutATemplate() throws Exception {
        IDfDocument tWord = TDfQAUtilDocument.createWord(s_session, "w", s_cabinet);
        assertEquals("msw8", tWord.getString("a_content_type"));
        assertEquals("pdf", TDfQAUtilDocument.createPdf(s_session, "p", s_cabinet).getString("a_content_type"));
        assertEquals("text", TDfQAUtilDocument.createText(s_session, "t", s_cabinet).getString("a_content_type"));

        // The template is the letter document from createCabinets, found by name; its text,
        // apostrophe included, is copied unchanged into the new document.
        IDfDocument tFromTemplate = TDfQAUtilDocument.createTextFromTemplate(s_session, "t2", "letter", s_cabinet);
        assertEquals("Dear O'Brien", content(tFromTemplate));
        assertEquals("msw8", TDfQAUtilDocument.createWordFromTemplate(s_session, "w2", "letter", s_cabinet).getString("a_content_type"));
        assertEquals("pdf", TDfQAUtilDocument.createPdfFromTemplate(s_session, "p2", "letter", s_cabinet).getString("a_content_type"));
        // A missing template must fail before anything is saved: count("p3") of zero shows that no
        // partial document was left behind.
        try {
            TDfQAUtilDocument.createPdfFromTemplate(s_session, "p3", "missing", s_cabinet);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Template not found: missing", e.getMessage());
            assertEquals(0, count("p3"));
        }
    }

    @Test
    public void deleteWrappers() throws Exception {
        // The check-out and major check-in give two versions in one chronicle, so count("del1")
        // stands at two before the deletes.
        IDfDocument tDocument = TDfQAUtilDocument.create(s_session, "del1", "/DocCabinet");
        TDfQAUtilOperation.checkout(s_session, tDocument.getObjectId().getId());
        TDfQAUtilOperation.checkin(s_session, tDocument.getObjectId().getId(), "major");
        // With false, only the fetched current version is removed, leaving one row; the id
        // overload with true then removes the remaining version through the first version's id.
        TDfQAUtilDocument.delete((IDfDocument) TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/DocCabinet", "del1", null), false);
        assertEquals(1, count("del1"));
        TDfQAUtilDocument.delete(s_session, tDocument.getObjectId(), true);
        assertEquals(0, count("del1"));

        TDfQAUtilDocument.create(s_session, "del2", "/DocCabinet");
        // The path-and-name overload and the qualification overload both return the number of
        // documents they deleted, here one each.
        assertEquals(1, TDfQAUtilDocument.delete(s_session, "del2", "/DocCabinet", true));
        TDfQAUtilDocument.create(s_session, "del3", "/DocCabinet");
        assertEquals(1, TDfQAUtilDocument.deleteByQualification(s_session, "dm_document where object_name = 'del3'", true));
        TDfQAUtilStore.createFileStore(s_session, "delstore");
        TDfQAUtilDocument.createInStore(s_session, "del4", "/DocCabinet", "delstore");
        // deleteByStore removes the documents whose content sits in the named store; the summed
        // count of zero confirms this for del4.
        TDfQAUtilDocument.deleteByStore(s_session, "delstore");
        assertEquals(0, count("del2") + count("del3") + count("del4"));
    }

    @Test
    public void createDistributedVirtualBuildsThreeLevels() throws Exception {
        // The tree spreads over two folders: root and Child-1 are found in DocCabinet, Child-2 in
        // Distributed, and Child-1-1 is a plain document, while three documents in all end up
        // directly in Distributed.
        IDfFolder tDistributed = TDfQAUtilFolder.create(s_session, "/DocCabinet/Distributed");
        TDfQAUtilDocument.createDistributedVirtual(s_session, "root", s_cabinet, tDistributed);
        IDfSysObject tRoot = TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/DocCabinet", "root", null);
        assertTrue(tRoot.isVirtualDocument());
        assertTrue(tRoot.getBoolean("r_is_virtual_doc"));
        assertTrue(TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/DocCabinet", "Child-1", null).isVirtualDocument());
        assertTrue(TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/DocCabinet/Distributed", "Child-2", null).isVirtualDocument());
        assertEquals(3, TDfQAUtilQuery.QueryCount(s_session, "select r_object_id from dm_document where FOLDER('/DocCabinet/Distributed')"));
        assertFalse(TDfQAUtilQuery.queryDmDocumentSysObject(s_session, "/DocCabinet", "Child-1-1", null).isVirtualDocument());
        // With a null second folder the call throws NullPointerException after root2 has already
        // been saved, so exactly one root2 remains, and the test pins that result.
        try {
            TDfQAUtilDocument.createDistributedVirtual(s_session, "root2", s_cabinet, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals(1, count("root2"));
        }
    }
}

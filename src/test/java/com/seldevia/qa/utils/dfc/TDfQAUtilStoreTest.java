/*
 * Exercises the storage-area helper. Each create variant makes a store object of a given name and
 * returns it, so the test can read back the attribute that marks its kind. Covers plain,
 * encrypted, compressed, deduplicating and shredding file stores; distributed, blob, linked and
 * content-addressed stores; and cleanup and delete, which remove documents held in a store. A
 * session is opened before each test.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilStoreTest {

    /**
     * Set anew by connect before each test.
     */
    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
    }

    @Test
    public void everyFileStoreKind() throws Exception {
        IDfPersistentObject tPlain = TDfQAUtilStore.createFileStore(session, "fs_plain");
        // The store name also becomes its root, and the location check shows a location of the
        // same name exists afterwards.
        assertEquals("fs_plain", tPlain.getString("root"));
        assertTrue(TDfQAUtilLocation.exists(session, "fs_plain"));
        // The generic create takes the store type explicitly and records it as r_object_type.
        assertEquals("dm_filestore", TDfQAUtilStore.create(session, "fs_bare", "dm_filestore").getString("r_object_type"));
        // Each variant is checked by its own attribute reading 1 on the returned object.
        assertEquals(1, TDfQAUtilStore.createFileStoreEncrypted(session, "fs_crypt").getInt("crypto_mode"));
        assertEquals(1, TDfQAUtilStore.createFileStoreCompressed(session, "fs_zip").getInt("compression_mode"));
        assertEquals(1, TDfQAUtilStore.createFileStoreDeDup(session, "fs_dedup").getInt("content_dupl_pref"));
        assertTrue(TDfQAUtilStore.createFileStoreDigitalShred(session, "fs_shred", "fs_plain").getBoolean("digital_shredding"));
        try {
            // Reusing an existing store name is refused even with a different second argument.
            TDfQAUtilStore.createFileStore(session, "fs_plain", "other_loc");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Object already exist!", e.getMessage());
        }
    }

    @Test
    public void distributedBlobAndLinkedStores() throws Exception {
        IDfPersistentObject tDistributed = TDfQAUtilStore.createDistributedStore(session, "dist", new String[] {"fs_a", "fs_b"});
        // Components keep the order given, so index 1 is the second name.
        assertEquals("fs_b", tDistributed.getRepeatingString("component", 1));
        assertEquals("dm_blobstore", TDfQAUtilStore.createBlobStore(session, "blob").getString("r_object_type"));
        // The linked store records its link location, the symbolic-links flag and the one
        // component passed.
        IDfPersistentObject tLinked = TDfQAUtilStore.createLinkedStore(session, "linked", new String[] {"fs_a"}, "link_loc", true);
        assertEquals("link_loc", tLinked.getString("link_location"));
        assertTrue(tLinked.getBoolean("symbolic_links"));
        assertEquals(1, tLinked.getValueCount("component"));
        try {
            // An empty store name is refused with its own message.
            TDfQAUtilStore.create(session, "", "dm_blobstore");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("ERROR: store name has no value!", e.getMessage());
        }
    }

    @Test
    public void contentAddressedStoresUseTheCsecPlugin() throws Exception {
        // The plugin is looked up by the class's CSEC_PLUGIN name; both createCAStore forms must
        // attach that same id.
        IDfId tPlugin = TDfQAUtilStore.getEmcPluginId(session, TDfQAUtilStore.CSEC_PLUGIN);
        assertEquals(tPlugin, TDfQAUtilStore.createCAStore(session, "ca1", "pool=1").getId("a_plugin_id"));
        // A null plugin id is passed here, yet a_plugin_id still equals the looked-up plugin; the
        // retention attribute name and default date are stored as given.
        IDfPersistentObject tRetained = TDfQAUtilStore.createCAStore(session, "ca2", new DfId(DfId.NULL_ID), "pool=2",
            true, "retain_until", new DfTime("2030-01-01 00:00:00"));
        assertEquals(tPlugin, tRetained.getId("a_plugin_id"));
        assertEquals("retain_until", tRetained.getString("a_retention_attr_name"));
        assertEquals("2030-01-01 00:00:00", tRetained.getString("a_default_retention_date"));
        try {
            // An unknown plugin name throws instead of returning a null id.
            TDfQAUtilStore.getEmcPluginId(session, "No Plugin");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Object not found!", e.getMessage());
        }
    }

    @Test
    public void cleanupAndDelete() throws Exception {
        TDfQAUtilStore.createFileStore(session, "fs_del");
        TDfQAUtilCabinet.create(session, "StoreCabinet");
        TDfQAUtilDocument.createInStore(session, "in store", "/StoreCabinet", "fs_del");
        // cleanup removes the store's document but leaves the store usable, as the next
        // createInStore shows.
        TDfQAUtilStore.cleanup(session, "fs_del");
        assertFalse(TDfQAUtilPersistentObject.exists(session, "dm_document", "object_name", "in store"));
        TDfQAUtilDocument.createInStore(session, "in store", "/StoreCabinet", "fs_del");
        // delete removes the store together with the document placed in it.
        TDfQAUtilStore.delete(session, "fs_del");
        assertFalse(TDfQAUtilStore.exists(session, "fs_del"));
        assertFalse(TDfQAUtilPersistentObject.exists(session, "dm_document", "object_name", "in store"));
        // The repository's filestore_01 is untouched by these deletions.
        assertTrue(TDfQAUtilStore.exists(session, "filestore_01"));
    }
}

/*
 * Covers the administrative helpers on a live session: fetching config objects and setting their
 * attributes, and uninstalling the policies stored in one folder. It also covers reading the path
 * of the dm_dba location and running the start and stop scripts of the server and docbroker from
 * an installation folder. Failures surface as TDfQAUtilsException with messages the tests match.
 * The last test writes its own script into a temporary dba folder to show that heavy script output
 * does not stall the call.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Config objects, policies, the dba path and the server admin scripts.
 */
public class TDfQAUtilAdminTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
    }

    @Test
    public void configObjectsAreFetchedAndSet() throws Exception {
        // Attributes are set one at a time from a DfValue or together from properties; fetching
        // the object again shows both changes were saved.
        IDfSysObject tServer = TDfQAUtilConfig.fetchConfigObject(session, "dm_server_config", "qa_server");
        TDfQAUtilConfig.setAttr(tServer, "concurrent_sessions", new DfValue("200"));
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("operator_name", "anna");
        TDfQAUtilConfig.setAttrs(tServer, tProperties);
        tServer = TDfQAUtilConfig.fetchConfigObject(session, "dm_server_config", "qa_server");
        assertEquals(200, tServer.getInt("concurrent_sessions"));
        assertEquals("anna", tServer.getString("operator_name"));
        // An unknown object name yields null rather than an exception, while an empty type or name
        // is refused below.
        assertNull(TDfQAUtilConfig.fetchConfigObject(session, "dm_server_config", "other"));
        try {
            // A value that does not fit the integer attribute is refused with a message starting
            // Attribute Value is invalid.
            TDfQAUtilConfig.setAttr(tServer, "concurrent_sessions", new DfValue("many"));
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage().startsWith("Attribute Value is invalid"));
        }
        try {
            TDfQAUtilConfig.fetchConfigObject(session, "", "qa_server");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("ERROR: object type or object name has no value", e.getMessage());
        }
    }

    @Test
    public void uninstallPolicyObjectsInAFolder() throws Exception {
        TDfQAUtilFolder.create(session, "/Policies/Old");
        IDfSysObject tOld = TDfQAUtilSysObject.create(session, "dm_policy", "old", "/Policies/Old");
        IDfSysObject tKept = TDfQAUtilSysObject.create(session, "dm_policy", "kept", "/Policies");
        for (IDfSysObject tPolicy : new IDfSysObject[] {tOld, tKept}) {
            tPolicy.setBoolean("is_installed", true);
            tPolicy.save();
        }
        // Both policies were installed above; only the one stored in the given folder is
        // uninstalled, and the one in the parent folder keeps is_installed.
        TDfQAUtilMisc.uninstallPolicyObjects(session, "/Policies/Old");
        assertFalse(session.getObject(tOld.getObjectId()).getBoolean("is_installed"));
        assertTrue(session.getObject(tKept.getObjectId()).getBoolean("is_installed"));
    }

    @Test
    public void getDBAPathReadsTheDbaLocation() throws Exception {
        assertEquals("stubs/install/dba", TDfQAUtilMisc.getDBAPath(session));
        // Deleting the location makes the next lookup fail with a message naming dm_dba.
        TDfQAUtilLocation.delete(session, "dm_dba");
        try {
            TDfQAUtilMisc.getDBAPath(session);
            fail();
        } catch (TDfQAUtilsException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("No location object for 'dm_dba'"));
        }
    }

    @Test
    public void serverAndDocbrokerStartAndStopThroughTheScripts() throws Exception {
        // Each call runs a script under the installation path given last; as the failure below
        // shows, stopping a server runs sh -c on dba/dm_shutdown_ plus the server name.
        TDfQAUtilServerAdmin.stopRepositoryServer("qa_server", "stubs/install");
        TDfQAUtilServerAdmin.stopDocbroker("docbroker", "stubs/install");
        TDfQAUtilServerAdmin.startDocbroker("docbroker", "stubs/install");
        TDfQAUtilServerAdmin.startRepositoryServer(TDfQATestDocbase.DOCBASE, "qa_server", TDfQATestDocbase.OWNER,
            TDfQATestDocbase.PASSWORD, "stubs/install");
        try {
            TDfQAUtilServerAdmin.stopRepositoryServer("no_server", "stubs/install");
            fail();
        } catch (TDfQAUtilsException e) {
            // A missing script makes the shell command fail, and the helper reports the command it
            // ran.
            assertEquals("Failed executing command 'sh -c stubs/install/dba/dm_shutdown_no_server':", e.getMessage());
        }
    }

    /**
     * The script writes 100000 lines to both stdout and stderr, more than a pipe holds; if either
     * stream were left unread, the script would block, and the timeout turns that hang into a
     * failure.
     */
    @Test(timeout = 10000)
    public void aScriptWithMoreOutputThanAPipeHoldsRunsToItsEnd() throws Exception {
        File tScript = new File(folder.newFolder("dba"), "dm_stop_verbose");
        Files.write(tScript.toPath(), "#!/bin/sh\nseq 100000\nseq 100000 >&2\n".getBytes("UTF-8"));
        tScript.setExecutable(true);
        // stopDocbroker with the name verbose runs dba/dm_stop_verbose under the given root, the
        // script written above.
        TDfQAUtilServerAdmin.stopDocbroker("verbose", folder.getRoot().getPath());
    }
}

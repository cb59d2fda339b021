/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The stand-in repository server: one in-memory docbase per name, shared by every session of the
 * JVM and made fresh, with its installation objects, the first time it is reached. The setting
 * file docbase-standin.properties names the docbrokers, their docbases and the installation.
 */
public final class Repository {

    /**
     * Name of the default file store, made with every docbase.
     */
    static final String DEFAULT_STORE = "filestore_01";

    private static final Properties s_settings = new Properties();
    private static final Map<String, Repository> s_docbases = new HashMap<String, Repository>();

    static {
        InputStream tIn = Repository.class.getResourceAsStream("/docbase-standin.properties");
        try {
            s_settings.load(tIn);
            tIn.close();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("docbase-standin.properties can't be read", e);
        }
    }

    private final String m_name;
    private final int m_number;
    private int m_counter = 0;
    private final Map<String, Map<String, List<Object>>> m_objects = new LinkedHashMap<String, Map<String, List<Object>>>();
    /** Content bytes by dmr_content id. */
    final Map<String, byte[]> m_contents = new HashMap<String, byte[]>();
    /** Virtual document children by parent id, in order. */
    final Map<String, List<String>> m_children = new HashMap<String, List<String>>();

    /**
     * @return a value of the setting file
     */
    public static String setting(String key) {
        return s_settings.getProperty(key);
    }

    /**
     * @return the names of the docbrokers
     */
    static List<String> docbrokers() {
        return Arrays.asList(setting("docbrokers").split(","));
    }

    /**
     * @return the docbroker serving at host and port, or null
     */
    static String docbroker(String host, String port) {
        for (String tBroker : docbrokers()) {
            if (setting("docbroker." + tBroker + ".host").equals(host)
                && (port == null || setting("docbroker." + tBroker + ".port").equals(port))) {
                return tBroker;
            }
        }
        return null;
    }

    static List<String> docbases(String docbroker) {
        return Arrays.asList(setting("docbroker." + docbroker + ".docbases").split(","));
    }

    /**
     * @param docbase a docbase name, or "docbase@host" for the docbroker on that host
     * @throws DfException when no docbroker serves the docbase
     */
    static synchronized Repository get(String docbase) throws DfException {
        String tName = docbase;
        List<String> tBrokers = docbrokers();
        if (docbase.indexOf('@') >= 0) {
            tName = docbase.substring(0, docbase.indexOf('@'));
            String tBroker = docbroker(docbase.substring(docbase.indexOf('@') + 1), null);
            if (tBroker == null) {
                throw new DfException("No docbroker on host " + docbase.substring(docbase.indexOf('@') + 1));
            }
            tBrokers = Arrays.asList(tBroker);
        }
        int tNumber = 0;
        for (String tBroker : tBrokers) {
            if (docbases(tBroker).contains(tName)) {
                tNumber = docbases(tBroker).indexOf(tName) + 1;
            }
        }
        if (tNumber == 0) {
            throw new DfException("The docbase " + docbase + " is not known to the docbrokers");
        }
        Repository tRepository = s_docbases.get(tName);
        if (tRepository == null) {
            tRepository = new Repository(tName, tNumber);
            s_docbases.put(tName, tRepository);
            tRepository.install();
        }
        return tRepository;
    }

    private Repository(String name, int number) {
        m_name = name;
        m_number = number;
    }

    String getName() {
        return m_name;
    }

    /**
     * Makes the installation objects, as the installation owner.
     */
    private void install() throws DfException {
        String tInstall = setting("install.dir");
        DfSession tSession = new DfSession(this, setting("install.owner"));
        make(tSession, "dm_docbase_config", "object_name", m_name, "security_mode", "acl");
        make(tSession, "dm_server_config", "object_name", setting("server.name"));
        make(tSession, "dm_user", "user_name", setting("install.owner"), "user_os_name", setting("install.owner"),
            "user_login_name", setting("install.owner"), "user_privileges", "16");
        make(tSession, "dm_location", "object_name", "dm_dba", "file_system_path", tInstall + "/dba",
            "path_type", "directory");
        make(tSession, "dm_location", "object_name", "storage_01", "file_system_path",
            tInstall + "/data/" + m_name + "/content_storage_01", "path_type", "directory");
        make(tSession, "dm_filestore", "name", DEFAULT_STORE, "root", "storage_01");
        make(tSession, "dm_plugin", "object_name", "CSEC Plugin");
    }

    private static void make(DfSession session, String type, String... namesAndValues) throws DfException {
        DfPersistentObject tObject = (DfPersistentObject) session.newObject(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            tObject.set(namesAndValues[i], namesAndValues[i + 1]);
        }
        tObject.save();
    }

    /**
     * Checks a login: the installation owner with the setting's password, or a dm_user whose
     * user_source is "inline password", by user or login name, with that user_password.
     */
    synchronized void authenticate(String user, String password) throws DfException {
        if (user != null && user.equals(setting("install.owner")) && setting("install.password").equals(password)) {
            return;
        }
        for (Map<String, List<Object>> tObject : m_objects.values()) {
            if (tObject.get("r_object_type").get(0).equals("dm_user")
                && (tObject.get("user_name").get(0).equals(user) || tObject.get("user_login_name").get(0).equals(user))
                && tObject.get("user_source").get(0).equals("inline password")
                && tObject.get("user_password").get(0).equals(password)) {
                return;
            }
        }
        throw new DfException("Authentication failed for user " + user + " on docbase " + m_name);
    }

    synchronized String newId(TypeTable.TypeDef type) {
        return String.format("%s%06x%08x", type.m_idPrefix, m_number, ++m_counter);
    }

    synchronized boolean contains(String id) {
        return m_objects.containsKey(id);
    }

    /**
     * @return the stored values themselves, to read only
     */
    synchronized Map<String, List<Object>> peek(String id) {
        return m_objects.get(id);
    }

    /**
     * @return a copy of the stored values
     * @throws DfException when no object has the id
     */
    synchronized Map<String, List<Object>> load(String id) throws DfException {
        Map<String, List<Object>> tValues = m_objects.get(id);
        if (tValues == null) {
            throw new DfException("Object " + id + " does not exist");
        }
        return DfTypedObject.copy(tValues);
    }

    synchronized void store(String id, Map<String, List<Object>> values) {
        m_objects.put(id, DfTypedObject.copy(values));
    }

    synchronized void remove(String id) {
        m_objects.remove(id);
        m_children.remove(id);
    }

    /**
     * @return the ids of all objects, oldest first
     */
    synchronized List<String> ids() {
        return new ArrayList<String>(m_objects.keySet());
    }

    /**
     * @return the ids of the folders at the path, and with descend of all folders below it
     */
    synchronized Set<String> folderIds(String path, boolean descend) {
        Set<String> tIds = new HashSet<String>();
        for (Map.Entry<String, Map<String, List<Object>>> tEntry : m_objects.entrySet()) {
            List<Object> tPaths = tEntry.getValue().get("r_folder_path");
            if (tPaths != null) {
                for (Object tPath : tPaths) {
                    if (tPath.equals(path) || (descend && tPath.toString().startsWith(path + "/"))) {
                        tIds.add(tEntry.getKey());
                    }
                }
            }
        }
        return tIds;
    }

    /**
     * @return the ids of the objects linked to the folder
     */
    synchronized List<String> folderContents(String folderId) {
        List<String> tIds = new ArrayList<String>();
        for (Map.Entry<String, Map<String, List<Object>>> tEntry : m_objects.entrySet()) {
            List<Object> tLinks = tEntry.getValue().get("i_folder_id");
            if (tLinks != null && tLinks.toString().contains(folderId)) {
                tIds.add(tEntry.getKey());
            }
        }
        return tIds;
    }

    /**
     * @return true for a CURRENT version, and for an object without versions
     */
    static boolean isCurrent(Map<String, List<Object>> object) {
        List<Object> tLabels = object.get("r_version_label");
        return tLabels == null || tLabels.contains("CURRENT");
    }

    /**
     * @return true when the object has virtual document children
     */
    synchronized boolean hasChildren(String id) {
        List<String> tChildren = m_children.get(id);
        return tChildren != null && !tChildren.isEmpty();
    }

    /**
     * Adds the virtual document children of an object, and with descend theirs.
     */
    synchronized void collectChildren(String id, boolean descend, Set<String> into) {
        List<String> tChildren = m_children.get(id);
        if (tChildren != null) {
            for (String tChild : tChildren) {
                if (into.add(tChild) && descend) {
                    collectChildren(tChild, true, into);
                }
            }
        }
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A session of one user on a stand-in repository.
 */
public class DfSession implements IDfSession {

    private final Repository m_repository;
    private final String m_user;
    private boolean m_connected = true;
    private String m_scope;

    DfSession(Repository repository, String user) {
        m_repository = repository;
        m_user = user;
        m_scope = repository.getName();
    }

    Repository repository() {
        return m_repository;
    }

    public String getLoginUserName() {
        return m_user;
    }

    boolean isConnected() {
        return m_connected;
    }

    void checkConnected() throws DfException {
        if (!m_connected) {
            throw new DfException("The session is disconnected");
        }
    }

    public String getDocbaseName() throws DfException {
        return m_repository.getName();
    }

    public String setDocbaseScope(String docbaseName) throws DfException {
        Repository.get(docbaseName);
        String tOld = m_scope;
        m_scope = docbaseName;
        return tOld;
    }

    public void disconnect() throws DfException {
        checkConnected();
        m_connected = false;
    }

    public IDfPersistentObject newObject(String typeName) throws DfException {
        checkConnected();
        TypeTable.TypeDef tType = TypeTable.get(typeName);
        return DfPersistentObject.make(this, tType, DfTypedObject.defaults(tType), null);
    }

    public IDfPersistentObject getObject(IDfId objectId) throws DfException {
        checkConnected();
        Map<String, List<Object>> tValues = m_repository.load(objectId.getId());
        TypeTable.TypeDef tType = TypeTable.get(tValues.get("r_object_type").get(0).toString());
        return DfPersistentObject.make(this, tType, tValues, objectId.getId());
    }

    /**
     * @return the first of the ids as an object, or null
     */
    private IDfPersistentObject first(List<String> ids) throws DfException {
        return ids.isEmpty() ? null : getObject(new DfId(ids.get(0)));
    }

    /**
     * @return the ids of the objects of the type, and of the current versions of sysobjects, whose
     * attributes have the given texts
     */
    List<String> find(String typeName, String... namesAndValues) throws DfException {
        checkConnected();
        List<String> tIds = new ArrayList<String>();
        for (String tId : m_repository.ids()) {
            Map<String, List<Object>> tObject = m_repository.peek(tId);
            TypeTable.TypeDef tType = TypeTable.get(tObject.get("r_object_type").get(0).toString());
            boolean tMatch = tType.isA(typeName) && Repository.isCurrent(tObject);
            for (int i = 0; tMatch && i < namesAndValues.length; i += 2) {
                tMatch = tObject.get(namesAndValues[i]).get(0).toString().equals(namesAndValues[i + 1]);
            }
            if (tMatch) {
                tIds.add(tId);
            }
        }
        return tIds;
    }

    public IDfPersistentObject getObjectByPath(String path) throws DfException {
        IDfFolder tFolder = getFolderByPath(path);
        if (tFolder != null || path.lastIndexOf('/') <= 0) {
            return tFolder;
        }
        Set<String> tParents = m_repository.folderIds(path.substring(0, path.lastIndexOf('/')), false);
        for (String tParent : tParents) {
            for (String tId : find("dm_sysobject", "object_name", path.substring(path.lastIndexOf('/') + 1))) {
                if (m_repository.peek(tId).get("i_folder_id").toString().contains(tParent)) {
                    return getObject(new DfId(tId));
                }
            }
        }
        return null;
    }

    public IDfFolder getFolderByPath(String folderPath) throws DfException {
        checkConnected();
        return (IDfFolder) first(new ArrayList<String>(m_repository.folderIds(folderPath, false)));
    }

    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException {
        checkConnected();
        return first(Dql.ids(m_repository, Dql.parse(qualification, false)));
    }

    /**
     * Runs a SELECT statement.
     */
    IDfCollection query(String dql) throws DfException {
        checkConnected();
        Dql.Query tQuery = Dql.parse(dql, true);
        return collection(Dql.ids(m_repository, tQuery), tQuery.m_select, tQuery.m_type);
    }

    /**
     * @return a collection with a row of the given attributes of each object
     */
    IDfCollection collection(List<String> ids, List<String> attrNames, TypeTable.TypeDef type) throws DfException {
        TypeTable.TypeDef tRowType = new TypeTable.TypeDef("row", null, "");
        for (String tAttr : attrNames) {
            tRowType.add(type.attr(tAttr));
        }
        List<Map<String, List<Object>>> tRows = new ArrayList<Map<String, List<Object>>>();
        for (String tId : ids) {
            Map<String, List<Object>> tRow = new LinkedHashMap<String, List<Object>>();
            for (String tAttr : tRowType.m_attrs.keySet()) {
                tRow.put(tAttr, new ArrayList<Object>(m_repository.peek(tId).get(tAttr)));
            }
            tRows.add(tRow);
        }
        return new DfCollection(tRowType, tRows);
    }

    public IDfACL getACL(String domain, String aclName) throws DfException {
        return (IDfACL) first(find("dm_acl", "owner_name", domain, "object_name", aclName));
    }

    public IDfUser getUser(String userName) throws DfException {
        return (IDfUser) first(find("dm_user", "user_name", userName));
    }

    public IDfGroup getGroup(String groupName) throws DfException {
        return (IDfGroup) first(find("dm_group", "group_name", groupName));
    }

    public IDfPersistentObject getDocbaseConfig() throws DfException {
        return first(find("dm_docbase_config"));
    }

    public void reInit(String docbaseName) throws DfException {
        checkConnected();
        if (!m_repository.getName().equals(docbaseName)) {
            throw new DfException("The session is not on the docbase " + docbaseName);
        }
    }

    public boolean apiExec(String command, String args) throws DfException {
        if (!"uninstall".equals(command)) {
            throw new DfException("Unknown server command: " + command);
        }
        DfPersistentObject tPolicy = (DfPersistentObject) getObject(new DfId(args));
        if (!tPolicy.m_type.isA("dm_policy")) {
            throw new DfException("The object " + args + " is not a dm_policy");
        }
        tPolicy.set("is_installed", Boolean.FALSE);
        tPolicy.save();
        return true;
    }
}

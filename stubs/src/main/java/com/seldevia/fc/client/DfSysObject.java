/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A sysobject: folder links, a lock, versions, content in a store and an ACL.
 */
public class DfSysObject extends DfPersistentObject implements IDfSysObject {

    byte[] m_newContent;
    private DfACL m_acl;

    DfSysObject(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values, String id) {
        super(session, type, values, id);
    }

    public void setObjectName(String name) throws DfException {
        set("object_name", name);
    }

    public void setTitle(String title) throws DfException {
        set("title", title);
    }

    public void link(String folderSpec) throws DfException {
        IDfPersistentObject tFolder = folderSpec != null && folderSpec.startsWith("/")
            ? m_session.getFolderByPath(folderSpec)
            : folderSpec != null && repo().contains(folderSpec) ? m_session.getObject(new DfId(folderSpec)) : null;
        if (!(tFolder instanceof IDfFolder)) {
            throw new DfException("The folder " + folderSpec + " does not exist");
        }
        append("i_folder_id", tFolder.getObjectId());
    }

    public void setContentType(String contentType) throws DfException {
        set("a_content_type", contentType);
    }

    public boolean setContent(ByteArrayOutputStream content) throws DfException {
        m_newContent = content.toByteArray();
        return true;
    }

    public void setFile(String fileName) throws DfException {
        try {
            m_newContent = Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException | RuntimeException e) {
            throw new DfException("The file " + fileName + " can't be read: " + e);
        }
    }

    /**
     * @return the content set since the last save, else the stored content
     */
    byte[] content() throws DfException {
        byte[] tContent = m_newContent != null ? m_newContent : repo().m_contents.get(getString("i_contents_id"));
        if (tContent == null) {
            throw new DfException("The object " + m_id + " has no content");
        }
        return tContent;
    }

    public String getFile(String fileName) throws DfException {
        try {
            File tFile = fileName != null ? new File(fileName) : File.createTempFile("content", ".tmp");
            Files.write(tFile.toPath(), content());
            return tFile.getPath();
        } catch (IOException e) {
            throw new DfException("The content can't be written: " + e);
        }
    }

    /**
     * @return the user holding the stored lock, or ""
     */
    String lockOwner() throws DfException {
        return repo().load(savedId()).get("r_lock_owner").get(0).toString();
    }

    /**
     * @return the user holding the stored lock: "" or the session's user
     * @throws DfException when another user holds the lock
     */
    String checkNotLockedByOther() throws DfException {
        String tOwner = lockOwner();
        if (tOwner.length() > 0 && !tOwner.equals(m_session.getLoginUserName())) {
            throw new DfException("The object " + m_id + " is locked by " + tOwner);
        }
        return tOwner;
    }

    /**
     * Stores the lock owner, "" to unlock, without the other changes in memory.
     */
    void storeLock(String owner) throws DfException {
        Map<String, List<Object>> tStored = repo().load(savedId());
        tStored.get("r_lock_owner").set(0, owner);
        repo().store(m_id, tStored);
        set("r_lock_owner", owner);
    }

    public void checkout() throws DfException {
        if (checkNotLockedByOther().length() > 0) {
            throw new DfException("The object " + m_id + " is already checked out");
        }
        storeLock(m_session.getLoginUserName());
    }

    public boolean isVirtualDocument() throws DfException {
        return m_id != null && repo().hasChildren(m_id);
    }

    public IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException {
        savedId();
        return new DfVirtualDocument(this);
    }

    public IDfCollection assemble(IDfId virtualDocumentId, int interruptFrequency, String qualification,
                                  String nodesortList) throws DfException {
        Dql.Query tQuery = Dql.parse(qualification, false);
        if (tQuery.m_inDocument == null || !tQuery.m_inDocument.equals(virtualDocumentId.getId())) {
            throw new DfException("The qualification must select IN DOCUMENT ID('" + virtualDocumentId + "')");
        }
        List<String> tComponents = Dql.ids(repo(), tQuery);
        repo().m_children.put(savedId(), new ArrayList<String>(tComponents));
        Map<String, List<Object>> tStored = repo().load(m_id);
        tStored.get("r_assembled_from_id").set(0, virtualDocumentId);
        tStored.get("r_is_virtual_doc").set(0, Boolean.valueOf(!tComponents.isEmpty()));
        repo().store(m_id, tStored);
        set("r_assembled_from_id", virtualDocumentId);
        return m_session.collection(tComponents, Arrays.asList("r_object_id", "object_name"), tQuery.m_type);
    }

    /**
     * @return the ACL the object names, or a new one for it where it names none
     */
    private DfACL acl() throws DfException {
        if (m_acl == null) {
            if (getString("acl_name").length() > 0) {
                m_acl = (DfACL) m_session.getACL(getString("acl_domain"), getString("acl_name"));
                if (m_acl == null) {
                    throw new DfException("The ACL " + getString("acl_domain") + "." + getString("acl_name") + " does not exist");
                }
            } else {
                m_acl = (DfACL) m_session.newObject("dm_acl");
                m_acl.set("object_name", "acl_" + getString("object_name"));
                m_acl.set("owner_name", m_session.getLoginUserName());
            }
        }
        return m_acl;
    }

    public void grantPermit(IDfPermit permit) throws DfException {
        acl().grantPermit(permit);
    }

    public void revokePermit(IDfPermit permit) throws DfException {
        acl().revokePermit(permit);
    }

    public void setFullText(boolean fullText) throws DfException {
        set("a_full_text", Boolean.valueOf(fullText));
    }

    void beforeStore(String id, boolean isNew) throws DfException {
        if (isNew) {
            if (getString("i_chronicle_id").equals(DfId.NULL_ID)) {
                set("i_chronicle_id", id);
            }
            if (values("r_version_label").isEmpty()) {
                values("r_version_label").addAll(Arrays.asList("1.0", "CURRENT"));
            }
            if (getString("owner_name").length() == 0) {
                set("owner_name", m_session.getLoginUserName());
            }
        } else {
            checkNotLockedByOther();
        }
        if (m_acl != null) {
            m_acl.save();
            set("acl_name", m_acl.getString("object_name"));
            set("acl_domain", m_acl.getString("owner_name"));
            m_acl = null;
        }
        if (m_newContent != null) {
            String tStoreName = getString("a_storage_type").length() > 0 ? getString("a_storage_type") : Repository.DEFAULT_STORE;
            List<String> tStores = m_session.find("dm_store", "name", tStoreName);
            if (tStores.isEmpty()) {
                throw new DfException("The store " + tStoreName + " does not exist");
            }
            DfPersistentObject tContent = (DfPersistentObject) m_session.newObject("dmr_content");
            tContent.set("storage_id", tStores.get(0));
            tContent.set("parent_id", id);
            tContent.set("full_format", getString("a_content_type"));
            tContent.save();
            repo().m_contents.put(tContent.m_id, m_newContent);
            set("i_contents_id", tContent.m_id);
            set("a_storage_type", tStoreName);
            m_newContent = null;
        }
        set("r_lock_owner", "");
        set("r_is_virtual_doc", Boolean.valueOf(repo().hasChildren(id)));
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The repository side of the operations of com.seldevia.operations: checkout, checkin, cancel
 * checkout, copy, delete, import and export of one object each.
 */
public final class DfServerOperations {

    public static final int VERSION_MAJOR = 0;
    public static final int VERSION_MINOR = 1;
    public static final int VERSION_SAME = 2;

    public static final int DELETE_SELECTED = 0;
    public static final int DELETE_UNUSED = 1;
    public static final int DELETE_ALL = 2;

    private DfServerOperations() {
    }

    /**
     * @return the object, or the root object of a virtual document view
     */
    public static IDfPersistentObject object(Object item) {
        return item instanceof DfVirtualDocument ? ((DfVirtualDocument) item).getRootObject() : (IDfPersistentObject) item;
    }

    public static void checkout(IDfSysObject object) throws DfException {
        object.checkout();
    }

    /**
     * Checks in an object that the session's user has checked out: as the same version, or as a new
     * major or minor version of the same chronicle that takes the CURRENT label. Both end unlocked.
     *
     * @return the checked in version
     */
    public static IDfSysObject checkin(IDfSysObject object, int version) throws DfException {
        DfSysObject tOld = (DfSysObject) object;
        if (!tOld.lockOwner().equals(tOld.m_session.getLoginUserName())) {
            throw new DfException("The object " + tOld.m_id + " is not checked out by " + tOld.m_session.getLoginUserName());
        }
        if (version == VERSION_SAME) {
            tOld.save();
            return tOld;
        }
        String[] tParts = tOld.getRepeatingString("r_version_label", 0).split("\\.");
        int tMajor = Integer.parseInt(tParts[0]);
        int tMinor = tParts.length > 1 ? Integer.parseInt(tParts[1]) : 0;
        String tLabel = version == VERSION_MAJOR ? (tMajor + 1) + ".0" : tMajor + "." + (tMinor + 1);
        DfSysObject tNew = (DfSysObject) DfPersistentObject.make(tOld.m_session, tOld.m_type,
            DfTypedObject.copy(tOld.m_values), null);
        tNew.m_newContent = tOld.m_newContent;
        tNew.values("r_version_label").clear();
        tNew.values("r_version_label").addAll(Arrays.asList(tLabel, "CURRENT"));
        tNew.save();
        Repository tRepository = tOld.repo();
        Map<String, List<Object>> tStored = tRepository.load(tOld.m_id);
        tStored.get("r_version_label").remove("CURRENT");
        tStored.get("r_lock_owner").set(0, "");
        tRepository.store(tOld.m_id, tStored);
        tOld.revert();
        if (tRepository.m_children.containsKey(tOld.m_id)) {
            tRepository.m_children.put(tNew.m_id, new ArrayList<String>(tRepository.m_children.get(tOld.m_id)));
        }
        return tNew;
    }

    public static void cancelCheckout(IDfSysObject object) throws DfException {
        DfSysObject tObject = (DfSysObject) object;
        if (tObject.checkNotLockedByOther().length() == 0) {
            throw new DfException("The object " + tObject.m_id + " is not checked out");
        }
        tObject.storeLock("");
    }

    /**
     * @return a new object, version 1.0 of a new chronicle, with the same values and content,
     * linked to the folder
     */
    public static IDfSysObject copy(IDfSysObject object, IDfId folderId) throws DfException {
        DfSysObject tSource = (DfSysObject) object;
        DfSysObject tCopy = (DfSysObject) DfPersistentObject.make(tSource.m_session, tSource.m_type,
            DfTypedObject.copy(tSource.m_values), null);
        tCopy.values("i_folder_id").clear();
        tCopy.values("r_version_label").clear();
        tCopy.set("i_chronicle_id", DfId.NULL_ID);
        tCopy.link(folderId == null ? null : folderId.getId());
        tCopy.save();
        return tCopy;
    }

    /**
     * Deletes versions of an object: the selected one (moving CURRENT to the newest version left),
     * the unused ones (all but CURRENT) or all. A folder that still holds objects is refused, unless
     * deep, when everything under it goes first; so is an object locked by another user. A
     * dmr_content goes with its bytes.
     */
    public static void delete(IDfPersistentObject object, int policy, boolean deep) throws DfException {
        DfPersistentObject tObject = (DfPersistentObject) object;
        Repository tRepository = tObject.repo();
        if (!(tObject instanceof DfSysObject)) {
            tObject.destroy();
            tRepository.m_contents.remove(tObject.m_id);
            return;
        }
        if (deep && tObject instanceof DfFolder) {
            for (String tChild : tRepository.folderContents(tObject.savedId())) {
                if (tRepository.contains(tChild)) {
                    delete(tObject.m_session.getObject(new DfId(tChild)), DELETE_ALL, true);
                }
            }
        }
        String tChronicle = tObject.getString("i_chronicle_id");
        List<String> tVersions = new ArrayList<String>();
        List<String> tTargets = new ArrayList<String>();
        for (String tId : tRepository.ids()) {
            Map<String, List<Object>> tValues = tRepository.peek(tId);
            if (tValues.containsKey("i_chronicle_id") && tValues.get("i_chronicle_id").get(0).toString().equals(tChronicle)) {
                tVersions.add(tId);
                if (policy == DELETE_ALL || (policy == DELETE_UNUSED && !tValues.get("r_version_label").contains("CURRENT"))) {
                    tTargets.add(tId);
                }
            }
        }
        if (policy == DELETE_SELECTED) {
            tTargets.add(tObject.savedId());
        }
        boolean tWasCurrent = tObject.values("r_version_label").contains("CURRENT");
        List<DfSysObject> tObjects = new ArrayList<DfSysObject>();
        for (String tId : tTargets) {
            DfSysObject tTarget = (DfSysObject) tObject.m_session.getObject(new DfId(tId));
            tTarget.checkNotLockedByOther();
            tObjects.add(tTarget);
        }
        for (DfSysObject tTarget : tObjects) {
            tTarget.destroy();
            tVersions.remove(tTarget.m_id);
        }
        if (policy == DELETE_SELECTED && tWasCurrent && !tVersions.isEmpty()) {
            String tNewest = tVersions.get(tVersions.size() - 1);
            Map<String, List<Object>> tStored = tRepository.load(tNewest);
            tStored.get("r_version_label").add("CURRENT");
            tRepository.store(tNewest, tStored);
        }
    }

    /**
     * Imports a local file as a new object linked to the folder (none for null).
     *
     * @param objectName the new object's name, the file name for null
     * @param typeName the new object's type, dm_document for null
     * @param applicationName the XML application recorded in a_application_type, or null
     */
    public static IDfSysObject importFile(IDfSession session, String filePath, IDfId folderId, String objectName,
                                          String typeName, String applicationName) throws DfException {
        File tFile = new File(filePath);
        if (!tFile.isFile()) {
            throw new DfException("The file " + filePath + " does not exist");
        }
        DfSysObject tObject = (DfSysObject) session.newObject(typeName == null ? "dm_document" : typeName);
        tObject.setObjectName(objectName == null ? tFile.getName() : objectName);
        String tExtension = tFile.getName().substring(tFile.getName().lastIndexOf('.') + 1);
        tObject.setContentType(tExtension.equals("txt") ? "text" : tExtension);
        tObject.setFile(filePath);
        if (folderId != null) {
            tObject.link(folderId.getId());
        }
        if (applicationName != null) {
            tObject.set("a_application_type", applicationName);
        }
        tObject.save();
        return tObject;
    }

    /**
     * Writes the content of the object into the local folder, in a file named as the object.
     */
    public static void export(IDfSysObject object, String directory) throws DfException {
        DfSysObject tObject = (DfSysObject) object;
        File tDirectory = new File(directory);
        if (!tDirectory.isDirectory()) {
            throw new DfException("The folder " + directory + " does not exist");
        }
        try {
            Files.write(new File(tDirectory, tObject.getString("object_name")).toPath(), tObject.content());
        } catch (IOException e) {
            throw new DfException("The content can't be written: " + e);
        }
    }
}

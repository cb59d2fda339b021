/*
 * Wraps repository client operations (checkout, checkin, cancel checkout, copy, delete, export and
 * import) behind static helpers. Each helper takes an object id string, loads the object from the
 * session, adds it to a new operation and runs it, adding it as a virtual document when it is one.
 * Most of them finish through executeOperation, which turns a false result from execute into one
 * DfException carrying every error message. ensureFolder creates any missing cabinet and folders
 * along a path and is used by the XML helpers to turn a path into a folder id. The last methods
 * set attributes from strings and compare repeating attribute values with expected ones.
 */
package com.seldevia.qa.utils.dfc;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.operations.IDfCancelCheckoutOperation;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCheckoutOperation;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfExportOperation;
import com.seldevia.operations.IDfImportNode;
import com.seldevia.operations.IDfImportOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * All members are static and there are no fields, so calls share nothing but the session passed
 * in.
 */
public class TDfQAUtilOperation {

    /**
     * The id must name an object whose type can be cast to IDfSysObject, or the cast fails before
     * any operation is built.
     */
    public static void checkout(IDfSession session, String objectId)
            throws DfException {
        IDfSysObject checkoutSysObject;
        IDfCheckoutOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        checkoutSysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getCheckoutOperation();

        // A virtual document is added through its virtual-document view rather than as a plain
        // sysobject; the same branch recurs in the checkin, cancel, copy, delete and export
        // helpers.
        if (checkoutSysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = checkoutSysObject.asVirtualDocument("",
                    false);
            operation.add(virdoc);
        } else {
            operation.add(checkoutSysObject);
        }

        executeOperation(operation);
    }

    /**
     * version is matched without regard to case against "major", "minor" and "same"; null is taken
     * as "minor", and any other word sets no step, so the node keeps whatever step it had.
     */
    public static void checkin(IDfSession session, String objectId, String version)
            throws DfException {
        IDfSysObject checkinSysObject;
        IDfCheckinOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        checkinSysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getCheckinOperation();
        if (version == null)
            version = "minor";

        // Checkin versions: 0 = next major, 1 = next minor, 2 = same version
        if (checkinSysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = checkinSysObject.asVirtualDocument("",
                    false);
            // The version step is set on the node that add returns, and it must be set before
            // executeOperation runs.
            IDfCheckinNode node = (IDfCheckinNode) operation.add(virdoc);
            if (version.equalsIgnoreCase("major")) {
                node.setCheckinVersion(0);
            } else if (version.equalsIgnoreCase("minor")) {
                node.setCheckinVersion(1);
            } else if (version.equalsIgnoreCase("same")) {
                node.setCheckinVersion(2);
            }
        } else {
            IDfCheckinNode node = (IDfCheckinNode) operation
                    .add(checkinSysObject);

            if (version.equalsIgnoreCase("major")) {
                node.setCheckinVersion(0);
            } else if (version.equalsIgnoreCase("minor")) {
                node.setCheckinVersion(1);
            } else if (version.equalsIgnoreCase("same")) {
                node.setCheckinVersion(2);
            }
        }

        executeOperation(operation);
    }

    public static void cancelCheckout(IDfSession session, String objectId)
            throws DfException {
        IDfSysObject cancelCheckoutSysObject;
        IDfCancelCheckoutOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        cancelCheckoutSysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getCancelCheckoutOperation();

        // The local content file is not kept once the checkout is cancelled.
        operation.setKeepLocalFile(false);

        if (cancelCheckoutSysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = cancelCheckoutSysObject
                    .asVirtualDocument("", false);
            operation.add(virdoc);
        } else {
            operation.add(cancelCheckoutSysObject);
        }

        executeOperation(operation);
    }

    public static void copy(IDfSession session, String objectId,
            String destFolderId) throws DfException {
        IDfSysObject copySysObject;
        IDfCopyOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        IDfId destinationFolderId = new DfId(destFolderId);
        copySysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getCopyOperation();

        // Every object added to this operation is copied into this one destination folder.
        operation.setDestinationFolderId(destinationFolderId);
        if (copySysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = copySysObject.asVirtualDocument("",
                    false);
            operation.add(virdoc);
        } else {
            operation.add(copySysObject);
        }

        executeOperation(operation);
    }

    /**
     * Deletes the object with all its versions and, for a folder, everything under it. A failure
     * is thrown with the messages of the operation's errors.
     */
    public static void deepDelete(IDfSession session, String objectId)
            throws DfException {
        IDfSysObject deleteSysObject;
        IDfDeleteOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        deleteSysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getDeleteOperation();

        // All versions, and the whole tree of a folder
        operation.setVersionDeletionPolicy(2);
        operation.setDeepFolders(true);

        if (deleteSysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = deleteSysObject.asVirtualDocument("",
                    false);
            operation.add(virdoc);
        } else {
            operation.add(deleteSysObject);
        }

        executeOperation(operation);
    }

    /**
     * version must not be null; "all", "selected" or "unused", in any case, choose the policy, and
     * any other word leaves the operation's policy as it was.
     */
    public static void delete(IDfSession session, String objectId,
            String version) throws DfException {
        IDfSysObject deleteSysObject;
        IDfDeleteOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        deleteSysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getDeleteOperation();

        // Version deletion policies: 0 = selected, 1 = unused, 2 = all
        if (version.equalsIgnoreCase("all")) {
            operation.setVersionDeletionPolicy(2);
        } else if (version.equalsIgnoreCase("selected")) {
            operation.setVersionDeletionPolicy(0);
        } else if (version.equalsIgnoreCase("unused")) {
            operation.setVersionDeletionPolicy(1);
        }

        if (deleteSysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = deleteSysObject.asVirtualDocument("",
                    false);
            operation.add(virdoc);
        } else {
            operation.add(deleteSysObject);
        }

        executeOperation(operation);
    }

    /**
     * Imports one local file into the folder given by id and returns the first object the
     * operation lists as new. execute is called directly, so unlike the executeOperation callers a
     * false result raises nothing here.
     */
    public static IDfSysObject importObject(IDfSession session,
            String fullPath, String destFolderId) throws DfException {
        IDfImportOperation op;
        IDfImportNode node;
        IDfClientX x = new DfClientX();
        IDfId destinationFolderId = new DfId(destFolderId);

        op = x.getImportOperation();
        op.setSession(session);
        op.setDestinationFolderId(destinationFolderId);

        node = (IDfImportNode) op.add(fullPath);
        node.setFilePath(fullPath);
        op.execute();

        return (IDfSysObject) op.getNewObjects().get(0);
    }

    /**
     * Creates an XML application object named after the file, then optionally a support-documents
     * folder under it, then imports the file into it as its configuration. The application object
     * is saved first because both the support folder link and the import destination use its
     * object id.
     */
    public static void setupXMLApplication(IDfSession session,
            String xmlAppAbsPath, String destinationFolderIdOrPath,
            ArrayList appSupportDocsFullPathList)
            throws DfException, TDfQAUtilsException {
        IDfFolder docbaseFolder = null;
        IDfImportOperation importOperation;
        IDfClientX clientX;
        // The name is the file name without its last extension: with "/" as separator,
        // "/apps/book.xml" gives "book.xml" and then "book".
        String xmlAppName = xmlAppAbsPath.substring(xmlAppAbsPath
                .lastIndexOf(File.separator) + 1);
        xmlAppName = xmlAppName.substring(0, xmlAppName.lastIndexOf('.'));

        //Checking for the existence of an XML app with same name:
        String query = TDfQAUtilQuery.generateQualification(
                "dm_xml_application", "object_name", xmlAppName);
        // An application with the same name stops the setup before anything is created, and the
        // message names that object's first folder path.
        docbaseFolder = (IDfFolder) session.getObjectByQualification(query);
        if (docbaseFolder != null) {
            throw new TDfQAUtilsException(xmlAppName + " already exists ["
                    + docbaseFolder.getFolderPath(0) + "]");
        }
        // null places the application under /System/Applications. A value starting with "/" is
        // treated as a path and turned into a folder id, creating folders as needed. Any other
        // value is passed to link as given.
        if (destinationFolderIdOrPath == null) {
            destinationFolderIdOrPath = ensureFolder(session, "/System/Applications")
                    .toString();
        } else {
            if (destinationFolderIdOrPath.startsWith("/")) {
                destinationFolderIdOrPath = ensureFolder(session, destinationFolderIdOrPath)
                        .toString();
            }
        }
        // The new application object is cast to IDfFolder, so the support folder and the
        // configuration file can be linked into it.
        docbaseFolder = (IDfFolder) session.newObject("dm_xml_application");
        docbaseFolder.setObjectName(xmlAppName);
        docbaseFolder.link(destinationFolderIdOrPath);
        docbaseFolder.save();

        // A null or empty list skips the support folder entirely.
        if (appSupportDocsFullPathList != null
                && appSupportDocsFullPathList.size() > 0) {
            setupXMLApplicationSupportDocuments(session,
                    docbaseFolder.getObjectId().toString(),
                    appSupportDocsFullPathList);
        }
        //Importing the Config file:
        clientX = new DfClientX();
        importOperation = clientX.getImportOperation();
        importOperation.setSession(session);
        importOperation.setDestinationFolderId(docbaseFolder.getObjectId());

        // The configuration takes the application's name, and its object type is set explicitly
        // rather than left to the import.
        IDfImportNode node = (IDfImportNode) importOperation.add(xmlAppAbsPath);
        node.setNewObjectName(xmlAppName);
        node.setDocbaseObjectType("dm_xml_config");

        // Execute operation:
        executeOperation(importOperation);
    }

    /**
     * Creates a folder named "Application Support Documents" under destFolderId and imports every
     * listed entry into it in a single operation. Each entry is converted with toString, so the
     * list may hold path strings or File objects.
     */
    private static void setupXMLApplicationSupportDocuments(
            IDfSession session, String destFolderId,
            ArrayList appSupportDocsFullPathList) throws DfException {
        IDfFolder docbaseFolder = null;
        IDfImportOperation importOperation;
        IDfClientX clientX;
        clientX = new DfClientX();

        docbaseFolder = (IDfFolder) session.newObject("dm_folder");
        docbaseFolder.setObjectName("Application Support Documents");
        docbaseFolder.link(destFolderId);
        docbaseFolder.save();

        importOperation = clientX.getImportOperation();
        importOperation.setSession(session);
        importOperation.setDestinationFolderId(docbaseFolder.getObjectId());

        ListIterator iterator = appSupportDocsFullPathList.listIterator();
        while (iterator.hasNext()) {
            importOperation.add(iterator.next().toString());
        }
        executeOperation(importOperation);
    }

    /**
     * Imports an XML file and returns the first new object. A null destination leaves none set on
     * the operation. A value starting with "/" is a path, created as needed by ensureFolder, and
     * any other value is parsed as an object id. A non-null xmlApplicationName is set on the node;
     * null sets none. As in importObject, the result of execute is not checked.
     */
    public static IDfSysObject importXMLDocument(IDfSession session,
            String xmlInputFileAbsPath, String destinationFolderIdOrPath,
            String xmlApplicationName) throws DfException {
        IDfId destinationFolderId = null;
        IDfClientX clientX = new DfClientX();
        IDfImportOperation importOperation = clientX.getImportOperation();
        IDfImportNode node;
        importOperation.setSession(session);
        if (destinationFolderIdOrPath != null) {
            if (destinationFolderIdOrPath.startsWith("/")) {
                destinationFolderId = ensureFolder(session,
                        destinationFolderIdOrPath);
            } else {
                destinationFolderId = new DfId(destinationFolderIdOrPath);
            }
            importOperation.setDestinationFolderId(destinationFolderId);
        }

        node = (IDfImportNode) importOperation.add(xmlInputFileAbsPath);
        if (xmlApplicationName != null) {
            node.setXMLApplicationName(xmlApplicationName);
        }

        importOperation.execute();

        return (IDfSysObject) importOperation.getNewObjects().get(0);
    }

    /**
     * The full-text flag is set on the object returned by the import; no save is made here.
     */
    public static IDfSysObject importXMLDocument(IDfSession session,
            String xmlInputFileAbsPath, String destinationFolderIdOrPath,
            String xmlApplicationName, boolean setFullTextIndexing)
            throws DfException {
        IDfSysObject object = importXMLDocument(session, xmlInputFileAbsPath,
                destinationFolderIdOrPath, xmlApplicationName);
        object.setFullText(setFullTextIndexing);
        return object;
    }

    /**
     * destPath is the local directory the content is written into.
     */
    public static void export(IDfSession session, String objectId,
            String destPath) throws DfException {
        IDfSysObject exportSysObject;
        IDfExportOperation operation;

        IDfClientX x = new DfClientX();
        IDfId sysObjId = new DfId(objectId);
        exportSysObject = (IDfSysObject) session.getObject(sysObjId);
        operation = x.getExportOperation();

        operation.setDestinationDirectory(destPath);
        if (exportSysObject.isVirtualDocument()) {
            IDfVirtualDocument virdoc = exportSysObject.asVirtualDocument("",
                    false);
            operation.add(virdoc);
        } else {
            operation.add(exportSysObject);
        }

        executeOperation(operation);
    }

    /**
     * Only a false result from execute reads the error list. Each error adds a newline and its
     * message, followed by a newline and the message of its exception when there is one. For
     * example, errors E1 and E2, where E2 carries exception X, give "\nE1\nE2\nX". All of that is
     * thrown as one DfException.
     */
    public static void executeOperation(IDfOperation operation)
            throws DfException {
        boolean execute = operation.execute();
        if (!execute) {
            IDfList errorList = operation.getErrors();
            String message = "";
            String exceptionMsg = null;
            IDfOperationError error = null;
            for (int i = 0; i < errorList.getCount(); i++) {
                error = (IDfOperationError) errorList.get(i);
                message = message + "\n" + error.getMessage();
                if (error.getException() != null) {
                    exceptionMsg = error.getException().getMessage();
                    message = message + "\n" + exceptionMsg;
                }
            }
            DfException e = new DfException();
            e.setMessage(message);
            throw e;
        }
    }

    /**
     * Returns the id of the folder at folderPath, creating each missing cabinet and folder along
     * it. The path is expected to start with "/": the empty segment before that slash is step 0
     * and does nothing, step 1 is the cabinet and later steps are folders. Tracing a missing
     * "/Temp/a/b": step 1 finds or creates cabinet Temp, and step 2 finds or creates folder a in
     * /Temp. The loop then stops with "b" left and newString "/Temp/a", and b is created there.
     */
    public static IDfId ensureFolder(IDfSession session, String folderPath)
            throws DfException {
        String trimParentFolder = null;
        // newString holds the path built from the segments already handled, starting with "/"; it
        // is the parent path of the segment being handled.
        String newString = "";
        int slashPos = 0;
        int counter = 0;
        String query = null;
        IDfFolder folderObj = null;
        IDfFolder docbaseFolder = null;
        // A folder already at the full path is returned at once, and nothing is created.
        docbaseFolder = (IDfFolder) session.getObjectByPath(folderPath);

        if (docbaseFolder == null) {
            //Creating the missing cabinet and folders along the path.
            while (true) {
                // The segment from the previous pass is appended at the start of the next pass, so
                // newString is the parent of the current segment. The empty segment before the
                // leading slash is never appended.
                if (trimParentFolder != null && trimParentFolder.length() > 0) {
                    newString = new StringBuffer(newString).append("/")
                            .append(trimParentFolder).toString();
                }

                // When no slash is left, folderPath holds only the last segment, which is handled
                // after the loop.
                slashPos = folderPath.indexOf("/");
                if (slashPos == -1) {
                    break;
                }
                trimParentFolder = folderPath.substring(0, slashPos);

                // Step 1 is the top-level segment, so it is looked up and, if absent, created as a
                // cabinet by name alone.
                if (counter == 1) {
                    query = TDfQAUtilQuery.generateQualification("dm_cabinet",
                            "object_name", trimParentFolder);
                    docbaseFolder = (IDfFolder) session
                            .getObjectByQualification(query);
                    if (docbaseFolder == null) { //Folder does not exist
                        docbaseFolder = (IDfFolder) session
                                .newObject("dm_cabinet");
                        docbaseFolder.setObjectName(trimParentFolder);
                        docbaseFolder.save();
                    }
                } else if (counter > 1) {
                    // Deeper segments are looked up by name within the parent path, so a folder of
                    // the same name elsewhere does not match. A missing one is created and linked
                    // to the parent's object id.
                    query = new StringBuffer(
                            TDfQAUtilQuery.generateQualification("dm_folder",
                                    "object_name", trimParentFolder)).append(
                            " and FOLDER('").append(newString).append("')")
                            .toString();
                    docbaseFolder = (IDfFolder) session
                            .getObjectByQualification(query);
                    if (docbaseFolder == null) { //Folder does not exist
                        docbaseFolder = (IDfFolder) session
                                .newObject("dm_folder");
                        docbaseFolder.setObjectName(trimParentFolder);
                        folderObj = (IDfFolder) session
                                .getObjectByPath(newString);
                        docbaseFolder.link(folderObj
                                .getString("r_object_id"));
                        docbaseFolder.save();
                    }
                }
                //Continue with the rest of the path.
                folderPath = folderPath.substring(slashPos + 1);
                counter++;
            }

            //Creates the LAST folder, the remaining string without a "/" char.
            if (folderPath.length() > 0) {
                // An empty newString means the path had one segment, such as "/Temp", so the last
                // segment becomes a cabinet; otherwise it is a folder under newString. No lookup
                // is made, because the full path was already found missing at the start.
                if (newString.length() == 0) {
                    docbaseFolder = (IDfFolder) session.newObject("dm_cabinet");
                } else {
                    docbaseFolder = (IDfFolder) session.newObject("dm_folder");
                }
                docbaseFolder.setObjectName(folderPath);
                //Check whether the parent needs to be set, then set the parent.
                if (newString.length() > 0) {
                    folderObj = (IDfFolder) session.getObjectByPath(newString);
                    docbaseFolder.link(folderObj
                            .getString("r_object_id"));
                }
                docbaseFolder.save();
            }
        }
        // The result is one of three folders: the folder found at the start, the last one created,
        // or, for a path ending in "/", the last folder found or made in the loop.
        return docbaseFolder.getObjectId();
    }

    /**
     * Converts the string by the attribute's data type before setting it. An integer must parse as
     * an int, or Integer.valueOf throws. A boolean is true only for "true" in any case, so "yes"
     * sets false. A data type outside these six leaves the attribute unchanged, without error.
     */
    public static void setAttributeValue(IDfSysObject object, String attrName,
            String attrValue) throws DfException, TDfQAUtilsException {
        boolean hasAttribute = object.hasAttr(attrName);
        if (hasAttribute) {
            int attributeType = object.getAttrDataType(attrName);
            switch (attributeType) {
                case IDfValue.DF_TIME:
                    object.setTime(attrName, new DfTime(attrValue));
                    break;
                case IDfValue.DF_ID:
                    object.setId(attrName, new DfId(attrValue));
                    break;
                case IDfValue.DF_STRING:
                    object.setString(attrName, attrValue);
                    break;
                case IDfValue.DF_INTEGER:
                    object.setInt(attrName, Integer.valueOf(attrValue));
                    break;
                case IDfValue.DF_BOOLEAN:
                    object.setBoolean(attrName, Boolean.valueOf(attrValue));
                    break;
                case IDfValue.DF_DOUBLE:
                    object.setDouble(attrName, Double.valueOf(attrValue));
                    break;
                default:
                    break;
            }
        } else {
            // A name the object lacks is an error, except r_object_id, which is skipped silently.
            if(!attrName.equals(DfDocbaseConstants.R_OBJECT_ID))
                throw new TDfQAUtilsException("Invalid attribute " + attrName);
        }
    }

    /**
     * Each entry is set through setAttributeValue using its value's toString. Keys starting with
     * "r_" or "i_" are never written. HashMap iteration order decides the order of the sets.
     */
    public static void setAttributeValues(IDfSysObject object,
            HashMap attrNameAndValueMap) throws DfException, TDfQAUtilsException {
        Iterator keysIterator = attrNameAndValueMap.keySet()
                .iterator();
        String key = null;
        while (keysIterator.hasNext()) {
            key = (String) keysIterator.next();
            if(!key.startsWith("r_") && !key.startsWith("i_"))
                setAttributeValue(object, key, attrNameAndValueMap.get(key)
                    .toString());
        }
    }

    /**
     * Reads the first numOfValues values of the repeating attribute as int, string or boolean and
     * compares each with expValues at the same index using equals. Returns true when any value
     * differs and false when all match. Expected values must be the matching wrapper type: a value
     * read as Integer 5 equals Integer 5 but not Long 5. expValues must hold at least numOfValues
     * entries.
     */
    public static boolean checkValuesOfRepeatingAttrs(IDfSession sess,
            IDfPersistentObject sysObj, String attrName, int numOfValues,
            String valueType, Object[] expValues) throws TDfQAUtilsException {
        if (valueType == null) {
            throw new TDfQAUtilsException("valueType parameter required");
        }
        if (expValues == null) {
            throw new TDfQAUtilsException("expValues parameter required");
        }
        try {
            sysObj.revert(); // reverts whatever changes were made in memory to
            // the object

            Object actualValue = null;
            boolean errorFlag = false;

            for (int i = 0; i < numOfValues; i++) {
                if (valueType.equals("int")) {
                    actualValue = new Integer(sysObj.getRepeatingInt(attrName, i));
                } else if (valueType.equals("string")) {
                    actualValue = new String(sysObj.getRepeatingString(attrName, i));
                } else if (valueType.equals("boolean")) {
                    actualValue = new Boolean(sysObj.getRepeatingBoolean(attrName, i));
                }

                if (actualValue == null ? expValues[i] != null
                        : !actualValue.equals(expValues[i])) {
                    // The loop goes on after a mismatch, so every index is read, and a failure to
                    // read any of them surfaces as an exception.
                    errorFlag = true;
                }
            }
            return errorFlag;
        } catch (Exception e) {
            // Any exception from the revert or the reads is wrapped, so callers see only
            // TDfQAUtilsException.
            throw new TDfQAUtilsException(e);
        }
    }

}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.DfServerOperations;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations of DfClientX, one kind each; execute handles every node and records an error for
 * each one that fails.
 */
public class DfOperation implements IDfCheckoutOperation, IDfCheckinOperation, IDfCancelCheckoutOperation,
    IDfCopyOperation, IDfDeleteOperation, IDfImportOperation, IDfExportOperation {

    public static final String CHECKOUT = "checkout";
    public static final String CHECKIN = "checkin";
    public static final String CANCEL_CHECKOUT = "cancel checkout";
    public static final String COPY = "copy";
    public static final String DELETE = "delete";
    public static final String IMPORT = "import";
    public static final String EXPORT = "export";

    private final String m_kind;
    private final List<Node> m_nodes = new ArrayList<Node>();
    private final List<Object> m_errors = new ArrayList<Object>();
    private final List<Object> m_newObjects = new ArrayList<Object>();
    private IDfSession m_session;
    private IDfId m_folderId;
    private String m_directory;
    private int m_deletionPolicy = DfServerOperations.DELETE_SELECTED;
    private boolean m_deepFolders = false;

    public DfOperation(String kind) {
        m_kind = kind;
    }

    public IDfOperationNode add(Object item) throws DfException {
        if (item == null) {
            throw new DfException("Nothing to add to the " + m_kind + " operation");
        }
        for (Node tNode : m_nodes) {
            if (tNode.m_item == item || tNode.m_item.equals(item)) {
                return tNode;
            }
        }
        Node tNode = new Node(item);
        m_nodes.add(tNode);
        return tNode;
    }

    public boolean execute() throws DfException {
        m_errors.clear();
        m_newObjects.clear();
        for (Node tNode : m_nodes) {
            try {
                if (m_kind.equals(IMPORT)) {
                    m_newObjects.add(DfServerOperations.importFile(m_session, tNode.m_filePath, m_folderId,
                        tNode.m_newObjectName, tNode.m_type, tNode.m_application));
                    continue;
                }
                IDfPersistentObject tObject = DfServerOperations.object(tNode.m_item);
                if (m_kind.equals(DELETE)) {
                    DfServerOperations.delete(tObject, m_deletionPolicy, m_deepFolders);
                } else if (m_kind.equals(CHECKOUT)) {
                    DfServerOperations.checkout((IDfSysObject) tObject);
                } else if (m_kind.equals(CHECKIN)) {
                    DfServerOperations.checkin((IDfSysObject) tObject, tNode.m_checkinVersion);
                } else if (m_kind.equals(CANCEL_CHECKOUT)) {
                    DfServerOperations.cancelCheckout((IDfSysObject) tObject);
                } else if (m_kind.equals(COPY)) {
                    DfServerOperations.copy((IDfSysObject) tObject, m_folderId);
                } else {
                    DfServerOperations.export((IDfSysObject) tObject, m_directory);
                }
            } catch (DfException e) {
                m_errors.add(new Error("The " + m_kind + " of " + tNode.m_item + " failed", e));
            }
        }
        return m_errors.isEmpty();
    }

    public IDfList getErrors() {
        return list(m_errors);
    }

    private static IDfList list(List<Object> values) {
        DfList tList = new DfList();
        try {
            for (Object tValue : values) {
                tList.append(tValue);
            }
        } catch (DfException e) {
            throw new IllegalStateException(e);
        }
        return tList;
    }

    public void setKeepLocalFile(boolean keepLocalFile) {
    }

    public void setDestinationFolderId(IDfId folderId) {
        m_folderId = folderId;
    }

    public void setVersionDeletionPolicy(int policy) {
        m_deletionPolicy = policy;
    }

    public void setDeepFolders(boolean deepFolders) {
        m_deepFolders = deepFolders;
    }

    public void setSession(IDfSession session) {
        m_session = session;
    }

    public IDfList getNewObjects() {
        return list(m_newObjects);
    }

    public void setDestinationDirectory(String directory) {
        m_directory = directory;
    }

    /**
     * A node of any kind of operation.
     */
    private static final class Node implements IDfCheckoutNode, IDfCheckinNode, IDfCancelCheckoutNode, IDfCopyNode,
        IDfDeleteNode, IDfImportNode, IDfExportNode {
        private final Object m_item;
        private int m_checkinVersion = DfServerOperations.VERSION_MINOR;
        private String m_filePath;
        private String m_newObjectName;
        private String m_type;
        private String m_application;

        Node(Object item) {
            m_item = item;
            m_filePath = item.toString();
        }

        public void setCheckinVersion(int version) {
            m_checkinVersion = version;
        }

        public void setFilePath(String filePath) {
            m_filePath = filePath;
        }

        public void setNewObjectName(String name) {
            m_newObjectName = name;
        }

        public void setDocbaseObjectType(String typeName) {
            m_type = typeName;
        }

        public void setXMLApplicationName(String applicationName) {
            m_application = applicationName;
        }
    }

    /**
     * An error of a node.
     */
    private static final class Error implements IDfOperationError {
        private final String m_message;
        private final DfException m_exception;

        Error(String message, DfException exception) {
            m_message = message;
            m_exception = exception;
        }

        public String getMessage() {
            return m_message;
        }

        public DfException getException() {
            return m_exception;
        }
    }
}

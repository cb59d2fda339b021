/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual document view; the children of each object are kept, in order, in the repository.
 */
public class DfVirtualDocument implements IDfVirtualDocument {

    private final DfSysObject m_root;

    DfVirtualDocument(DfSysObject root) {
        m_root = root;
    }

    /**
     * @return the root object of the view
     */
    public IDfSysObject getRootObject() {
        return m_root;
    }

    public String toString() {
        return "virtual document " + m_root;
    }

    public IDfVirtualDocumentNode getRootNode() throws DfException {
        return new Node(m_root.savedId());
    }

    public IDfVirtualDocumentNode addNode(IDfVirtualDocumentNode parentNode, IDfVirtualDocumentNode afterNode,
                                          IDfId objectChronId, String binding, boolean followAssembly,
                                          boolean overrideLateBindingValue) throws DfException {
        Repository tRepository = m_root.repo();
        tRepository.load(objectChronId.getId());
        synchronized (tRepository) {
            List<String> tChildren = tRepository.m_children.get(parentNode.getId().getId());
            if (tChildren == null) {
                tChildren = new ArrayList<String>();
                tRepository.m_children.put(parentNode.getId().getId(), tChildren);
            }
            int tIndex = afterNode == null ? 0 : tChildren.indexOf(afterNode.getId().getId()) + 1;
            if (tIndex == 0 && afterNode != null) {
                throw new DfException("The node " + afterNode.getId() + " is not a child of " + parentNode.getId());
            }
            tChildren.add(tIndex, objectChronId.getId());
        }
        return new Node(objectChronId.getId());
    }

    /**
     * A node: the id of its object.
     */
    private static final class Node implements IDfVirtualDocumentNode {
        private final String m_id;

        Node(String id) {
            m_id = id;
        }

        public IDfId getId() {
            return new DfId(m_id);
        }
    }
}

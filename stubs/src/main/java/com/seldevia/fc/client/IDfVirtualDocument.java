/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A view of a virtual document rooted at an object.
 */
public interface IDfVirtualDocument {

    IDfVirtualDocumentNode getRootNode() throws DfException;

    /**
     * Adds a child to the parent node's object, stored at once.
     *
     * @param afterNode the child the new one follows, or null to put it first
     */
    IDfVirtualDocumentNode addNode(IDfVirtualDocumentNode parentNode, IDfVirtualDocumentNode afterNode,
                                   IDfId objectChronId, String binding, boolean followAssembly,
                                   boolean overrideLateBindingValue) throws DfException;
}

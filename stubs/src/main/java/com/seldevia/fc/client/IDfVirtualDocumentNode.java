/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfId;

/**
 * A node of a virtual document view.
 */
public interface IDfVirtualDocumentNode {

    /**
     * @return the id of the node's object
     */
    IDfId getId();
}

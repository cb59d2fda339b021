/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import java.util.List;
import java.util.Map;

/**
 * A dm_document.
 */
public class DfDocument extends DfSysObject implements IDfDocument {

    DfDocument(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values, String id) {
        super(session, type, values, id);
    }
}

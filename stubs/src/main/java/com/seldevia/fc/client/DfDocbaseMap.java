/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Map;

/**
 * The docbases of a docbroker, in the repeating r_docbase_name.
 */
public class DfDocbaseMap extends DfTypedObject implements IDfDocbaseMap {

    DfDocbaseMap(TypeTable.TypeDef type, Map<String, List<Object>> values) {
        super(type, values);
    }

    public int getDocbaseCount() throws DfException {
        return getValueCount("r_docbase_name");
    }
}

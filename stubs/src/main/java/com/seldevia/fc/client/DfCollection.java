/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Map;

/**
 * The rows of a query, read one at a time.
 */
public class DfCollection extends DfTypedObject implements IDfCollection {

    private final List<Map<String, List<Object>>> m_rows;
    private int m_index = -1;
    private boolean m_closed = false;

    DfCollection(TypeTable.TypeDef rowType, List<Map<String, List<Object>>> rows) {
        super(rowType, defaults(rowType));
        m_rows = rows;
    }

    public boolean next() throws DfException {
        if (m_closed) {
            throw new DfException("The collection is closed");
        }
        if (m_index + 1 >= m_rows.size()) {
            return false;
        }
        m_values = m_rows.get(++m_index);
        return true;
    }

    public void close() throws DfException {
        m_closed = true;
    }

    public IDfTypedObject getTypedObject() throws DfException {
        return new DfTypedObject(m_type, copy(m_values));
    }
}

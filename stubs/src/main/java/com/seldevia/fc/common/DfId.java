/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * An object id; two ids are equal when their texts are.
 */
public class DfId implements IDfId {

    public static final String NULL_ID = "0000000000000000";

    private final String m_id;

    public DfId(String id) {
        m_id = id == null ? NULL_ID : id;
    }

    public String getId() {
        return m_id;
    }

    public String toString() {
        return m_id;
    }

    public boolean equals(Object other) {
        return other instanceof IDfId && m_id.equals(((IDfId) other).getId());
    }

    public int hashCode() {
        return m_id.hashCode();
    }
}

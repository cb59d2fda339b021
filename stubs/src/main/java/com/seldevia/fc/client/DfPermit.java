/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

/**
 * Plain holder of a permit.
 */
public class DfPermit implements IDfPermit {

    private int m_type;
    private String m_accessor;
    private String m_value;

    public void setPermitType(int permitType) {
        m_type = permitType;
    }

    public void setAccessorName(String accessorName) {
        m_accessor = accessorName;
    }

    public void setPermitValue(String permitValue) {
        m_value = permitValue;
    }

    public int getPermitType() {
        return m_type;
    }

    public String getAccessorName() {
        return m_accessor;
    }

    public String getPermitValue() {
        return m_value;
    }
}

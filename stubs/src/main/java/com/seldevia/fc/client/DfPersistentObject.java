/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A repository object in memory: its values change here and reach the repository on save.
 */
public class DfPersistentObject extends DfTypedObject implements IDfPersistentObject {

    protected final DfSession m_session;
    protected String m_id;

    DfPersistentObject(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values, String id) {
        super(type, values);
        m_session = session;
        m_id = id;
    }

    /**
     * @return an object of the class that serves the type
     */
    static DfPersistentObject make(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values,
                                   String id) {
        if (type.isA("dm_folder")) {
            return new DfFolder(session, type, values, id);
        } else if (type.isA("dm_document")) {
            return new DfDocument(session, type, values, id);
        } else if (type.isA("dm_sysobject")) {
            return new DfSysObject(session, type, values, id);
        } else if (type.isA("dm_acl")) {
            return new DfACL(session, type, values, id);
        } else if (type.isA("dm_user")) {
            return new DfUser(session, type, values, id);
        } else if (type.isA("dm_group")) {
            return new DfGroup(session, type, values, id);
        }
        return new DfPersistentObject(session, type, values, id);
    }

    Repository repo() {
        return m_session.repository();
    }

    /**
     * @throws DfException when the object was never saved
     */
    String savedId() throws DfException {
        if (m_id == null) {
            throw new DfException("The " + m_type.m_name + " object has not been saved");
        }
        return m_id;
    }

    public IDfId getObjectId() throws DfException {
        return new DfId(m_id);
    }

    /**
     * @return the id, or "new" and the type before the first save
     */
    public String toString() {
        return m_id == null ? "new " + m_type.m_name : m_id;
    }

    public IDfSession getSession() {
        return m_session;
    }

    public void save() throws DfException {
        m_session.checkConnected();
        boolean tNew = m_id == null;
        String tId = tNew ? repo().newId(m_type) : m_id;
        DfTime tNow = new DfTime(new Date());
        if (tNew) {
            set("r_object_id", tId);
            set("r_object_type", m_type.m_name);
            set("r_creation_date", tNow);
        }
        set("r_modify_date", tNow);
        beforeStore(tId, tNew);
        repo().store(tId, m_values);
        m_id = tId;
        afterStore();
    }

    /**
     * Server-side work before the values are stored.
     */
    void beforeStore(String id, boolean isNew) throws DfException {
    }

    /**
     * Server-side work after the values are stored: the job agent runs a dm_job whose run_now is
     * set, counting the iteration and reporting whether its method exists.
     */
    void afterStore() throws DfException {
        if (m_type.isA("dm_job") && getBoolean("run_now")) {
            String tMethod = getString("method_name");
            set("a_iterations", Integer.valueOf(getInt("a_iterations") + 1));
            set("run_now", Boolean.FALSE);
            set("a_current_status", m_session.find("dm_method", "object_name", tMethod).isEmpty()
                ? "FAILED: the method '" + tMethod + "' does not exist" : "Completed");
            repo().store(m_id, m_values);
        }
    }

    public boolean fetch(String typeName) throws DfException {
        revert();
        return true;
    }

    public void revert() throws DfException {
        m_values = repo().load(savedId());
    }

    public void destroy() throws DfException {
        m_session.checkConnected();
        repo().load(savedId());
        beforeDestroy();
        repo().remove(m_id);
    }

    /**
     * Server-side check before the object is removed.
     */
    void beforeDestroy() throws DfException {
    }
}

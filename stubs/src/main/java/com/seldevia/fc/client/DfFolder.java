/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A folder or cabinet; its paths follow from its name and the paths of the folders it is linked
 * to, and one without links is a top-level cabinet.
 */
public class DfFolder extends DfSysObject implements IDfFolder {

    DfFolder(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values, String id) {
        super(session, type, values, id);
    }

    public String getFolderPath(int index) throws DfException {
        return getRepeatingString("r_folder_path", index);
    }

    public IDfCollection getContents(String attrNames) throws DfException {
        List<String> tIds = new ArrayList<String>();
        for (String tId : repo().folderContents(savedId())) {
            if (Repository.isCurrent(repo().peek(tId))) {
                tIds.add(tId);
            }
        }
        return m_session.collection(tIds, Arrays.asList(attrNames.replace(" ", "").split(",")),
            TypeTable.get("dm_sysobject"));
    }

    void beforeStore(String id, boolean isNew) throws DfException {
        super.beforeStore(id, isNew);
        List<Object> tPaths = values("r_folder_path");
        tPaths.clear();
        if (values("i_folder_id").isEmpty()) {
            tPaths.add("/" + getString("object_name"));
        }
        for (Object tParent : values("i_folder_id")) {
            for (Object tPath : repo().load(tParent.toString()).get("r_folder_path")) {
                tPaths.add(tPath + "/" + getString("object_name"));
            }
        }
    }

    void beforeDestroy() throws DfException {
        if (!repo().folderContents(m_id).isEmpty()) {
            throw new DfException("The folder " + getString("object_name") + " is not empty");
        }
    }
}

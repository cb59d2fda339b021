/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Map;

/**
 * An ACL: entry i is r_accessor_name[i], r_permit_type[i] and r_permit_value[i].
 */
public class DfACL extends DfPersistentObject implements IDfACL {

    DfACL(DfSession session, TypeTable.TypeDef type, Map<String, List<Object>> values, String id) {
        super(session, type, values, id);
    }

    /**
     * @return the index of the accessor's entry of the permit's type, or -1
     */
    private int find(IDfPermit permit) throws DfException {
        List<Object> tNames = values("r_accessor_name");
        for (int i = 0; i < tNames.size(); i++) {
            if (tNames.get(i).equals(permit.getAccessorName())
                && getRepeatingInt("r_permit_type", i) == permit.getPermitType()) {
                return i;
            }
        }
        return -1;
    }

    public void grantPermit(IDfPermit permit) throws DfException {
        String tValue = permit.getPermitValue() == null ? "" : permit.getPermitValue();
        int tIndex = find(permit);
        if (tIndex < 0) {
            append("r_accessor_name", permit.getAccessorName());
            append("r_permit_type", Integer.valueOf(permit.getPermitType()));
            append("r_permit_value", tValue);
        } else {
            values("r_permit_value").set(tIndex, tValue);
        }
    }

    public void revokePermit(IDfPermit permit) throws DfException {
        int tIndex = find(permit);
        if (tIndex >= 0) {
            values("r_accessor_name").remove(tIndex);
            values("r_permit_type").remove(tIndex);
            values("r_permit_value").remove(tIndex);
        }
    }
}

/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.dmcl;

import com.seldevia.fc.client.Repository;

/**
 * The API command channel. The stand-in answers "get,<session>,apiconfig,r_dmcl_version" with its
 * own version text, and null, the failure answer, to any other command.
 */
public class Dmcl40 {

    public String get(String command) {
        String[] tParts = command == null ? new String[0] : command.split(",");
        if (tParts.length == 4 && tParts[0].equals("get") && tParts[2].equals("apiconfig")
            && tParts[3].equals("r_dmcl_version")) {
            return Repository.setting("version.dmcl");
        }
        return null;
    }
}

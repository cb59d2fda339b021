/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local client: sessions on the stand-in repositories and the docbroker maps of the setting
 * file.
 */
public class DfClient implements IDfClient {

    private static final DfClient s_localClient = new DfClient();

    private final Map<String, DfSession> m_sharedSessions = new HashMap<String, DfSession>();

    public static IDfClient getLocalClient() {
        return s_localClient;
    }

    /**
     * @return the stand-in's own version text
     */
    public static String getDFCVersion() {
        return Repository.setting("version.dfc");
    }

    public IDfSession newSession(String docbase, IDfLoginInfo loginInfo) throws DfException {
        Repository tRepository = Repository.get(docbase);
        tRepository.authenticate(loginInfo.getUser(), loginInfo.getPassword());
        return new DfSession(tRepository, loginInfo.getUser());
    }

    public synchronized IDfSession getSharedSession(String docbase, IDfLoginInfo loginInfo, String key)
        throws DfException {
        String tKey = docbase + "|" + loginInfo.getUser() + "|" + loginInfo.getPassword() + "|" + key;
        DfSession tSession = m_sharedSessions.get(tKey);
        if (tSession == null || !tSession.isConnected()) {
            tSession = (DfSession) newSession(docbase, loginInfo);
            m_sharedSessions.put(tKey, tSession);
        }
        return tSession;
    }

    public IDfSessionManager newSessionManager() throws DfException {
        return new DfSessionManager(this);
    }

    private static Map<String, List<Object>> values(String name, List<String> list) {
        Map<String, List<Object>> tValues = new LinkedHashMap<String, List<Object>>();
        tValues.put(name, new ArrayList<Object>(list));
        return tValues;
    }

    public IDfTypedObject getDocbrokerMap() throws DfException {
        TypeTable.TypeDef tType = new TypeTable.TypeDef("docbroker_map", null, "");
        tType.add(new TypeTable.AttrDef("host_name", 2, true));
        tType.add(new TypeTable.AttrDef("port_number", 2, true));
        List<String> tHosts = new ArrayList<String>();
        List<String> tPorts = new ArrayList<String>();
        for (String tBroker : Repository.docbrokers()) {
            tHosts.add(Repository.setting("docbroker." + tBroker + ".host"));
            tPorts.add(Repository.setting("docbroker." + tBroker + ".port"));
        }
        Map<String, List<Object>> tValues = values("host_name", tHosts);
        tValues.putAll(values("port_number", tPorts));
        return new DfTypedObject(tType, tValues);
    }

    public IDfDocbaseMap getDocbaseMapEx(String protocol, String host, String port) throws DfException {
        String tBroker = Repository.docbroker(host, port);
        if (tBroker == null) {
            throw new DfException("No docbroker at " + host + ":" + port);
        }
        TypeTable.TypeDef tType = new TypeTable.TypeDef("docbase_map", null, "");
        tType.add(new TypeTable.AttrDef("r_docbase_name", 2, true));
        return new DfDocbaseMap(tType, values("r_docbase_name", Repository.docbases(tBroker)));
    }
}

package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Responsible for method object manipulation.
 */

public class TDfQAUtilMethod {

    /**
     * create a method object with properties
     * 
     * @param session
     * @param properties
     *            is an property object with getter and setter methods for setting
     *            and retrieving object attributes.
     * @return method object
     * @throws TDfQAUtilsException
     * @exception TDfQAUtilsException
     *                or the name of method or method verb is empty or exist.
     */
    public static IDfSysObject createWithProperties(IDfSession session,
        IDfProperties properties) throws TDfQAUtilsException {
        try {
            // Both object_name and method_verb must be non-empty, and this check runs before any
            // repository lookup.
            if (properties.getString("object_name") == null
                || properties.getString("object_name").length() <= 0
                || properties.getString("method_verb") == null
                || properties.getString("method_verb").length() <= 0) {
                throw new TDfQAUtilsException(
                    "ERROR: object_name or method_verb has no value!");
            }
            // An existing method of the same name is refused rather than replaced.
            if (exists(session, properties.getString("object_name"))) {
                throw new TDfQAUtilsException("Object already exist!");
            }
            return (IDfSysObject) TDfQAUtilPersistentObject.create(session, "dm_method",
                properties);
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }

    }

    /**
     * Create a method object with the name and verb.
     * 
     * @param session
     * @param methodName
     * @param methodVerb
     * @return method object
     * @throws TDfQAUtilsException
     */
    public static IDfSysObject create(IDfSession session, String methodName,
        String methodVerb) throws TDfQAUtilsException {
        IDfProperties properties = new DfProperties();
        properties.putString("object_name", methodName);
        properties.putString("method_verb", methodVerb);
        return createWithProperties(session, properties);
    }

    /**
     * delete the method object.
     * 
     * @param session
     *            user session
     * @param methodName
     *            the name of the method to be deleted
     * @throws TDfQAUtilsException
     */
    public static void delete(IDfSession session, String methodName)
        throws TDfQAUtilsException {

        // A missing method is reported here instead of being passed on to the delete.
        IDfSysObject methodObject = fetch(session, methodName);

        if (methodObject == null)
            throw new TDfQAUtilsException("The method was not found!");

        TDfQAUtilSysObject.delete(methodObject, false); // delete it
    }

    /**
     * fetch the method object based on the argument of the method name
     * 
     * @param session
     *            user session
     * @param methodName
     *            the name of the method
     * @return the method object
     * @throws TDfQAUtilsException
     */
    public static IDfSysObject fetch(IDfSession session, String methodName)
        throws TDfQAUtilsException {
        IDfSysObject methodObject = null;
        // A null methodName is concatenated as the text null, so the query looks for a method with
        // that literal name.
        String dql = null;
        try {
            // single quotes are doubled so the name stays inside the literal
            dql = "dm_method where object_name = '"
                + (methodName == null ? null : methodName.replace("'", "''")) + "'";
            // The lookup yields the first match or null. Unlike the job lookup, it sets no order,
            // so with duplicate names any of them may come back.
            methodObject = (IDfSysObject) session.getObjectByQualification(dql);
            return methodObject;
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * check whether the method object is exist.
     * 
     * @param session
     *            user session
     * @param methodName
     *            the name of method
     * @return true for exist; false for no exist
     * @throws TDfQAUtilsException
     */
    private static boolean exists(IDfSession session, String methodName)
        throws TDfQAUtilsException {
        // Existence just means fetch returned an object, so it follows the same name matching.
        IDfSysObject methodObject = fetch(session, methodName);
        if (methodObject != null)
            return true;
        else
            return false;
    }
}

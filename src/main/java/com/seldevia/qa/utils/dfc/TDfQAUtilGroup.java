package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * For creating group object
 */
public class TDfQAUtilGroup {
    /**
     * Create a new group in the repository.
     * 
     * @param session
     * @param properties
     * @return
     * @throws TDfQAUtilsException
     */
    public static IDfGroup createWithProperties(IDfSession session, IDfProperties properties)
        throws TDfQAUtilsException {
        try {
            // The name is checked before any repository call. A null or empty name stops here, and
            // no group is touched.
            if (properties.getString("group_name") == null
                || properties.getString("group_name").length() <= 0)
                throw new TDfQAUtilsException("ERROR: group name has no value!");
            // An existing group of the same name is destroyed first, so this call replaces it
            // rather than failing, and the old group's members and settings are lost.
            if (exists(session, properties.getString("group_name"))) {
                // The group already exists
                session.getGroup(properties.getString("group_name")).destroy();
            }
            return (IDfGroup) TDfQAUtilPersistentObject.create(session, "dm_group",
                properties);
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Create a new group in the repository. If the group already exists, the
     * original group is deleted, and a new group is created.
     * 
     * @param sess
     *            An open session
     * @param groupName
     *            The name of the group
     * @return A new group
     * @exception TDfQAUtilsException
     *            If the group name is null or empty
     */
    public static IDfGroup create(IDfSession sess, String groupName)
        throws TDfQAUtilsException {
        // This follows the same replace-on-existing rule as createWithProperties.
        IDfProperties properties = new DfProperties();
        properties.putString("group_name", groupName);
        return createWithProperties(sess, properties);
    }

    /**
     * Create a new group in the repository. If the group already exists, the
     * original group is deleted, and a new group is created.
     * 
     * @param sess
     *            An open session
     * @param groupName
     *            The name of the group
     * @param userName
     *            The users to be added to the group
     * @return A new group
     * @exception TDfQAUtilsException
     *            If the group name is null or empty
     */
    public static IDfGroup create(IDfSession sess, String groupName, String[] userName)
        throws TDfQAUtilsException {
        try {
            IDfProperties properties = new DfProperties();
            properties.putString("group_name", groupName);
            // Each element of the array becomes one entry of the list stored with the properties.
            IDfList userNames = new DfList(userName);
            properties.putList("users_names", userNames);
            return createWithProperties(sess, properties);
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Create a new dynamic group in the repository.
     * 
     * @param sess
     * @param groupName
     * @param isDefault
     * @return
     * @throws TDfQAUtilsException
     */
    public static IDfGroup createDynamic(IDfSession sess, String groupName,
        boolean isDefault) throws TDfQAUtilsException {
        IDfProperties properties = new DfProperties();
        properties.putString("group_name", groupName);
        // is_dynamic is always set to true. Only the default flag follows the caller.
        properties.putBoolean("is_dynamic", true);
        properties.putBoolean("is_dynamic_default", isDefault);
        return createWithProperties(sess, properties);
    }

    /**
     * Delete a group from the repository.
     * 
     * @param sess
     *            An open session
     * @param groupName
     *            The name of the group
     * @exception TDfQAUtilsException
     *            If unable to delete the group
     */
    public static synchronized void delete(IDfSession sess, String groupName)
        throws TDfQAUtilsException {
        try {
            // synchronized only orders calls to this method within one JVM. It takes no lock on
            // the group in the repository.
            IDfGroup grpObj = sess.getGroup(groupName);
            if (grpObj == null)
                throw new TDfQAUtilsException("Group not found: " + groupName);
            grpObj.destroy();
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Check if the group is already existing in the repository.
     * 
     * @param session
     *            A session
     * @param groupName
     *            The name of the group
     * @return <CODE>true</CODE> if the group is found in the repository
     * @exception TDfQAUtilsException
     */
    public static boolean exists(IDfSession session, String groupName)
        throws TDfQAUtilsException {
        // This matches on group_name, the same key that createWithProperties reads.
        return TDfQAUtilPersistentObject.exists(session, "dm_group", "group_name",
            groupName);
    }
}

package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * A location is an object in the server repository that defines where a file
 * exists on the file system.
 * 
 */
public class TDfQAUtilLocation {
    /**
     * Create a location object. The name of the location must be valid otherwise
     * it cannot be saved.
     * 
     * @param session
     *            The session to the repository
     * @param locationName
     *            The name of the location
     * @param locPath
     *            The directory of this location in the filesystem
     * @return The location object
     * @exception TDfQAUtilsException
     *                If the creation of the object fails.
     */
    public static IDfSysObject create(IDfSession session, String locationName,
        String locPath) throws TDfQAUtilsException {
        IDfProperties properties = new DfProperties();
        properties.putString("object_name", locationName);
        properties.putString("file_system_path", locPath);
        // Every location made through this overload has path_type "directory".
        properties.putString("path_type", "directory");
        return createWithProperties(session, properties);
    }

    /**
     * Create a location object whose directory is placed next to the directory
     * of an existing dm_location and named after the location.
     * <p>
     * The location name must be different from the names of existing locations.
     * 
     * @exception TDfQAUtilsException
     */
    public static IDfSysObject create(IDfSession session, String locationName)
        throws TDfQAUtilsException {
        try {
            // First, get an existing dm_location object
            // to get details about $Documentum.
            IDfSysObject objExisting = (IDfSysObject) session
                .getObjectByQualification("dm_location");
            // The first dm_location the query returns serves only as a template for the parent
            // directory. For example, "/data/repo/content" with "qa_loc" becomes
            // "/data/repo/qa_loc". The stored path keeps the server's separator, "/" or "\\".
            String pathLoc = objExisting.getString("file_system_path");
            // replace the last part of the path with the location name
            pathLoc = pathLoc.substring(0, Math.max(pathLoc.lastIndexOf('/'), pathLoc.lastIndexOf('\\')) + 1)
                + locationName;
            // The duplicate check runs after the path is built. createWithProperties checks the
            // name again before creating.
            if (exists(session, locationName)) {
                throw new TDfQAUtilsException("Location Object with this name "
                    + "already exist");
            }
            return create(session, locationName, pathLoc);
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Create a location object. The name of the location must be valid otherwise
     * it cannot be saved.
     * 
     * @param session
     *            An open session
     * @param properties
     *            its a type for an object with getter and setter methods for
     *            setting and retrieving information about objects. this param
     *            contains the name of location to be created.
     * @return The location object
     * @exception TDfQAUtilsException
     *                If the name has no value, the location already exists or
     *                the creation fails.
     */
    public static IDfSysObject createWithProperties(IDfSession session,
        IDfProperties properties) throws TDfQAUtilsException {
        try {

            // The name must be non-empty and unused, and both checks run before anything is
            // created.
            if (properties.getString("object_name") == null
                || properties.getString("object_name").length() <= 0) {
                throw new TDfQAUtilsException(
                    "ERROR: object name for this location has no value!");
            }

            if (exists(session, properties.getString("object_name"))) {
                throw new TDfQAUtilsException("Object already exists!");
            }
            return TDfQAUtilSysObject.createWithProperties(session, "dm_location",
                properties);

        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * determine whether the location object is exists.
     * 
     * @param session
     *            user session
     * @param locationName
     *            location name to create
     * @return true for exists; false for no exist
     * @exception TDfQAUtilsException
     */
    public static boolean exists(IDfSession session, String locationName)
        throws TDfQAUtilsException {
        // This looks up dm_location by object_name, the key the create methods check.
        return TDfQAUtilPersistentObject.exists(session, "dm_location", "object_name",
            locationName);
    }

    /**
     * delete the location object.
     * 
     * @param session
     *            user session
     * @param locationName
     *            location name to be deleted
     * @exception TDfQAUtilsException
     */
    public static void delete(IDfSession session, String locationName)
        throws TDfQAUtilsException {
        try {
            // single quotes are doubled so the name stays inside the literal
            IDfSysObject locationObj = (IDfSysObject) session
                .getObjectByQualification("dm_location where object_name = '"
                    + (locationName == null ? null : locationName.replace("'", "''"))
                    + "'");
            TDfQAUtilSysObject.delete(locationObj, false); // delete it
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * This is read once when the class loads, from the JVM running this code rather than from the
     * repository server.
     */
    public static final String SEPARATOR = System.getProperty("file.separator");
}

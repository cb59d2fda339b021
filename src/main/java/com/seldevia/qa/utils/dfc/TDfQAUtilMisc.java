package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Category for giving a lot of useful commands.
 */
public class TDfQAUtilMisc {

    /**
     * Assembles the root under the parent
     * 
     * @param root
     * @param parent
     * @exception DfException
     */
    public static void createAssembly(IDfDocument root, IDfDocument parent)
        throws DfException {
        IDfCollection collection = null;
        try {
            // This selects, descending through root's virtual document, every sysobject version
            // that carries the CURRENT label.
            String qualification = "dm_sysobject (all) in document id('" + root.getObjectId()
                + "') descend with any r_version_label = 'CURRENT'";
            collection = parent.assemble(root.getObjectId(), 0, qualification, null);
            // The collection is read once and closed before root is saved. On any DfException it
            // is closed in the catch and the same exception is rethrown.
            collection.next();
            collection.close();
            root.save();
        } catch (DfException ex) {
            if (collection != null) {
                collection.close();
            }
            throw ex;
        }
    }

    /**
     * @param sess An open session
     * @param objPath The full path to the file to load content into smartlist
     * @param linkTo The folder to link smartlist to
     * @param objName The name of the smartlist
     * @return IDfSysObject
     */
    public static IDfSysObject createSmartList(IDfSession sess, String objPath,
        String linkTo, String objName) throws DfException {
        IDfSysObject so = (IDfSysObject) sess.newObject("dm_smart_list");
        so.setObjectName(objName);
        so.setContentType("dm_internal");
        so.setTitle(objName);
        // setFile reads the content from objPath. Linking before the single save creates the smart
        // list already inside linkTo.
        so.setFile(objPath);
        so.link(linkTo);
        so.save();
        return so;
    }

    /**
     * Remove the business policies under a specified 'docbaseFolder'
     * <p>
     * 
     * @param sess An open session
     * @param docbaseFolder The full path to the docbase folder to uninstall
     *            business policies
     * @throws DfException
     */
    public static void uninstallPolicyObjects(IDfSession sess, String docbaseFolder)
        throws DfException {
        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        IDfTypedObject obj = null;
        IDfSysObject busPol = null;
        // single quotes are doubled so the path stays inside the literal
        query
            .setDQL("select r_object_id from dm_policy where FOLDER('"
                + (docbaseFolder == null ? null : docbaseFolder.replace("'", "''"))
                + "')");

        // The query runs outside the try, so a failure here leaves no collection to close. FOLDER
        // without DESCEND matches only policies directly in docbaseFolder. A null folder is
        // concatenated as the text null.
        col = query.execute(sess, 0);

        try {
            while (col.next()) {
                obj = col.getTypedObject();
                busPol = (IDfSysObject) sess.getObject(obj.getId("r_object_id"));
                // Each policy is uninstalled by its id. If one fails, the loop stops and finally
                // still closes the collection.
                sess.apiExec("uninstall", busPol.getObjectId().getId());
            }
        } finally {
            col.close();
        }
    }

    /**
     * get dba path in repository
     * 
     * @return dba path
     * @throws TDfQAUtilsException
     */
    public static String getDBAPath(IDfSession sess) throws TDfQAUtilsException {
        String dctmPath;
        try {
            IDfSysObject locObj = (IDfSysObject) sess.getObjectByQualification("dm_location where object_name = 'dm_dba'");
            if (locObj == null)
                throw new TDfQAUtilsException("No location object for 'dm_dba'");

            dctmPath = locObj.getString("file_system_path");
            if (dctmPath == null)
                throw new TDfQAUtilsException(
                    "No file system path for 'dm_dba' location");

        } catch (Exception e) {

            // Every failure, including the two thrown above, is rewrapped here, so callers see
            // only this message with the cause text appended.
            throw new TDfQAUtilsException("Failed retrieving $DOCUMENTUM/dba: " + e);

        }
        return dctmPath;
    }

    /**
     * utility method to search and replace method similar to perl method.
     * 
     * @param source , input data that needs search and replace
     * @param searchString , string to be searched in input data
     * @param replaceString , string that will replace the searchString
     * @return can be used in new String object via initializer for further
     *         processing as string
     */
    public static String searchAndReplace(String source, String searchString,
        String replaceString) {
        StringBuffer tResult = new StringBuffer();
        char[] tCharArray = source.toCharArray();
        int tLen = searchString.length();
        int tPos = 0;
        int tIndex = 0;
        // Matches are non-overlapping and found left to right: "aaaa" with "aa" replaced by "b"
        // gives "bb", and "aaa" gives "ba". An empty searchString matches nothing.
        while (tLen > 0 && (tIndex = source.indexOf(searchString, tPos)) != -1) {
            tResult.append(tCharArray, tPos, tIndex - tPos);
            tResult.append(replaceString);
            tPos = tIndex + tLen;
        }
        // This copies whatever follows the last match. With no match, it copies the whole source.
        tResult.append(tCharArray, tPos, source.length() - tPos);
        return tResult.toString();
    }

    /**
     * indicate if it is running on windows system or not.
     * 
     * @return true for run on windows; false for no run on windows
     */
    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        // This is a case-insensitive prefix test on os.name.
        if (os.toLowerCase().startsWith("win"))
            return true;
        else
            return false;
    }
}

package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Helpers to look up server configuration objects by type and name and to change and save their
 * attributes.
 */
public class TDfQAUtilConfig {

	/**
	 * Method Obtains server configuration objects, the possible object types include:
	 * fulltext_index, server_config, app_server_config, dm_method, etc.
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param objType
	 *            Session services config(e.g. fulltext_index) object type
	 * @param objName
	 *            Session services config(e.g. fulltext_index) object name
	 * 
	 * @return matching config object
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static IDfSysObject fetchConfigObject(IDfSession session,
			String objType, String objName) throws TDfQAUtilsException {

		IDfSysObject cfgObj = null;

		try {
			// A null or empty type or name is rejected before any query is built, so an
			// unqualified lookup is never sent.
			if (objType == null || objType.length() <= 0 || objName == null
					|| objName.length() <= 0) {
				throw new TDfQAUtilsException(
						"ERROR: object type or object name has no value");
			}

			// single quotes are doubled so the name stays inside the DQL literal
			cfgObj = (IDfSysObject) session.getObjectByQualification(objType
					+ " where object_name = '" + objName.replace("'", "''") + "'");

		} catch (DfException dfE) {
			throw new TDfQAUtilsException(dfE);
		}

		// Stays null when no object matches the qualification, so callers must check it.
		return cfgObj;
	}

	/**
	 * Method sets a DFC core attribute to a config object, then save it
	 * 
	 * @param cfgObj
	 *            IDfSysObject configuration object
	 * @param attrName
	 *            attribute name
	 * @param attrValue
	 *            attribute value
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void setAttr(IDfSysObject cfgObj, String attrName,
			IDfValue attrValue) throws TDfQAUtilsException {

		IDfProperties props;

		try {

			// Refetches the object so the change applies to the current server copy. setAttrs
			// skips this step, so its caller must pass an up-to-date object.
			cfgObj.fetch(null);

			props = new DfProperties();
			props.putValue(attrName, attrValue);

			// The object returned by setValues is the one that gets saved.
			cfgObj = (IDfSysObject) TDfQAUtilPersistentObject.setValues(cfgObj,
					props);
			cfgObj.save(); // save after changing config attr

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method sets DFC core attributes to a config object, then save it
	 * 
	 * @param cfgObj
	 *            IDfSysObject config object
	 * @param props
	 *            IDfProperties object
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void setAttrs(IDfSysObject cfgObj, IDfProperties props)
			throws TDfQAUtilsException {

		try {

			cfgObj = (IDfSysObject) TDfQAUtilPersistentObject.setValues(cfgObj,
					props);
			cfgObj.save(); // save after changing config attr

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

}

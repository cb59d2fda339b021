package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Cabinets are created as dm_cabinet through the sysobject helpers and returned as IDfFolder;
 * delete and cleanup go to the folder helpers.
 */
public class TDfQAUtilCabinet {

	/**
	 * Method creates a new cabinet
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param cabName
	 *            cabinet name
	 * 
	 * @return newly created IDfFolder object
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static IDfFolder create(IDfSession session, String cabName)
			throws TDfQAUtilsException {

		return (IDfFolder) TDfQAUtilSysObject.create(session, "dm_cabinet",
				cabName, null);

	}

	/**
	 * Method creates a new cabinet
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param propObj
	 *            DFC IDfProperties object
	 * 
	 * @return newly created IDfFolder object
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static IDfFolder createWithAttrs(IDfSession session,
			IDfProperties propObj) throws TDfQAUtilsException {

		return (IDfFolder) TDfQAUtilSysObject.createWithProperties(session,
				"dm_cabinet", propObj, null);

	}

	/**
	 * Method delete a cabinet
	 * 
	 * @param cabObject
	 *            DFC IDfFolder object
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static synchronized void delete(IDfFolder cabObject)
			throws TDfQAUtilsException {

		// synchronized locks on this class, so cabinet delete and cleanup do not overlap within
		// one JVM. Direct TDfQAUtilFolder calls are not serialised by it.
		TDfQAUtilFolder.delete(cabObject);

	}
	
	public static synchronized void cleanup(IDfFolder cabObject)
	throws TDfQAUtilsException {

	TDfQAUtilFolder.cleanup(cabObject);

}
	
}

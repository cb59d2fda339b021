package com.seldevia.qa.utils.dfc;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class contains helper methods for SysObjects
 * 
 *
 */
public class TDfQAUtilSysObject {

	public TDfQAUtilSysObject() {
	}

	/**
	 * Create a sysobject of the given type
	 * 
	 * @param session
	 * @param objectType
	 * @param objectName
	 * @param linkTo
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject create(IDfSession session, String objectType, String objectName, String linkTo) throws TDfQAUtilsException {
		
		// The name is the only attribute set here; further attributes go through
		// createWithProperties.
		IDfProperties properties = new DfProperties();
		properties.putString("object_name", objectName);
		
		return createWithProperties(session, objectType, properties, linkTo);
	}
	
	/** Create a sysobject of the given type, with content
	 * 
	 * @param session
	 * @param objectType
	 * @param objectName
	 * @param linkTo
	 * @param contentValue
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject create(IDfSession session, String objectType, String objectName, String linkTo, String contentValue) throws TDfQAUtilsException {
		
		IDfProperties properties = new DfProperties();
		properties.putString("object_name", objectName);
		
		return createWithProperties(session, objectType, properties, linkTo, contentValue);
	}
	
	
	/**
	 * Create a sysobject with content based on filename and content type
	 * 
	 * @param session
	 * @param objectType
	 * @param objectName
	 * @param linkTo
	 * @param filePath
	 * @param contentType
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject create(IDfSession session, String objectType, String objectName, String linkTo, String filePath, String contentType) throws TDfQAUtilsException {
		
		IDfProperties properties = new DfProperties();
		properties.putString("object_name", objectName);

		return createWithProperties(session, objectType, properties, linkTo, filePath, contentType);
	}
	

	/**
	 * Create a sysobject with an file linked to it and hide it
	 * 
	 * @param session
	 * @param objectType
	 * @param contentType
	 * @param filePath
	 * @param linkTo
	 * @param objectName
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject createHidden(IDfSession session, String objectType, String contentType, String filePath, String linkTo, String objectName) throws TDfQAUtilsException {
		
		IDfProperties properties = new DfProperties();
		properties.putString("object_name", objectName);
		properties.putBoolean("a_is_hidden", true);

		return createWithProperties(session, objectType, properties, linkTo, filePath, contentType);
	}
	
	/**
	 * Creates a SysObject on the docbase associated with the session with the
	 * specified IDfProperties
	 * 
	 * @param session
	 * @param objectType
	 * @param properties
	 * @param linkTo
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject createWithProperties(IDfSession session, String objectType, IDfProperties properties, String linkTo) throws TDfQAUtilsException {
		
		try {
			
			// These checks run before any object is created, so bad arguments leave nothing behind
			// in the docbase.
			if (session == null || objectType == null || properties == null)
				throw new TDfQAUtilsException("Check that session / object type / properties is not null");
			
			IDfSysObject newObject = (IDfSysObject) session.newObject(objectType);
			
			
			// The link is set on the unsaved object before setValuesAndSave, so it is in place
			// when the object is saved with its properties.
			if (linkTo != null)
				newObject.link(linkTo);
			
			return (IDfSysObject) TDfQAUtilPersistentObject.setValuesAndSave(newObject, properties);
			
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}
	
	/**
	 * Creates a SysObject on the docbase associated with the session with the
	 * specified IDfProperties; No Links
	 * 
	 * @param session
	 * @param objectType
	 * @param properties
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject createWithProperties(IDfSession session, String objectType, IDfProperties properties) throws TDfQAUtilsException {
		// No null check happens here; argument handling is left to
		// TDfQAUtilPersistentObject.create.
		return (IDfSysObject) TDfQAUtilPersistentObject.create(session, objectType, properties);
	}
	
	/**
	 * Creates a SysObject on the docbase associated with the session with the
	 * specified IDfProperties and contentValue as the content
	 * 
	 * @param session
	 * @param objectType
	 * @param properties
	 * @param linkTo
	 * @param contentValue
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject createWithProperties(IDfSession session, String objectType, IDfProperties properties, String linkTo, String contentValue) throws TDfQAUtilsException {
		
		try {
			
			if (session == null || objectType == null || properties == null)
				throw new TDfQAUtilsException("Check that session / object type / properties is not null");
			
			IDfSysObject newObject = (IDfSysObject) session.newObject(objectType);
			
			// When contentValue is null the object is saved without content. Otherwise its bytes
			// are written to an in-memory stream and stored with content type "text". For example,
			// "abc" becomes 3 bytes.
			if (contentValue != null) {
				byte[] b = contentValue.getBytes();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(b, 0, b.length);
				
				newObject.setContentType("text");
				newObject.setContent(out);
			}
			
			// Content and link are both set before setValuesAndSave, so they are in place when it
			// saves.
			if (linkTo != null)
				newObject.link(linkTo);

			return (IDfSysObject) TDfQAUtilPersistentObject.setValuesAndSave(newObject, properties);
			
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}
	
	/**
	 * Creates a SysObject on the docbase associated with the session with the
	 * specified IDfProperties and the file specified as the content
	 * 
	 * @param session
	 * @param objectType
	 * @param properties
	 * @param linkTo
	 * @param filePath
	 * @param contentType
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfSysObject createWithProperties(IDfSession session, String objectType, IDfProperties properties, String linkTo, String filePath, String contentType) throws TDfQAUtilsException {
		
		try {
			
			if (session == null || objectType == null || properties == null)
				throw new TDfQAUtilsException("Check that session / object type / properties is not null");
			
			IDfSysObject newObject = (IDfSysObject) session.newObject(objectType);
			
			// This check comes after newObject, but the new object is not saved when it throws, so
			// the docbase is unchanged.
			if (filePath == null || contentType == null)
				throw new TDfQAUtilsException("Please make sure that you have specified non null file name and/or content type");
				
			
			// The content type is set before setFile, so the file is stored under that format.
			newObject.setContentType(contentType);
			newObject.setFile(filePath);
			
			if (linkTo != null)
				newObject.link(linkTo);

			return (IDfSysObject) TDfQAUtilPersistentObject.setValuesAndSave(newObject, properties);
						
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}
	
	
	
	/**
	 * Deletes an IDfSysObject
	 * 
	 * @param object
	 * @param deleteAllVersions
	 * @throws TDfQAUtilsException
	 */
	public static synchronized void delete(IDfSysObject object, boolean deleteAllVersions) throws TDfQAUtilsException {
		
		// delete methods in this class are static synchronized, so they all share the class lock
		// and never run at the same time within one JVM.
		IDfClientX clientX = new DfClientX();
				
		if (object != null) {
			
			try {
				
				// Objects whose id starts with "0b" are cast to IDfFolder and removed through
				// TDfQAUtilFolder. deleteAllVersions is ignored for them.
				if (object.getObjectId().toString().startsWith("0b"))
					TDfQAUtilFolder.delete((IDfFolder)object);
				else {
					IDfDeleteOperation delOper = clientX.getDeleteOperation();
					
					// Policy 2 is used when every version is to be removed, and 0 otherwise.
					if (deleteAllVersions)
						delOper.setVersionDeletionPolicy(2);
					else
						delOper.setVersionDeletionPolicy(0);
					
					
					// A virtual document is added through its CURRENT-bound view rather than as a
					// plain object.
					if (object.isVirtualDocument())
						delOper.add(object.asVirtualDocument("CURRENT", false));
					else
						delOper.add(object);
					
					TDfQAUtilOperation.executeOperation(delOper);
				}
			}catch(DfException e) {
				throw new TDfQAUtilsException(e);
			}
		} else {
			// A null object is an error, not a no-op.
			throw new TDfQAUtilsException("Check that object is not null");
		}
		
	}

	
	/**
	 * Deletes an IDfSysObject by a partial object name
	 * 
	 * @param session
	 * @param objName
	 * @param folderPath
	 * @param deleteAllVersions
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static synchronized int delete(IDfSession session, String objName, String folderPath, boolean deleteAllVersions) throws TDfQAUtilsException {
		
		// objName matches anywhere in object_name because it is wrapped in %. folderPath is
		// matched with LIKE, so it may hold its own % wildcards. (all) includes non-current
		// versions, and the newest objects are deleted first. For example, objName "rep" with
		// folderPath "/Temp" matches "report1" and "myrep" in /Temp.
		String qualificationStr =

		"dm_sysobject(all) where object_name like '%" + escapeQuotes(objName) + "%'" + " and any i_folder_id in (" + "select r_object_id from dm_folder where any " + "r_folder_path like '" + escapeQuotes(folderPath) + "'"
				+ ") order by r_creation_date DESC";

		return deleteByQualification(session, qualificationStr, deleteAllVersions);
	}
	
	/**
	 * Deletes an IDfSysObject or a folder using an IDfId
	 * 
	 * @param session
	 * @param objectId
	 * @param deleteAllVersions
	 * @throws TDfQAUtilsException
	 * @see TDfQAUtilFolder#delete(IDfFolder)
	 * @see TDfQAUtilSysObject#delete(IDfSysObject, boolean)

	 */
	public static synchronized void delete(IDfSession session, IDfId objectId, boolean deleteAllVersions) throws TDfQAUtilsException {
				
		IDfSysObject objectToDelete = null;
		
		try {
			
			// The "0b" test uses the id passed in, which is the id of the fetched object.
			objectToDelete = (IDfSysObject)session.getObject(objectId);
			
			if (objectId.toString().startsWith("0b"))
				TDfQAUtilFolder.delete((IDfFolder)objectToDelete);
			else
				TDfQAUtilSysObject.delete(objectToDelete, deleteAllVersions);

		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}
	
	/**
	 * Deletes sysobject(s) by a qualification e.g. "dm_document where
	 * object_name = 'name'"
	 * 
	 * @param session
	 * @param objectQualification
	 * @param deleteAllVersions
	 * @return number of deleted objects
	 * @throws TDfQAUtilsException
	 */
	public static synchronized int deleteByQualification(IDfSession session, String objectQualification, boolean deleteAllVersions) throws TDfQAUtilsException {
				
		// The qualification is appended to "select r_object_id from ", so it must begin with a
		// type name, for example "dm_document where object_name = 'x'". Null or empty input
		// throws.
		if (session == null || objectQualification == null || objectQualification.length() <= 0)
			throw new TDfQAUtilsException("Check that session / object qualification is not null");
		
		try {
			
			// Execute the query
			IDfCollection collection = null;

			String query = "select r_object_id from " + objectQualification;

			IDfQuery docbaseQuery = new DfQuery();
			docbaseQuery.setDQL(query);
			collection = docbaseQuery.execute(session, IDfQuery.DF_READ_QUERY);
			
			IDfSysObject objectToDelete = null;
			
			int noOfObjectsDeleted = 0;
			
			// Every row's object is read before any is deleted. An empty result returns 0.
			List<IDfSysObject> objectsToDelete = new ArrayList<IDfSysObject>();
			try {
				while (collection.next()) {
					
					IDfTypedObject obj = collection.getTypedObject();
					objectsToDelete.add((IDfSysObject)session.getObject(obj.getId("r_object_id")));
				}
			} finally {
				collection.close();
			}
			
			// With all versions, deleting one version removes the rest of its chronicle, so a row
			// whose chronicle this call already deleted is skipped and not counted.
			Set<String> deletedChronicles = new HashSet<String>();
			for (int i = 0; i < objectsToDelete.size(); i++) {
				
				objectToDelete = objectsToDelete.get(i);
				if (deleteAllVersions && !deletedChronicles.add(objectToDelete.getString("i_chronicle_id")))
					continue;
				
				if (objectToDelete.getObjectId().toString().startsWith("0b"))
					TDfQAUtilFolder.delete((IDfFolder)objectToDelete);
				else
					TDfQAUtilSysObject.delete(objectToDelete, deleteAllVersions);
				
				// Folders count toward the total just like other sysobjects.
				noOfObjectsDeleted++;
				
			}
			
			return noOfObjectsDeleted;
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}
	
	
	/**
	 * Deletes all SysObjects and content objects in a store
	 * 
	 * @param session
	 * @param storeName
	 * @return number of deleted sysobjects
	 * @throws TDfQAUtilsException
	 */
	public static synchronized int deleteByStore(IDfSession session, String storeName) throws TDfQAUtilsException {
				
		if (session == null || storeName == null || storeName.length() <= 0)
			throw new TDfQAUtilsException("Check that session / object qualification is not null");
		
		try {
			
			String dqlStr = "";
			
			IDfClientX clientX = new DfClientX();
			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			
			// A single delete operation collects every non-folder object and every content object.
			// It runs once, at the end, with all versions removed.
			IDfDeleteOperation delOper = clientX.getDeleteOperation();
			delOper.setVersionDeletionPolicy(2);
		
			dqlStr = 
				"select r_object_id from dm_sysobject (all) where a_storage_type = '" + escapeQuotes(storeName) + "'";
				
			query.setDQL(dqlStr);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			
			int noOfObjectsDeleted = 0;
			
			try {
				while (col.next()) {
					IDfTypedObject obj = col.getTypedObject();
					IDfSysObject sysObj = (IDfSysObject)session.getObject(obj.getId("r_object_id"));
					
					// Folders are deleted right away, one by one. Everything else waits for the final
					// executeOperation.
					if (sysObj.getObjectId().toString().startsWith("0b")) 
						TDfQAUtilFolder.delete((IDfFolder)sysObj);
					else {
					    if (sysObj.isVirtualDocument())
					    	delOper.add(sysObj.asVirtualDocument("CURRENT", false));
					    else
					    	delOper.add(sysObj);
					}
						
					// The count covers sysobjects only, not the dmr_content objects added below.
					noOfObjectsDeleted++;

				}
			} finally {
				col.close();
			}
			
			// The store is looked up by name so its id can select the content objects stored in
			// it.
			IDfPersistentObject storeObj = session.getObjectByQualification("dm_store where name = '" + escapeQuotes(storeName) + "'");
			
			dqlStr = 
				"select r_object_id from dmr_content where storage_id = '" + storeObj.getObjectId() + "'";
			
			query.setDQL(dqlStr);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			
			// Content objects are only queued here. None are counted.
			try {
				while (col.next()) {
					IDfTypedObject obj = col.getTypedObject();
					IDfPersistentObject sysObj = session.getObject(obj.getId("r_object_id"));
					
					delOper.add(sysObj);
				}
			} finally {
				col.close();
			}
			
			TDfQAUtilOperation.executeOperation(delOper);
			
			return noOfObjectsDeleted;
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted DQL literal
	 */
	private static String escapeQuotes(String value) {
		// Each ' becomes '', so "O'Brien" is sent as 'O''Brien'. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}

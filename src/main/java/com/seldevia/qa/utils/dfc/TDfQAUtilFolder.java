package com.seldevia.qa.utils.dfc;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * This class contains utilities for creating, deleting folder/cabinet objects
 *
 */
public class TDfQAUtilFolder
{
    
    /**
     * Create a folder 
     * @param session - The session
     * @param folderName - Single level folder
     * @param parentFolder - The folder under which the new folder has to be created
     * @return - The created folder
     * @throws TDfQAUtilsException
     */
    public static IDfFolder create(IDfSession session, String folderName, String parentFolder) throws TDfQAUtilsException
    {

        // Both parts get a leading "/" if missing, so ("Sub", "Temp") and ("/Sub", "/Temp") both
        // give "/Temp/Sub". Empty strings are rejected the same as null.
        if (session != null && folderName != null && folderName.length() > 0
                && parentFolder != null && parentFolder.length() > 0){
            if (!parentFolder.startsWith("/"))
                parentFolder = "/" + parentFolder;
            if (!folderName.startsWith("/"))
                folderName = "/" + folderName;
            String absoluteFolderPath = parentFolder + folderName;
            // Only missing parents are looked up. The last path segment is always created as a new
            // object, even when a folder at that path already exists.
            return checkAndCreateFolder(session, absoluteFolderPath);
        }else {
            throw new TDfQAUtilsException("session id or folder name or parent folder path is null");
            }

    }

    /**
     * Create a folder path
     * @param session - The session
     * @param absoluteFolderPath - Absolute folder path
     * @return - The new folder
     * @throws TDfQAUtilsException
     */
    public static IDfFolder create(IDfSession session, String absoluteFolderPath) throws TDfQAUtilsException
    {
        if (session != null && absoluteFolderPath != null && absoluteFolderPath.length()>0 ) {
               return checkAndCreateFolder(session, absoluteFolderPath);
           }else{
               throw new TDfQAUtilsException("session id or folder path is null");
           }

    }

    /**
     * Create an object of type dm_folder
     * @param session - The session
     * @param folderName - The name of the new folder
     * @param parentFolder - The object representing the folder to which the new folder has to be linked. 
     * @return - The new folder
     * @throws TDfQAUtilsException
     */
    public static IDfFolder create(IDfSession session, String folderName, IDfFolder parentFolder) throws TDfQAUtilsException
    {
    	try
    	{
    		if (parentFolder == null)
    		{
    			throw new TDfQAUtilsException("Parent Folder cannot be null");
    		}
    		// The parent's first folder path is used when the parent is linked in several places.
    		return TDfQAUtilFolder.create(session, folderName, parentFolder.getFolderPath(0));
    	}
    	catch (DfException dfe)
    	{
    		throw new TDfQAUtilsException (dfe);
    	}
    }
    
	/**
	 * Create an object of type dm_folder with some initial properties
	 * @param session - The session
	 * @param properties - The properties that will be set on the object after creation
	 * @param linkTo - The path to which the new object needs to be linked
	 * @return - The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfFolder createWithProperties (IDfSession session, IDfProperties properties, String linkTo) throws TDfQAUtilsException
	{
		return (IDfFolder)TDfQAUtilSysObject.createWithProperties(session, "dm_folder", properties, linkTo);
	}
	
	/**
	 * Create folders
	 * @param session - The session
	 * @param folderNames - The name of all the folders to be created
	 * @param parentFolder - The path of the parent folder
	 * @throws TDfQAUtilsException 
	 */
	public static void create(IDfSession session, String[] folderNames, String parentFolder) throws TDfQAUtilsException
	{
		// Creation stops at the first name that fails, and folders made before it remain.
		if(folderNames != null && folderNames.length > 0){
			for( int i = 0; i < folderNames.length; i++){
				TDfQAUtilFolder.create(session, folderNames[i], parentFolder);           
			}
		}else{
			throw new TDfQAUtilsException("Folder Names cannot be null");
		}
	}

    /**
     * Static synchronized, so the check for a missing parent and its creation run under one class
     * lock within this JVM.
     */
    private static synchronized IDfFolder checkAndCreateFolder(IDfSession session, String absoluteFolderPath)
            throws TDfQAUtilsException
    {
        try{

            if (session != null && absoluteFolderPath != null && absoluteFolderPath.length()>0 ) {
                String leftPath = null;
                String newName = null;
                int lastIndex = absoluteFolderPath.lastIndexOf("/");
                IDfFolder folderObject = null;
                // "/A/B/C" gives leftPath "/A/B" and name "C". "/A" gives lastIndex 0, so there is
                // no parent and a cabinet named "A" is made. A path with no "/" at all also
                // becomes a cabinet named by the whole string.
                if(lastIndex > 0){
                    // Create the missing parent folders first
                    leftPath = absoluteFolderPath.substring(0, lastIndex);
                    // A null result means the parent is missing, so it is built by recursion, top
                    // down, before this level.
                    folderObject = session.getFolderByPath(leftPath);
                    if (folderObject == null)
                        folderObject = checkAndCreateFolder(session, leftPath);
                }
                // A trailing "/" yields an empty name.
                newName = absoluteFolderPath.substring(lastIndex + 1,
                        absoluteFolderPath.length());
                IDfSysObject newObject = null;
                if(leftPath != null){
                    newObject = (IDfSysObject)session.newObject("dm_folder");
                    // The new folder is linked by the parent's path, which exists by this point.
                    newObject.link(leftPath);
                }else{
                    // A top level path is created as a cabinet
                    newObject = (IDfSysObject)session.newObject("dm_cabinet");
                }
                newObject.setObjectName(newName);
                newObject.save();
                return (IDfFolder) newObject;
            } else{
                throw new TDfQAUtilsException("session id or folder path is null");
            }
        }
        catch (DfException dfe)
        {
            throw new TDfQAUtilsException (dfe);
        }

    }
        
    /**
     * Cleanup the folder
     * @param folder - The folder within which all the objects will be deleted. 
     * @throws TDfQAUtilsException
     */
    public static synchronized void cleanup (IDfFolder folder) throws TDfQAUtilsException
    {
        try
		{
            // DfList.append declares DfException, hence the try around this single-folder wrapper.
            IDfList folderList = new DfList();
            folderList.append(folder);
            cleanup(folderList);
		}
		catch (DfException dfe)
		{
			throw new TDfQAUtilsException (dfe);
		}
    }
	

	/**
	 * Cleanup all the folders in the list
	 * @param folderList - The list of folders to cleanup
     * @throws TDfQAUtilsException
	 */
    public static synchronized void cleanup (IDfList folderList) throws TDfQAUtilsException
    {
        try
		{
    		// A null list does nothing and throws nothing.
    		if (folderList != null)
    		{
    			IDfClientX clientX = new DfClientX();
    			IDfDeleteOperation deleteOperation = clientX.getDeleteOperation();
    			// Delete all versions
    			deleteOperation.setVersionDeletionPolicy(2);
    			
    			// The contents of every folder are queued into one delete operation that runs once
    			// after the loop. The folders themselves are not added.
    			int folderCount = folderList.getCount();
    			for (int i=0; i<folderCount; i++)
    			{
	    			IDfFolder folder = (IDfFolder)folderList.get(i);
	    			IDfCollection collection = folder.getContents("r_object_id");
		    		try
		    		{
		    			// Each object is fetched with the session of the folder it was found in.
		    			IDfSession session = folder.getSession();
		    			while (collection.next())
		    			{
		    				deleteOperation.add(session.getObject(collection.getId("r_object_id")));
		    			}
		    		}
		    		finally
		    		{
		    			// The collection is closed even when fetching or queuing an object fails.
		    			if (collection != null) {collection.close();}
		    		}
    			}
    			TDfQAUtilOperation.executeOperation(deleteOperation);
    		}
		}
		catch (DfException dfe)
		{
			throw new TDfQAUtilsException (dfe);
		}
    }
	
    /**
     * Delete the folder
     * @param folder - The folder to delete
     * @throws TDfQAUtilsException
     */
    public static synchronized void delete (IDfFolder folder) throws TDfQAUtilsException
    {
        try
		{
            IDfList folderList = new DfList();
            folderList.append(folder);
            delete(folderList);
		}
		catch (DfException dfe)
		{
			throw new TDfQAUtilsException (dfe);
		}
    }

    /**
     * Delete the list of folders
     * @param folderList - The list of folders to delete
     * @throws TDfQAUtilsException
     */
    public static synchronized void delete (IDfList folderList) throws TDfQAUtilsException
    {
        try
		{
    		if (folderList != null)
    		{
    			IDfClientX clientX = new DfClientX();
    			IDfDeleteOperation deleteOperation = clientX.getDeleteOperation();
    			// Delete all versions
    			deleteOperation.setVersionDeletionPolicy(2);
    			
    			int cnt = folderList.getCount();
    			for (int i=0; i<cnt; i++)
    			{
    				IDfFolder folder = (IDfFolder)folderList.get(i);
    				// Here the folders themselves are queued, again into one operation that runs
    				// once.
    				deleteOperation.add(folder);
    			}

    			TDfQAUtilOperation.executeOperation(deleteOperation);
    		}
		}
		catch (DfException dfe)
		{
			throw new TDfQAUtilsException (dfe);
		}
    }

    
   
}

package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * This class contains utilities for creating, deleting dm_document objects
 *
 *
 */
public class TDfQAUtilDocument
{

	/**
	 * Create a dm_document object
	 * @param session - The session within which the object is created
	 * @param objectName - The name of the object
	 * @param linkTo - The object will be linked to this folder
	 * @return - The dm_document object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument create (IDfSession session, String objectName, String linkTo) throws TDfQAUtilsException
	{
		// The cast holds because the type name passed is always dm_document.
		return (IDfDocument)TDfQAUtilSysObject.create(session, "dm_document", objectName, linkTo);
	}


	/**
	 * Create a dm_document object at the "linkTo" folder and write some content to it
	 * @param session - The session
	 * @param objectName - The object name of the dm_document object
	 * @param linkTo - The path of the folder of interest on which the new object can be created
	 * @param contentValue - the contentValue to write to the dm_document object
	 * @return - The dm_document object that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument create (IDfSession session, String objectName, String linkTo, String contentValue) throws TDfQAUtilsException
	{
		return (IDfDocument)TDfQAUtilSysObject.create(session, "dm_document", objectName, linkTo, contentValue);
	}

	/**
	 * Create a dm_document object at the "linkTo" folder
	 * @param session - The session
	 * @param objectName - The object name of the document
	 * @param linkTo - The folder at which to create the new object
     * @param filePath - the fully qualified path to the file from which to set the content
     * @param contentType - the content type to set on the document
     * @return - the document that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument create (IDfSession session, String objectName, String linkTo, String filePath, String contentType) throws TDfQAUtilsException
	{
		return (IDfDocument)TDfQAUtilSysObject.create(session, "dm_document", objectName, linkTo, filePath, contentType);
	}	
	
	/**
	 * Create a dm_document object at a given "storeName" and "linkTo"
	 * @param session - The session
	 * @param objectName - The object name of the dm_document object
	 * @param linkTo - The path of the folder of interest on which the new object can be created
	 * @param storeName - The storage to use
	 * @return - The dm_document object that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createInStore (IDfSession session, String objectName, String linkTo, String storeName) throws TDfQAUtilsException
	{
		IDfProperties properties = new DfProperties();
		// The storage area is passed as the a_storage_type property and is applied by
		// createWithProperties together with the name.
		properties.put("object_name", objectName);
		properties.put("a_storage_type", storeName);

		return TDfQAUtilDocument.createWithProperties(session, properties, linkTo);
	}	
	
	/**
	 * Create a dm_document object at the "linkTo" folder and write some content to it at a given "storeName"
	 * @param session - The session
	 * @param objectName - The object name of the dm_document object
	 * @param linkTo - The path of the folder of interest on which the new object can be created
     * @param filePath - the fully qualified path to the file from which to set the content
     * @param contentType - the content type to set on the document
 	 * @param storeName - The storage to use
	 * @return - The dm_document object that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createInStore (IDfSession session, String objectName, String linkTo, String filePath, String contentType, String storeName) throws TDfQAUtilsException
	{
		IDfProperties properties = new DfProperties();
		properties.put("object_name", objectName);
		properties.put("a_storage_type", storeName);

		// Same as the store-only overload, except that content is also set from filePath in
		// contentType.
		return TDfQAUtilDocument.createWithProperties(session, properties, linkTo, filePath, contentType);
	}	
	


	/**
	 * Create a dm_document object with some initial properties
	 * @param session - The session
	 * @param properties - The properties that will be set on the object after creation
	 * @param linkTo- The path of the folder of interest on which the new object can be created
	 * @return - The dm_document object that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createWithProperties (IDfSession session, IDfProperties properties, String linkTo) throws TDfQAUtilsException
	{
		return (IDfDocument)TDfQAUtilSysObject.createWithProperties(session, "dm_document", properties, linkTo);
	}


	/**
	 * Create a document type object with some initial properties and with some content
	 * @param session - The session
	 * @param properties - The initial properties
	 * @param linkTo - The path of the folder of interest on which the new object can be created
	 * @param contentValue - The content to write into the file associated with the dm_document object
	 * @return - The dm_document object that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createWithProperties (IDfSession session, IDfProperties properties, String linkTo, String contentValue) throws TDfQAUtilsException
	{
		return (IDfDocument)TDfQAUtilSysObject.createWithProperties(session, "dm_document", properties, linkTo, contentValue);
	}

	/**
	 * Create a document type object with some initial properties and with some content
	 * @param session - The session
	 * @param properties - The initial properties
	 * @param linkTo - The path of the folder of interest on which the new object can be created
     * @param filePath - the fully qualified path to the file from which to set the content
     * @param contentType - the content type to set on the document
	 * @return - The dm_document object that was created
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createWithProperties (IDfSession session, IDfProperties properties, String linkTo, String filePath, String contentType) throws TDfQAUtilsException
	{
		return (IDfDocument)TDfQAUtilSysObject.createWithProperties(session, "dm_document", properties, linkTo, filePath,contentType);
	}

	/**
     * Delete the object
	 * @param object - The dm_document object
     * @param deleteAllVersions - If true all versions will be deleted. Else, just the current will be deleted.
	 * @throws TDfQAUtilsException
	 */
	public static synchronized void delete(IDfDocument object, boolean deleteAllVersions) throws TDfQAUtilsException
	{
		// All delete methods here are static synchronized, so they share the class lock and run
		// one at a time within this JVM. The create methods do not take that lock.
		TDfQAUtilSysObject.delete(object, deleteAllVersions);
	}

	/**
	 * Delete the dm_document object
	 * @param session - The session within which to perform the lookup
     * @param objName - The object name of the object that has to be deleted
	 * @param folderPath - The path of the folder to which the object is linked
     * @param deleteAllVersions - If true all versions will be deleted. Else, just the current will be deleted.
	 * @return - The number of objects deleted
     * @throws TDfQAUtilsException
	 */
	public static synchronized int delete(IDfSession session, String objName, String folderPath, boolean deleteAllVersions) throws TDfQAUtilsException
	{
		return TDfQAUtilSysObject.delete(session, objName, folderPath, deleteAllVersions);
	}

	/**
     * Delete the object
	 * @param session - The session
     * @param objectId - The objectId of the object that has to be deleted
     * @param deleteAllVersions - If true all versions will be deleted. Else, just the current will be deleted.
	 * @throws TDfQAUtilsException
	 */
	public static synchronized void delete(IDfSession session, IDfId objectId, boolean deleteAllVersions) throws TDfQAUtilsException
	{
		TDfQAUtilSysObject.delete(session, objectId, deleteAllVersions);
	}
	
	/**
	 *	Delete objects matching an object qualification
	 * @param session - The session to use to execute the query
     * @param objectQualification - DQL query
     * @return - Number of matching objects deleted
     * @param deleteAllVersions - If true all versions will be deleted. Else, just the current will be deleted.

	 * @throws TDfQAUtilsException
	 */
    public static synchronized int deleteByQualification(IDfSession session, String objectQualification, boolean deleteAllVersions) throws TDfQAUtilsException
    {
    	return TDfQAUtilSysObject.deleteByQualification(session, objectQualification, deleteAllVersions);
    }

    /**
	 * Delete objects belonging to a storage area
	 * @param session - The session within which to perform the deletion
     * @param storeName - The name of the storage area
	 * @throws TDfQAUtilsException
	 */
    public static synchronized void deleteByStore(IDfSession session, String storeName) throws TDfQAUtilsException
    {
   		TDfQAUtilSysObject.deleteByStore(session, storeName);
    }


	/**
	 * Create a 3 level nested VD: root, Child-1 and Child-2, and their children Child-1-1, Child-1-2, Child-2-1 and Child-2-2
	 * @param session - The session
	 * @param rootDocumentName - The object name of the root document
	 * @param folder - The folder in which the root, Child-1, Child-1-1 and Child-2-1 are created
	 * @param distFolder - The folder in which Child-2, Child-1-2 and Child-2-2 are created
	 * @return IDfVirtualDocument - An VDM
	 * @throws TDfQAUtilsException
	 */
	public static IDfVirtualDocument createDistributedVirtual(IDfSession session, String rootDocumentName, IDfFolder folder, IDfFolder distFolder) throws TDfQAUtilsException
	{
		IDfDocument root = null;
		
		try
		{
			// Create the elements
			root = TDfQAUtilDocument.create(session, rootDocumentName, folder.getFolderPath(0));
			// Root, Child-1, Child-1-1 and Child-2-1 go to folder, and the rest go to distFolder.
			// The first path of each folder is used.
			IDfDocument child1 = TDfQAUtilDocument.create(session, "Child-1", folder.getFolderPath(0));
			IDfDocument child2 = TDfQAUtilDocument.create(session, "Child-2", distFolder.getFolderPath(0));
			IDfDocument child1_1 = TDfQAUtilDocument.create(session, "Child-1-1", folder.getFolderPath(0));
			IDfDocument child1_2 = TDfQAUtilDocument.create(session, "Child-1-2", distFolder.getFolderPath(0));
			IDfDocument child2_1 = TDfQAUtilDocument.create(session, "Child-2-1", folder.getFolderPath(0));
			IDfDocument child2_2 = TDfQAUtilDocument.create(session, "Child-2-2", distFolder.getFolderPath(0));
			
			// One virtual document view on the root is used to add the nodes of all three levels.
			IDfVirtualDocument vDoc = root.asVirtualDocument("", false);
			IDfVirtualDocumentNode rootNode = vDoc.getRootNode();
			
			// Add children to the root document
			root.checkout();
			// A null after-node puts Child-1 first. Child-2 is then inserted after Child-1, giving
			// the order Child-1, Child-2.
			IDfVirtualDocumentNode child1Node = vDoc.addNode(rootNode, null, child1.getObjectId(), "", false, false);
			IDfVirtualDocumentNode child2Node = vDoc.addNode(rootNode, child1Node, child2.getObjectId(),"", false, false);
			// Root is checked out before its nodes are added and saved after, so this save commits
			// this level. The same pattern repeats for Child-1 and Child-2.
			root.save();
	
			// Add children to Child-1
			child1.checkout();
			// Child-1's children are added through its node in the root's view, with Child-1
			// itself checked out and saved around them.
			IDfVirtualDocumentNode child1_1Node = vDoc.addNode(child1Node, null, child1_1.getObjectId(), "", false, false);
			vDoc.addNode(child1Node, child1_1Node, child1_2.getObjectId(),"", false, false);
			child1.save();
	
			// Add children to Child-2
			child2.checkout();
			IDfVirtualDocumentNode child2_1Node = vDoc.addNode(child2Node, null, child2_1.getObjectId(), "", false, false);
			vDoc.addNode(child2Node, child2_1Node, child2_2.getObjectId(),"", false, false);
			child2.save();
			
			// Done
			return vDoc;
		}
		catch (DfException dfe)
		{
			// A failure part way through leaves the documents created so far in the repository.
			// Only the exception is wrapped.
			throw new TDfQAUtilsException (dfe);
		}
	}		
	
	/**
	 * Create a microsoft word document without a template
	 * @param session - The session
	 * @param documentName - The name of the document to create
	 * @param parentFolder- The parent to link the object to
	 * @return - The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createWord(IDfSession session, String documentName, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		// With a null template, the document gets the format but no content.
		return TDfQAUtilDocument.createFromTemplate(session, documentName, "msw8", null, parentFolder);
	}
	
	/**
	 * Create a pdf document without a template
	 * @param session - The session
	 * @param documentName - The name of the document to create
	 * @param parentFolder- The parent to link the object to
	 * @return - The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createPdf(IDfSession session, String documentName, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		return TDfQAUtilDocument.createFromTemplate(session, documentName, "pdf", null, parentFolder); 
	}
	
	/**
	 * Create a text document without a template
	 * @param session - The session
	 * @param documentName - The name of the document to create
	 * @param parentFolder- The parent to link the object to
	 * @return - The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createText (IDfSession session, String documentName, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		return TDfQAUtilDocument.createFromTemplate(session, documentName, "text", null, parentFolder);
	}

	/**
	 * Create a microsoft word document from a template in the /Templates folder.
	 * @param session	- The session
	 * @param documentName	- The name of the document to create
	 * @param template	- The object name of the template in /Templates
	 * @param parentFolder	- The parent to link the object to
	 * @return		- The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createWordFromTemplate(IDfSession session, String documentName, String template, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		return TDfQAUtilDocument.createFromTemplate(session, documentName, "msw8", template, parentFolder);
	}
	
	/**
	 * Create a pdf document from a template in the /Templates folder.
	 * @param session	- The session
	 * @param documentName	- The name of the document to create
	 * @param template	- The object name of the template in /Templates
	 * @param parentFolder	--- The parent to link the object to
	 * @return		- The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createPdfFromTemplate(IDfSession session, String documentName, String template, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		return TDfQAUtilDocument.createFromTemplate(session, documentName, "pdf", template, parentFolder);
		
	}
	
	/**
	 * Create a text document from a template in the /Templates folder.
	 * @param session	- The session
	 * @param documentName	- The name of the document to create
	 * @param template	- The object name of the template in /Templates
	 * @param parentFolder	- The parent to link the object to
	 * @return		- The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createTextFromTemplate(IDfSession session, String documentName, String template, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		return TDfQAUtilDocument.createFromTemplate(session, documentName, "text", template, parentFolder);
	}
	
	/**
	 * Create a document from a template, in the specified format. 
	 * @param session - The session
	 * @param documentName - The name of the document to create
	 * @param format - String identifying the format. Refer to formats defined by the server.
	 * @param template - The object name of the template in /Templates, or null for no content
	 * @param parentFolder - The parent to link the object to
	 * @return - The created object
	 * @throws TDfQAUtilsException
	 */
	public static IDfDocument createFromTemplate(IDfSession session, String documentName, String format, String template, IDfFolder parentFolder) throws TDfQAUtilsException
	{
		// Initialize
		IDfDocument doc = null;
		try
		{
			// Unlike create, this builds the object directly on the session and links it by the
			// parent's object id rather than by a path.
			doc = (IDfDocument)session.newObject("dm_document");
			doc.setObjectName(documentName);
			doc.link(parentFolder.getObjectId().toString());
			// A null format leaves the content type unset.
			if (format != null)
			{
				doc.setContentType(format);
			}
			if (template != null)
			{
				// Single quotes are doubled to keep the name inside the DQL string literal
				IDfSysObject templateDoc = (IDfSysObject)session.getObjectByQualification("dm_document where folder ('/Templates') and object_name = '" + template.replace("'", "''") + "'");
				// The template's content is fetched to a local file, and that file becomes the new
				// document's content. A name that no document in /Templates has throws.
				if (templateDoc == null)
					throw new TDfQAUtilsException("Template not found: " + template);
				String fileName = templateDoc.getFile(null);
				doc.setFile(fileName);
			}
			// Nothing is stored until this save, so a failure before it leaves no object behind.
			doc.save();
		}
		catch (DfException dfe)
		{
			throw new TDfQAUtilsException (dfe);
		}
		return doc;
	}
	
}

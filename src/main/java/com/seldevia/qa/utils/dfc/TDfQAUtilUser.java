package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Helpers for creating, changing and deleting dm_user objects.
 */
public class TDfQAUtilUser {

	/**
	 * This value is written to user_source for every user created or changed by the
	 * inline-password methods.
	 */
	public static final String USER_SOURCE_VALUE = "inline password";
	/**
	 * Privilege level used when a group is given without explicit privileges.
	 */
	public static final int DEFAULT_USER_PRIVILEGES = 0;

	/**
	 * Creates a user based on the IDfProperties
	 * 
	 * @param session
	 * @param properties
	 * @return IDfUser
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser createWithProperties(IDfSession session, IDfProperties properties) throws TDfQAUtilsException {

		try {

			// user_name is required. Null or empty throws before the docbase is touched.
			if (properties.getString("user_name") == null || properties.getString("user_name").length() <= 0)
				throw new TDfQAUtilsException("ERROR: user name has no value!");

			// If the user exists, delete
			if (exists(session, properties.getString("user_name")))
				session.getUser(properties.getString("user_name")).destroy();

			// Create the user server side
			return (IDfUser) TDfQAUtilPersistentObject.create(session, "dm_user", properties);
			
		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}
	
	/**
	 * Creates a user
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser create(IDfSession session, String userName, String userLoginName) throws TDfQAUtilsException {

		IDfProperties properties = new DfProperties();
		
		// The OS name and address are both set to userName. Only the login name may differ.
		properties.putString("user_name", userName);
		properties.putString("user_os_name", userName);
		properties.putString("user_address", userName);
		properties.putString("user_login_name", userLoginName);

		return createWithProperties(session, properties);
	}
	
	/**
	 * Creates a user in a group
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @param groupName
	 * @return IDfUser
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser create(IDfSession session, String userName, String userLoginName, String groupName) throws TDfQAUtilsException {

		return create(session, userName, userLoginName, groupName, DEFAULT_USER_PRIVILEGES);
		
	}
	
	/**
	 * Creates a user in a group with the given privileges
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @param groupName
	 * @param userPrivileges
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser create(IDfSession session, String userName, String userLoginName, String groupName, int userPrivileges) throws TDfQAUtilsException {

		IDfProperties properties = new DfProperties();
		
		properties.putString("user_name", userName);
		properties.putString("user_os_name", userName);
		properties.putString("user_address", userName);
		properties.putString("user_login_name", userLoginName);
		// The group name and privileges are stored as user attributes together with the identity
		// fields, in one create call.
		properties.putString("user_group_name", groupName);
		properties.putInt("user_privileges", userPrivileges);

		return createWithProperties(session, properties);
	}
	
	/** Creates a user with a default ACL
	 * 
	 * @param session
	 * @param userName
	 * @param aclName
	 * @param aclOwner
	 * @return A newly created user or a user of the same name with matching acl
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser createWithACL(IDfSession session, String userName, String aclName, String aclOwner) throws TDfQAUtilsException {
		
		try {
			IDfUser user = null;
			
			user = session.getUser(userName);
			
			// The existing user is returned as it is if both the ACL name and the ACL domain match
			// aclName and aclOwner, with null matching null. Otherwise the existing user takes the
			// ACL, or a new dm_user is built.
			if(user!=null &&
			  (aclName == null ? user.getACLName() == null : aclName.equals(user.getACLName())) &&
			  (aclOwner == null ? user.getACLDomain() == null : aclOwner.equals(user.getACLDomain())))
				return user;
			
			if (user == null) {
				user = (IDfUser)session.newObject("dm_user");
				
				user.setUserName(userName);
				user.setString("user_os_name", userName);
				user.setUserAddress(userName);
				
				// The default folder is derived from the user name, so "jdoe" gets "/jdoe".
				user.setDefaultFolder("/" + userName, false);
			}
			
			user.setDefaultACL(aclName);
			if (aclOwner != null)
				user.setString("acl_domain", aclOwner);
			
			user.save();
			
			return user;

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}

	
	/**
	 * Creates a user with inline authentication
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @param userPassword
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser createInline(IDfSession session, String userName, String userLoginName, String userPassword) throws TDfQAUtilsException {

		IDfProperties properties = new DfProperties();
		
		properties.putString("user_name", userName);
		properties.putString("user_os_name", userName);
		properties.putString("user_address", userName);
		properties.putString("user_login_name", userLoginName);
		// The password and USER_SOURCE_VALUE are always set together, so the inline methods create
		// users of the same kind.
		properties.putString("user_password", userPassword);
		properties.putString("user_source", USER_SOURCE_VALUE);

		return createWithProperties(session, properties);
	}
	
	/**
	 * Creates a user with inline authentication in a group
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @param userPassword
	 * @param groupName
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser createInline(IDfSession session, String userName, String userLoginName, String userPassword, String groupName) throws TDfQAUtilsException {

		return createInline(session, userName, userLoginName, userPassword, groupName, DEFAULT_USER_PRIVILEGES);
		
	}
	
	/**
	 * Creates a user with inline authentication in a group with the given privileges
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @param userPassword
	 * @param groupName
	 * @param userPrivileges
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser createInline(IDfSession session, String userName, String userLoginName, String userPassword, String groupName, int userPrivileges) throws TDfQAUtilsException {

		IDfProperties properties = new DfProperties();
		
		properties.putString("user_name", userName);
		properties.putString("user_os_name", userName);
		properties.putString("user_address", userName);
		properties.putString("user_login_name", userLoginName);
		properties.putString("user_password", userPassword);
		properties.putString("user_source", USER_SOURCE_VALUE);
		properties.putString("user_group_name", groupName);
		properties.putInt("user_privileges", userPrivileges);

		return createWithProperties(session, properties);
	}

	
	/** Creates a user with inline authentication and an ACL
	 * 
	 * @param session
	 * @param userName
	 * @param userLoginName
	 * @param userPassword
	 * @param aclName
	 * @param aclOwner
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static IDfUser createInlineWithACL(IDfSession session, String userName, String userLoginName, String userPassword, String aclName, String aclOwner) throws TDfQAUtilsException {
		
		IDfProperties properties = new DfProperties();
		
		properties.putString("user_name", userName);
		properties.putString("user_os_name", userName);
		properties.putString("user_address", userName);
		properties.putString("user_login_name", userLoginName);
		properties.putString("user_password", userPassword);
		properties.putString("user_source", USER_SOURCE_VALUE);
		properties.putString("acl_name", aclName);
		properties.putString("acl_domain", aclOwner);

		return createWithProperties(session, properties);

	}

	
	/**
	 * Set an attribute for a user
	 * 
	 * @param session
	 * @param userName
	 * @param attributeName
	 * @param attributeValue
	 * @throws TDfQAUtilsException
	 */
	public static void setAttr(IDfSession session, String userName, String attributeName, IDfValue attributeValue) throws TDfQAUtilsException {
		
		
		try {
			
			IDfUser user = session.getUser(userName);
			
			// An unknown user name throws instead of returning silently.
			if (user == null)
				throw new TDfQAUtilsException("User not found: " + userName);
			
			IDfProperties properties = new DfProperties();
			// The single value is wrapped in a properties set so the same setValues path serves
			// both setAttr and setAttrs.
			properties.putValue(attributeName, attributeValue);
			
			user = (IDfUser)TDfQAUtilPersistentObject.setValues(user, properties);
			
			// Nothing is persisted until this save. If the save fails, the change stays only on
			// the fetched object.
			user.save();
			
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Set attributes for a user
	 * 
	 * @param session
	 * @param userName
	 * @param properties
	 * @throws TDfQAUtilsException
	 */
	public static void setAttrs(IDfSession session, String userName, IDfProperties properties) throws TDfQAUtilsException {
		
		try {
			
			IDfUser user = session.getUser(userName);
			
			if (user == null)
				throw new TDfQAUtilsException("User not found: " + userName);
			
			user = (IDfUser)TDfQAUtilPersistentObject.setValues(user, properties);
			
			user.save();
			
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}
	
	/** Set the privileges for a user
	 * 
	 * @param session
	 * @param userName
	 * @param userPrivileges
	 * @throws TDfQAUtilsException
	 */
	public static void setPrivileges(IDfSession session, String userName, int userPrivileges) throws TDfQAUtilsException {
		
		// The privilege number is passed as its decimal string, so 16 is sent as "16".
		IDfValue userPriv = new DfValue(String.valueOf(userPrivileges));
		setAttr(session, userName, "user_privileges", userPriv);
		
	}
	
	/** Set the XPrivileges for a user
	 * 
	 * @param session
	 * @param userName
	 * @param userXPrivileges
	 * @throws TDfQAUtilsException
	 */
	public static void setXPrivileges(IDfSession session, String userName, int userXPrivileges) throws TDfQAUtilsException {
		
		IDfValue userPriv = new DfValue(String.valueOf(userXPrivileges));
		setAttr(session, userName, "user_xprivileges", userPriv);
		
	}
	
	/** Set the address for a user
	 * 
	 * @param session
	 * @param userName
	 * @param userAddress
	 * @throws TDfQAUtilsException
	 */
	public static void setAddress(IDfSession session, String userName, String userAddress) throws TDfQAUtilsException {
		
		IDfValue userAdd = new DfValue(userAddress);
		setAttr(session, userName, "user_address", userAdd);
		
	}
	
	/**
	 * Set inline password for a user
	 * 
	 * @param session
	 * @param userName
	 * @param userPassword
	 * @throws TDfQAUtilsException
	 */
	public static void setInline(IDfSession session, String userName, String userPassword) throws TDfQAUtilsException {
		
		IDfProperties properties = new DfProperties();
		properties.putString("user_password", userPassword);
		// The password and user_source are written in one save, so the user never holds one
		// without the other.
		properties.putString("user_source", USER_SOURCE_VALUE);

		setAttrs(session, userName, properties);
		
	}
	
	/**
	 * Delete user by user_name
	 * 
	 * @param session
	 * @param userName
	 * @throws TDfQAUtilsException
	 */
	public static synchronized void delete(IDfSession session, String userName) throws TDfQAUtilsException {
		
		try {
			IDfUser userObj = session.getUser(userName);
			if (userObj == null)
				throw new TDfQAUtilsException("User not found: " + userName);
			userObj.destroy();
		}catch(DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}
	
	/**
	 * Check if a user with the given user_name exists in the docbase
	 * 
	 * @param session
	 * @param userName
	 * @return
	 * @throws TDfQAUtilsException
	 */
	public static boolean exists(IDfSession session, String userName) throws TDfQAUtilsException {
		// Existence is tested on dm_user.user_name, the same key used by createWithProperties and
		// delete.
		return TDfQAUtilPersistentObject.exists(session, "dm_user", "user_name", userName);
	}
	
	
	

}

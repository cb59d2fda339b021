package com.seldevia.qa.utils.dfc;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPermit;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Static helpers for creating ACLs, granting and revoking permits on an IDfACL or a sysobject, and
 * switching the repository security mode. The string constants are the only permit names grant and
 * revoke recognise; getPermitType turns each into the numeric type set on the IDfPermit.
 */
public class TDfQAUtilACL {

	/**
	 * Predefined permit name for Access Permit.
	 */
	public final static String ACCESS_PERMIT = "AccessPermit";

	/**
	 * Predefined permit name for Extended Permit.
	 */
	public final static String EXTENDED_PERMIT = "ExtendedPermit";

	/**
	 * Predefined permit name for Application Permit.
	 */
	public final static String APPLICATION_PERMIT = "ApplicationPermit";

	/**
	 * Predefined restriction name for Access Restriction.
	 */
	public final static String ACCESS_RESTRICTION = "AccessRestriction";

	/**
	 * Predefined permit name for Extended Restriction.
	 */
	public final static String EXTENDED_RESTRICTION = "ExtendedRestriction";

	/**
	 * Predefined permit name for Application Restriction.
	 */
	public final static String APPLICATION_RESTRICTION = "ApplicationRestriction";

	/**
	 * Predefined permit name for Required Group.
	 */
	public final static String REQUIRED_GROUP = "RequiredGroup";

	/**
	 * Predefined permit name for Required Group Set.
	 */
	public final static String REQUIRED_GROUP_SET = "RequiredGroupSet";

	// ACL utils

	/**
	 * Method creates a new ACL
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param propObj
	 *            IDfProperties object which may have following keys:
	 *            {object_name, title, owner_name, acl_class, etc}
	 * 
	 * @return DFC IDfACL instance
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static IDfACL createWithProperties(IDfSession session,
			IDfProperties propObj) throws TDfQAUtilsException {

		try {
			// Both owner_name and object_name must be present and non-empty, because the duplicate
			// check below looks the ACL up by exactly that pair. A missing key fails here, before
			// any server call.
			if (propObj.getString("owner_name") == null || propObj.getString("owner_name").length() <= 0
                || propObj.getString("object_name") == null || propObj.getString("object_name").length() <= 0) {
				throw new TDfQAUtilsException(
						"ERROR: acl_domain or object_name has no value!");
			}

			// An existing ACL with the same owner and name stops creation with TDfQAUtilsException
			// instead of producing a second ACL.
			if (exists(session, propObj.getString("owner_name"), propObj
					.getString("object_name"))) {
				throw new TDfQAUtilsException("Object already exist!");
			}

			// The whole propObj, not only the two keys checked above, is passed to the generic
			// creator for the new dm_acl.
			return (IDfACL) TDfQAUtilPersistentObject.create(session, "dm_acl",
					propObj);

		} catch (DfException e) {
			// Server errors reach callers as TDfQAUtilsException, the only checked exception this
			// method declares.
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method creates a new acl
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param objectName
	 *            ACL name
	 * @param domain
	 *            owner name
	 * 
	 * @return DFC IDfACL instance
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static IDfACL create(IDfSession session, String objectName,
			String domain) throws TDfQAUtilsException {

		// Neither value is checked here; createWithProperties rejects a null or empty name or
		// owner.
		IDfProperties props = new DfProperties();
		props.putString("object_name", objectName);
		props.putString("owner_name", domain);

		return createWithProperties(session, props);

	}

	/**
	 * Method creates a new globally managed acl
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param objectName
	 *            ACL name
	 * @param domain
	 *            owner name
	 * 
	 * @return DFC IDfACL instance
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static IDfACL createGlobal(IDfSession session, String objectName,
			String domain) throws TDfQAUtilsException {

		IDfProperties props = new DfProperties();
		props.putString("object_name", objectName);
		props.putString("owner_name", domain);
		// Same as create except that globally_managed is set to true in the properties of the new
		// ACL.
		props.putBoolean("globally_managed", true);

		return createWithProperties(session, props);

	}

	/**
	 * Method grants an access permit to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit level, e.g. RELATE, VERSION
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantAccessPermit(IDfACL aclObject, String accessorName,
			String permitValue) throws TDfQAUtilsException {

		// Each wrapper below only fixes the permit name. Accessor and value go to grant or revoke
		// unchanged, so the value must be one the server accepts for that permit type.
		grant(aclObject, accessorName, TDfQAUtilACL.ACCESS_PERMIT, permitValue);
	}

	/**
	 * Method grants am extended permit to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantExtendedPermit(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		grant(aclObject, accessorName, TDfQAUtilACL.EXTENDED_PERMIT,
				permitValue);
	}

	/**
	 * Method grants an application permit to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantApplicationPermit(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		grant(aclObject, accessorName, TDfQAUtilACL.APPLICATION_PERMIT,
				permitValue);
	}

	/**
	 * Method grants an access restriction to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name, e.g. DF_READ_RESTRICTION, DF_WRITE_RESTRICTION
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantAccessRestriction(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		// Restrictions take the same grant path as permits; only the type code differs, 3 to 5
		// instead of 0 to 2.
		grant(aclObject, accessorName, TDfQAUtilACL.ACCESS_RESTRICTION,
				permitValue);
	}

	/**
	 * Method grants an extended restriction to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantExtendedRestriction(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		grant(aclObject, accessorName, TDfQAUtilACL.EXTENDED_RESTRICTION,
				permitValue);
	}

	/**
	 * Method grants an application restriction to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantApplicationRestriction(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		grant(aclObject, accessorName, TDfQAUtilACL.APPLICATION_RESTRICTION,
				permitValue);
	}

	/**
	 * Method grants required group to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantRequiredGroup(IDfACL aclObject, String accessorName)
			throws TDfQAUtilsException {

		// Required groups carry no permit value, so the overload that never calls setPermitValue
		// is used. The same holds for the required group set and for the matching revoke wrappers.
		grant(aclObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP);
	}

	/**
	 * Method grants required group set to a user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantRequiredGroupSet(IDfACL aclObject,
			String accessorName) throws TDfQAUtilsException {

		grant(aclObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP_SET);
	}

	/**
	 * Method revokes a user/group's access permit
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit level
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeAccessPermit(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		// Each revoke wrapper passes the same permit name as its grant counterpart, so a grant and
		// its revoke always resolve to the same type code.
		revoke(aclObject, accessorName, TDfQAUtilACL.ACCESS_PERMIT, permitValue);
	}

	/**
	 * Method revokes a user/group's extended permit
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeExtendedPermit(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.EXTENDED_PERMIT,
				permitValue);
	}

	/**
	 * Method revokes a user/group's application permit
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeApplicationPermit(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.APPLICATION_PERMIT,
				permitValue);
	}

	/**
	 * Method revokes a user/group's access restriction
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeAccessRestriction(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.ACCESS_RESTRICTION,
				permitValue);
	}

	/**
	 * Method revokes a user/group's extended restriction
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeExtendedRestriction(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.EXTENDED_RESTRICTION,
				permitValue);
	}

	/**
	 * Method revokes a user/group's application restriction
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeApplicationRestriction(IDfACL aclObject,
			String accessorName, String permitValue)
			throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.APPLICATION_RESTRICTION,
				permitValue);
	}

	/**
	 * Method revokes required group from an user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeRequiredGroup(IDfACL aclObject,
			String accessorName) throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP);
	}

	/**
	 * Method revokes required group set from an user/group
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeRequiredGroupSet(IDfACL aclObject,
			String accessorName) throws TDfQAUtilsException {

		revoke(aclObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP_SET);
	}

	// SysObject ACL utils

	/**
	 * Method grants an access permit to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit level, e.g. RELATE, VERSION
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantAccessPermit(IDfSysObject sysObject, String accessorName,
			String permitValue) throws TDfQAUtilsException {

		// These overloads take the sysobject itself and call its grantPermit or revokePermit
		// instead of an IDfACL's. Otherwise they mirror the IDfACL versions above.
		grant(sysObject, accessorName, TDfQAUtilACL.ACCESS_PERMIT, permitValue);
	}

	/**
	 * Method grants am extended permit to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantExtendedPermit(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.EXTENDED_PERMIT,
				permitValue);
	}

	/**
	 * Method grants an application permit to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantApplicationPermit(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.APPLICATION_PERMIT,
				permitValue);
	}

	/**
	 * Method grants an access restriction to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name, e.g. DF_READ_RESTRICTION, DF_WRITE_RESTRICTION
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantAccessRestriction(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.ACCESS_RESTRICTION,
				permitValue);
	}

	/**
	 * Method grants an extended restriction to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantExtendedRestriction(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.EXTENDED_RESTRICTION,
				permitValue);
	}

	/**
	 * Method grants an application restriction to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantApplicationRestriction(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.APPLICATION_RESTRICTION,
				permitValue);
	}

	/**
	 * Method grants required group to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantRequiredGroup(IDfSysObject sysObject, String accessorName)
			throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP);
	}

	/**
	 * Method grants required group set to a user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grantRequiredGroupSet(IDfSysObject sysObject,
			String accessorName) throws TDfQAUtilsException {

		grant(sysObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP_SET);
	}

	/**
	 * Method revokes a user/group's access permit, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit level
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeAccessPermit(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.ACCESS_PERMIT, permitValue);
	}

	/**
	 * Method revokes a user/group's extended permit, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC sysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeExtendedPermit(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.EXTENDED_PERMIT,
				permitValue);
	}

	/**
	 * Method revokes a user/group's application permit, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeApplicationPermit(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.APPLICATION_PERMIT,
				permitValue);
	}

	/**
	 * Method revokes a user/group's access restriction, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeAccessRestriction(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.ACCESS_RESTRICTION,
				permitValue);
	}

	/**
	 * Method revokes a user/group's extended restriction, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeExtendedRestriction(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.EXTENDED_RESTRICTION,
				permitValue);
	}

	/**
	 * Method revokes a user/group's application restriction, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitValue
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeApplicationRestriction(IDfSysObject sysObject,
			String accessorName, String permitValue) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.APPLICATION_RESTRICTION,
				permitValue);
	}

	/**
	 * Method revokes required group from an user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeRequiredGroup(IDfSysObject sysObject,
			String accessorName) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP);
	}

	/**
	 * Method revokes required group set from an user/group, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revokeRequiredGroupSet(IDfSysObject sysObject,
			String accessorName) throws TDfQAUtilsException {

		revoke(sysObject, accessorName, TDfQAUtilACL.REQUIRED_GROUP_SET);
	}

	/**
	 * Method grants specific permit value/type to an accessor
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grant(IDfACL aclObject, String accessorName,
			String permitName) throws TDfQAUtilsException {

		// A new IDfPermit is built on every call, so no permit state is shared between calls or
		// threads.
		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			// permitName is matched case-insensitively. A null name throws NullPointerException
			// inside getPermitType; that is outside the DfException handler, so it is not wrapped.
			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			// This method does not save aclObject; the grant persists only once the caller saves
			// the ACL.
			aclObject.grantPermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}

	/**
	 * Method grants specific permit value/type to an accessor
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * @param permitValue
	 *            permit value
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grant(IDfACL aclObject, String accessorName,
			String permitName, String permitValue) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			permit.setPermitValue(permitValue);
			aclObject.grantPermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method grants specific permit value/type to an accessor, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grant(IDfSysObject sysObject, String accessorName,
			String permitName) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			// As with the IDfACL overloads, nothing is saved here; the caller saves the sysobject
			// to persist the change.
			sysObject.grantPermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method grants specific permit value/type to an accessor, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * @param permitValue
	 *            permit value
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void grant(IDfSysObject sysObject, String accessorName,
			String permitName, String permitValue) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			permit.setPermitValue(permitValue);
			sysObject.grantPermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}
	}

	/**
	 * Method revokes specific permit value/type from an accessor
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revoke(IDfACL aclObject, String accessorName,
			String permitName) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			// Revoke builds the permit the same way grant does, so a permit name is resolved to
			// the same type code in both.
			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			// Not saved here either; the revocation reaches the server only after the caller saves
			// aclObject.
			aclObject.revokePermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method revokes specific permit value/type from an accessor
	 * 
	 * @param aclObject
	 *            DFC IDfACL object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * @param permitValue
	 *            permit value
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revoke(IDfACL aclObject, String accessorName,
			String permitName, String permitValue) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			permit.setPermitValue(permitValue);
			// Here the permit passed to revokePermit carries the accessor, the type and this value
			// together.
			aclObject.revokePermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method revokes specific permit value/type from an accessor
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revoke(IDfSysObject sysObject, String accessorName,
			String permitName) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			sysObject.revokePermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	/**
	 * Method revokes specific permit value/type from an accessor, upon any type of SysObject
	 * 
	 * @param sysObject
	 *            DFC SysObject object
	 * @param accessorName
	 *            user/group name
	 * @param permitName
	 *            permit name
	 * @param permitValue
	 *            permit value
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void revoke(IDfSysObject sysObject, String accessorName,
			String permitName, String permitValue) throws TDfQAUtilsException {

		IDfClientX clientX = new DfClientX();
		IDfPermit permit = clientX.getPermit();

		try {

			permit.setPermitType(getPermitType(permitName));
			permit.setAccessorName(accessorName);
			permit.setPermitValue(permitValue);
			sysObject.revokePermit(permit);

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	// maps a permit name to its numeric DFC permit type; unknown names map to 0
	private static int getPermitType(String permitName) {

		int permitNum = 0;

		// The checks are separate ifs rather than else-if, but the constants all differ, so at
		// most one matches and their order does not matter. Codes run 0 to 7 in the order the
		// constants are declared, and a new name needs its own code here. Because unknown names
		// also give 0, a misspelled name is treated as an access permit without any error.
		if (permitName.equalsIgnoreCase(TDfQAUtilACL.ACCESS_PERMIT)) {
			permitNum = 0;
		}
		if (permitName.equalsIgnoreCase(TDfQAUtilACL.EXTENDED_PERMIT)) {
			permitNum = 1;
		}
		if (permitName.equalsIgnoreCase(TDfQAUtilACL.APPLICATION_PERMIT)) {
			permitNum = 2;
		}

		if (permitName.equalsIgnoreCase(TDfQAUtilACL.ACCESS_RESTRICTION)) {
			permitNum = 3;
		}
		if (permitName.equalsIgnoreCase(TDfQAUtilACL.EXTENDED_RESTRICTION)) {
			permitNum = 4;
		}
		if (permitName.equalsIgnoreCase(TDfQAUtilACL.APPLICATION_RESTRICTION)) {
			permitNum = 5;
		}

		if (permitName.equalsIgnoreCase(TDfQAUtilACL.REQUIRED_GROUP)) {
			permitNum = 6;
		}
		if (permitName.equalsIgnoreCase(TDfQAUtilACL.REQUIRED_GROUP_SET)) {
			permitNum = 7;
		}

		return permitNum;
	}

	/**
	 * Method switch security mode to either ACL or folder security
	 * 
	 * @param session
	 *            DFC IDfSession object
	 * @param secMode
	 *            Security Mode. e.g. acl or folder
	 * 
	 * @throws TDfQAUtilsException
	 */

	public static void setSecurityMode(IDfSession session, String secMode)
			throws TDfQAUtilsException {

		try {
			// The docbase config is read and changed through this session's own object. secMode is
			// written as given, with no check against acl or folder.
			IDfSysObject docBaseCfg = (IDfSysObject) session.getDocbaseConfig();

			docBaseCfg.setString("security_mode", secMode);
			docBaseCfg.save();

			// After the save, reInit reinitialises this session against the same repository so it
			// uses the new security mode. Other open sessions are not reinitialised here.
			session.reInit(session.getDocbaseName());

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

	// internal utils

	private static boolean exists(IDfSession session, String aclDomain,
			String aclName) throws TDfQAUtilsException {

		IDfACL aclObject;

		try {
			// A null result means no ACL with that domain and name exists. A server failure is not
			// read as absence; it is thrown as TDfQAUtilsException.
			aclObject = session.getACL(aclDomain, aclName);

			if (aclObject == null) {
				return false;
			} else {
				return true;
			}

		} catch (DfException e) {
			throw new TDfQAUtilsException(e);
		}

	}

}

package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfDocbaseMap;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.util.HashMap;

/**
 * 
 * This class contains utilities for connecting to and disconnecting from a docbase
 *         
 * <br><br>There are two types of connections
 *         <ul>
 *         <li>Managed connections, which are obtained from a session manager cached per login info:
 *  				<ul>
 *  				<li><b>Unshared</b>: session = sessionManager.newSession(docbase)
 *  				<li><b>Shared</b>: session = sessionManager.getSession(docbase)
 *					</ul>
 *         <li>Unmanaged connections, which are obtained as follows:
 *				<ul>
 * 				<li><b>Unshared</b>: session = DfClient.getLocalClient().newSession(docbase, loginInfo)
 * 				<li><b>Shared</b>: session = DfClient.getLocalClient().getSharedSession(docbase, loginInfo, "JavaDfcTest")
 * 				</ul>
 *         </ul>
 * For shared connections, typically one object is created and cached for future use. Hence the caller <i>should not</i> call <code>disconnect()</code>
 * such connections. Likewise, it is equally important that the caller calls <code>disconnect</code> for an unshared sessions. For this reason
 * co-location of the call that creates the connection and the call that destroys the connection is absolutely essential.
 * 
 * Example 1:
 *		<code>
 *	
 *			IDfLoginInfo loginInfo = new DfLoginInfo();
 *			loginInfo.setPassword("&lt;password&gt;");
 *			session = DfClient.getLocalClient().getSharedSession("qa_repo_1", loginInfo, "JavaDfcTest");
 *		</code>
 *
 * Example 2:
 *		<code>
 *			IDfSession session = TDfQAUtilConnection.connectSharedManaged(docbase, loginInfo, null);
 *			...
 *			do useful work
 *			...
 *			// You may choose not to do this call since the call to connect() will return the cached copy. Not calling disconnect() 
 *			// is the default behavior for shared connections
 *			TDfQAUtilConnection.disconnect(session);
 *		</code>
 *
 * Example 3:
 *		<code>
 *			IDfSession session = TDfQAUtilConnection.connectUnmanaged(docbase, loginInfo, null);
 *					
 *			...
 *			do useful work
 *			...
 *			TDfQAUtilConnection.disconnect(session);
 *		</code>
 *
 *
 **/

public class TDfQAUtilConnection
{
	// I will cache every session manager used to create a session so that I can disconnect using the same session that I used to create the "session"

	// hashmap key - IDfLoginInfo, value - DfSessionManager pair  (value may have many sessions)
	private static HashMap<IDfLoginInfo,IDfSessionManager> s_SessionManagers = new HashMap<IDfLoginInfo,IDfSessionManager>();
	// hashmap key - IDfSession, value - DfSesssionManager pair  (I use only this for disconnect()
	private static HashMap<IDfSession,IDfSessionManager> s_Sessions		   = new HashMap<IDfSession,IDfSessionManager>();


	/**
	 * The docbroker map holds host_name and port_number as parallel repeating attributes. Value i
	 * of one belongs with value i of the other, and getDocbrokerPortNumber relies on that.
	 */
	private static final String s_host_name 		= "host_name";
	private static final String s_port_number 	= "port_number";

	
	/**
	 * Connect to a docbase
	 * Cannot connect to federations
	 * @param docbase: The name of the docbase
	 * @param user: The user name to be used for the login
	 * @param password: The password (can be null) for the login
	 * @param shared - Connection is shared if and only if (shared == true)
	 * @param  managed - Manage the session if and only if (managed == true)
	 * @return An IDfSession
	 * @throws DfException - in case of exception
	 */
	public static IDfSession connect(String docbase, String user, String password, boolean shared, boolean managed) throws DfException
	{
		// A null domain leaves the domain of the new login info unset.
		return connect(docbase, user, password, null, shared, managed);
	}


	/**
	 * Connect to a docbase
	 * Cannot connect to federations
	 * @param docbase: The name of the docbase
	 * @param user: The user name to be used for the login
	 * @param password: The password (can be null) for the login
     * @param domain - the domain name for the login
	 * @param shared - Connection is shared if and only if (shared == true)
	 * @param  managed - Manage the session if and only if (managed == true)
	 * @return An IDfSession
	 * @throws DfException - in case of exception
	 */
	public static IDfSession connect(String docbase, String user, String password, String domain, boolean shared, boolean managed) throws DfException
	{
		// Initialize
		IDfLoginInfo loginInfo = new DfLoginInfo();
		// Password may be null. A new login info object is built on every call.
		loginInfo.setPassword(password);
		loginInfo.setUser(user);
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}

		// Done
		return connect(docbase, loginInfo, shared, managed);
	}
	
	/**
	 * Connect to a docbase
	 * Cannot connect to federations
	 * @param docbase: The name of the docbase
	 * @param loginInfo - login credentials
	 * @param shared - Connection is shared if and only if (shared == true)
	 * @param  managed - Manage the session if and only if (managed == true)
	 * @return An IDfSession
	 * @throws DfException - in case of exception
	 */
	public static IDfSession connect(String docbase, IDfLoginInfo loginInfo, boolean shared, boolean managed) throws DfException
	{
		// Initialize
		IDfSession sess = null;
		IDfClient dfc = DfClient.getLocalClient();
		
		// Managed connections
		if (managed)
		{
			// Get the session manager from the cache (if it exists) and if not the create a new session manager and identity
			IDfSessionManager sessionManager = s_SessionManagers.get(loginInfo);
			// Session managers are cached per login info, so one manager can serve several
			// docbases for the same credentials.
			if (sessionManager == null)
			{
				sessionManager = dfc.newSessionManager();
				s_SessionManagers.put(loginInfo, sessionManager);
			}
			// An identity already set for this docbase on the cached manager is kept and never
			// replaced.
			if (sessionManager.getIdentity(docbase) == null)
			{
				sessionManager.setIdentity(docbase, loginInfo);
			}
			
			// Get a session from the session manager
			if (!shared)
			{
				// newSession gives a session for this caller alone, which must be handed back
				// through disconnect. getSession may hand out one that the manager shares with
				// other callers.
				sess = sessionManager.newSession(docbase);
			}
			else
			{
				sess = sessionManager.getSession(docbase);
			}
			
			// Set the session scope appropriately
			if (docbase.indexOf('@') != -1)
			{
				// Remove the @ character
				String docbaseSubString = docbase.substring(0, docbase.indexOf('@'));
				// For a name such as "repo1@host1", only "repo1" is compared and used as the
				// scope. The scope is changed only when the session reports a different docbase
				// name.
				if (!sess.getDocbaseName().equals(docbaseSubString))
				{
					sess.setDocbaseScope(docbaseSubString);
				}
			}			
			else if (!sess.getDocbaseName().equals(docbase))
			{
				// For a plain docbase name, the session is rescoped only if it is on a different
				// docbase.
				sess.setDocbaseScope(docbase);
			}	
				
			// Cache the session and the session manager that created it so that we can later use it in disconnect
			s_Sessions.put(sess, sessionManager);
		}
		
		// Unmanaged connections
		else
		{
			// Unmanaged sessions are not recorded in s_Sessions, so disconnect closes them with
			// IDfSession.disconnect.
			if (!shared)
			{
				sess = dfc.newSession(docbase, loginInfo);
			}
			else
			{
				// Every shared unmanaged session made here uses the same fixed key "JavaDfcTest".
				sess = dfc.getSharedSession(docbase, loginInfo, "JavaDfcTest");
			}			
		}
		
		// Done
		return sess;
	}
	
	/**
	 * Connect to a docbase
	 * Cannot connect to federations
	 * @param docbase: The name of the docbase
	 * @param loginInfo - login credentials
     * @param domain  - the domain name, can be null optional
	 * @param shared - Connection is shared if and only if (shared == true)
	 * @param  managed - Manage the session if and only if (managed == true)
	 * @return An IDfSession
	 * @throws DfException - in case of exception
	 * @throws TDfQAUtilsException - in case of exception
	 */
	public static IDfSession connect(String docbase, IDfLoginInfo loginInfo, String domain, boolean shared, boolean managed) throws DfException, TDfQAUtilsException
	{
		// A null login info is rejected here, before either the managed or the unmanaged branch is
		// reached.
		if (loginInfo == null)
		{
			throw new TDfQAUtilsException("loginInfo parameter required");
		}
		if (domain != null)
		{
			// The domain is written into the caller's login info object, so it stays set after
			// this call returns.
			loginInfo.setDomain(domain);
		}
		return connect(docbase, loginInfo, shared, managed);
	}
	

	/**
	 * Get a shared managed session
	 * @param docbase - The docbase to which to connect
	 * @param loginInfo - login credentials
     * @param domain - the domain portion of loginInfo optional, can be null
	 * @return Shared and managed IDfSession
	 * @throws DfException
	 * @throws TDfQAUtilsException
	 */
	public static IDfSession connectSharedManaged(String docbase, IDfLoginInfo loginInfo, String domain) throws DfException, TDfQAUtilsException
	{
		// Same checks as the general connect overload, then fixed to shared and managed.
		if (loginInfo == null)
		{
			throw new TDfQAUtilsException("loginInfo parameter required");
		}
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}
		return connect(docbase, loginInfo, true, true);
	}

	/**
	 * Get a shared managed session
	 * @param docbase - The docbase to which to connect
	 * @param user - the name of the user
	 * @param password - Password for the user
	 * @param domain - the domain portion of loginInfo optional, can be null
	 * @return Shared and managed IDfSession
	 * @throws DfException
	 */
	public static IDfSession connectSharedManaged(String docbase, String user, String password, String domain) throws DfException
	{
		// Initialize
		IDfLoginInfo loginInfo = new DfLoginInfo();
		// No null check is needed because the login info is built locally, which is why no
		// TDfQAUtilsException is declared.
		loginInfo.setPassword(password);
		loginInfo.setUser(user);
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}

		// connect
		return connect(docbase, loginInfo, true, true);
	}


	/**
	 * Connect to an unshared and unmanaged session
	 * @param docbase - The docbase
	 * @param loginInfo - login credentials
     * @param domain - the domain portion of loginInfo optional, can be null
	 * @return - An unshared and unmanaged session
	 * @throws DfException
	 */
	public static IDfSession connectUnmanaged(String docbase, IDfLoginInfo loginInfo, String domain) throws DfException, TDfQAUtilsException
	{
		if (loginInfo == null)
		{
			throw new TDfQAUtilsException("loginInfo parameter required");
		}
		
		// Initialize
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}
		// Fixed to unshared and unmanaged. The caller owns the session and must disconnect it.
		return connect(docbase, loginInfo, false, false);
	}


	/**
	 * Connect to an unshared and unmanaged session
	 * @param docbase - The docbase
	 * @param user - the name of the user
	 * @param password - Password for the user
     * @param domain - the domain portion of loginInfo optional, can be null
	 * @return - An unshared and unmanaged session
	 * @throws DfException
	 */
	public static IDfSession connectUnmanaged(String docbase, String user, String password, String domain) throws DfException
	{
		// Initialize
		IDfLoginInfo loginInfo = new DfLoginInfo();
		loginInfo.setPassword(password);
		loginInfo.setUser(user);
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}

		// connect
		return connect(docbase, loginInfo, false, false);
	}

	/**
	 * Get an unshared managed session
	 * @param docbase - docbase 
	 * @param loginInfo - login credentials
     * @param domain - the domain portion of loginInfo optional, can be null
	 * @return an unshared managed session
	 * @throws DfException
	 * @throws TDfQAUtilsException
	 */
	public static IDfSession connectManaged(String docbase, IDfLoginInfo loginInfo, String domain) throws DfException, TDfQAUtilsException
	{
		if (loginInfo == null)
		{
			throw new TDfQAUtilsException("loginInfo parameter required");
		}
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}
		// Fixed to unshared and managed. The release goes through disconnect, which finds the
		// manager in s_Sessions.
		return connect(docbase, loginInfo, false, true);
	}
	
	/**
	 * Get an unshared managed session
	 * @param docbase - docbase
	 * @param user - the name of the user
	 * @param password - Password for the user
     * @param domain - the domain portion of loginInfo optional, can be null
	 * @return an unshared managed session
	 * @throws DfException
	 */
	public static IDfSession connectManaged(String docbase, String user, String password, String domain) throws DfException
	{
		// Initialize
		IDfLoginInfo loginInfo = new DfLoginInfo();
		loginInfo.setPassword(password);
		loginInfo.setUser(user);
		if (domain != null)
		{
			loginInfo.setDomain(domain);
		}

		// connect
		return connect(docbase, loginInfo, false, true);
	}

	/**
	 * Disconnect (cancel a shared session or disconnect from an unshared session) the session. 
	 * @param sess - Session
	 * @throws DfException
	 */
	public static void disconnect(IDfSession sess) throws DfException
	{
		// Initialize; the session is no longer kept once it is released
		IDfSessionManager sessionManager = s_Sessions.remove(sess);
		
		// Release the session.
		if (sessionManager != null)
		{
			// A session found in s_Sessions came from a managed connect and goes back to the
			// manager that created it.
			sessionManager.release(sess);
		}
		else
		{
			// Reached for unmanaged sessions and for any session not made by a managed connect in
			// this class.
			sess.disconnect();
		}
	}

	/**
	 * Get all the docbases in the enterprise belonging to all docbrokers (including the federations)
	 * Cannot connect to federations
	 * @return DfList object containing all the available docbases
	 * @throws DfException
	 * @throws TDfQAUtilsException
	 */
	public static DfList getDocbaseList() throws DfException, TDfQAUtilsException
	{
		// Each docbroker is asked in turn and its docbases are appended without checking for
		// repeats. A docbase known to two brokers therefore appears twice.
		DfList list = getDocbrokerList();
		// The ports stand in the same order as the docbrokers, so two brokers on one host each
		// keep their own.
		DfList portNumbers = getDocbrokerPortNumbers();
		int count = list.getCount();
		DfList docbaseList = new DfList();

		for (int i=0; i<count; i++)
		{
			String docbrokerName = list.getString(i);
			String portNumber = String.valueOf(portNumbers.getInt(i));
	        IDfDocbaseMap docbases = DfClient.getLocalClient().getDocbaseMapEx("", docbrokerName,
	                portNumber);
			// getDocbaseCount bounds the index into the repeating r_docbase_name attribute.
			int docbaseCount = docbases.getDocbaseCount();
			for (int j=0; j<docbaseCount; j++)
			{
				docbaseList.appendString (docbases.getRepeatingString("r_docbase_name", j));
			}
		}

		return docbaseList;
	}

	

	/**
	 * Get docbases belonging to a docbroker identified by docbroker name
	 * @param docbroker - The name of the docbroker
	 * @return A list containing the names of the docbases belonging to the docbroker, identified by <code>docbroker</code>
	 * @throws DfException
	 * @throws TDfQAUtilsException
	 */
     public static DfList getDocbaseList (String docbroker) throws DfException, TDfQAUtilsException
     {	
         DfList list = getDocbrokerList();
         // A negative index means the name is not in the docbroker map, so the exception below is
         // thrown instead of querying.
         int index = list.findStringIndex(docbroker);
         DfList docbaseList = new DfList();

         if (index >= 0)
         {
        	 // getDocbrokerPortNumber reads the docbroker map again to find the same index.
        	 String portNumber = String.valueOf(getDocbrokerPortNumber(docbroker));
		     IDfDocbaseMap docbases = DfClient.getLocalClient().getDocbaseMapEx("", docbroker, portNumber);
             int docbaseCount = docbases.getDocbaseCount();
             for (int j=0; j<docbaseCount; j++)
             {
                 docbaseList.appendString (docbases.getRepeatingString("r_docbase_name", j));
             }
         }
         else
         {
             throw new TDfQAUtilsException ("Invalid docbroker name "+docbroker);
         }

         return docbaseList;
     }

     /**
	 * Get all the docbrokers in the enterprise
	 * @return DfList DfList object containing all the docbrokers found in the enterprise
     * @throws DfException
     */
    public static DfList getDocbrokerList () throws DfException
	{
        IDfClient client = DfClient.getLocalClient();
        IDfTypedObject docbrokersConfig = client.getDocbrokerMap();
        // The host_name value count sets the list length. getDocbrokerPortNumbers uses the same
        // count, so both lists stay aligned.
        int count = docbrokersConfig.getValueCount(s_host_name);
        DfList docbrokerList = new DfList();

        for (int i=0; i<count; i++)
        {
      	  docbrokerList.appendString(docbrokersConfig.getRepeatingString(s_host_name, i));
        }
        return docbrokerList;
	}
     
    /**
     * Get the port numbers of all the docbrokers, in the order of the docbroker list
     * @return DfList containing the port numbers
     * @throws DfException
     */
     private static DfList getDocbrokerPortNumbers () throws DfException
     {
         IDfClient client = DfClient.getLocalClient();
         IDfTypedObject docbrokersConfig = client.getDocbrokerMap();
         int count = docbrokersConfig.getValueCount (s_host_name);
         DfList docbrokerPortNumbersList = new DfList();

         for (int i=0; i<count; i++)
         {
             // Ports are stored as strings. A non-numeric value makes Integer.parseInt throw
             // NumberFormatException.
             docbrokerPortNumbersList.appendInt (
            		 Integer.parseInt(docbrokersConfig.getRepeatingString(s_port_number, i)));
         }
         return docbrokerPortNumbersList;
     }
     
     
    /**
     * Get the port number of the docbroker
     * @param docbroker - The name of the docbroker
     * @return The Int value of the Port number
     * @throws DfException
     * @throws TDfQAUtilsException - if <code>docbroker</code> is invalid
     */
     public static int getDocbrokerPortNumber (String docbroker) throws DfException, TDfQAUtilsException
     {
         DfList docbrokers = getDocbrokerList();
         // The index found in the host list is reused in the port list. This works only because
         // both lists are built in the same attribute order.
         int index = docbrokers.findStringIndex(docbroker);
         if (index >= 0)
         {
             DfList docbrokerPortNumbers = getDocbrokerPortNumbers();
             return docbrokerPortNumbers.getInt(index);
         }
         else
         {
             throw new TDfQAUtilsException ("Invalid docbroker name "+docbroker);
         }
     }




}

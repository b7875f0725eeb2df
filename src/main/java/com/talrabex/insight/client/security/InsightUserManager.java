package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.client.security.iface.IAuthenticationHandler;
import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IAuthorizationGroup;
import com.talrabex.insight.client.security.iface.IAuthorizationHandler;
import com.talrabex.insight.client.security.iface.IAuthorizationManager;
import com.talrabex.insight.client.security.iface.IShare;
import com.talrabex.insight.client.security.iface.IShareAuthorizationKey;
import com.talrabex.insight.client.security.iface.IUser;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.security.InsightSecuritySettings;

import java.util.List;
import java.util.Properties;

/**
 * Insight Login Manager --- this handles getting the AuthenticationHandler and AuthorizationHandler
 * instances --- then given those instances, authentication and accessible user collections.
 * This class is now dependant upon the Insight-user server version.
 */
public class InsightUserManager
	implements IAuthorizationManager
{
    /**
     * The shared instance is created on the first getInstance call, using whatever LOGIN_PROPS
     * holds at that moment. Once it exists, configure reconfigures it in place.
     */
    protected static InsightUserManager instance = null;
    protected static InsightSecuritySettings LOGIN_PROPS = null;
    protected static String LOGIN_MOD_CONFIG_FILENAME = InsightUtilities.getUserHomeDirFilepath("login_module_config.conf", "LunaImaging");
    protected static String KRB_CONFIG_FILENAME = InsightUtilities.getUserHomeDirFilepath("krb_config.conf", "LunaImaging");
    /**
     * DefaultAuthenticationHandler reads this on every authentication, and each version lookup
     * reads it too. A configure call therefore changes the server for later calls without
     * recreating anything.
     */
    protected static String USER_SERVER_ADDRESS = "";
    /**
     * Cached user server version, shared by all instances. Null means not yet fetched; configure
     * clears it so the next lookup queries the new address.
     */
    protected static InsightVersion insightUserServerVersion = null;
    
    protected IAuthenticationHandler authenticationHandler = null;
    protected IAuthorizationHandler authorizationHandler = null;
    protected Properties securityProperties = null;
    
	/**
	 * Installs the settings and user server address for the whole process, then rebuilds the
	 * shared instance's handlers. Failures are not rethrown: any Exception or Error here,
	 * including null settings, ends with the shared instance on the default handlers.
	 */
	public static void configure(String inUserServerAddress, InsightSecuritySettings inSettings)
	{
	    LOGIN_PROPS = inSettings;
	    USER_SERVER_ADDRESS = inUserServerAddress;
	    // The version is cleared before anything else, so a failure below still forces a fresh
	    // version lookup.
	    insightUserServerVersion = null; //reset version

		try
		{
		    // Kerberos is detected by the class name suffix only. The two config byte arrays are
		    // written to files in the user home directory first. The system properties are set
		    // only after both writes succeed; a failed write skips them and falls through to the
		    // default handlers.
		    if ((LOGIN_PROPS.getProperty("AuthenticationHandler") != null) &&
		        LOGIN_PROPS.getProperty("AuthenticationHandler").endsWith("KerberosAuthenticationHandler"))
		    {
    		    //setup files as necessary: KRB_CONFIG_FILENAME, LOGIN_MOD_CONFIG_FILENAME
    		    InsightUtilities.exportFileBytes(LOGIN_MOD_CONFIG_FILENAME, (byte[])LOGIN_PROPS.get("LoginModuleConf"));
    		    InsightUtilities.exportFileBytes(KRB_CONFIG_FILENAME, (byte[])LOGIN_PROPS.get("KerberosConf"));

    		    // These are JVM-wide properties, read when KerberosAuthenticationHandler builds
    		    // its "Insight" LoginContext, so the files must exist before that happens.
    		    System.setProperty("java.security.krb5.conf", KRB_CONFIG_FILENAME);
                System.setProperty("java.security.auth.login.config", LOGIN_MOD_CONFIG_FILENAME);
		    }
		    // With no instance yet there is nothing to update; getInstance will build one from
		    // LOGIN_PROPS later.
		    if (instance != null)
		    {
		        instance.reconfigure(LOGIN_PROPS);
		    }
		}
		catch (Exception e)
		{
	        debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(e));
	        // getInstance may create the instance here. In that case its own reconfigure runs
	        // first, and configureAsDefault then overrides whatever it loaded.
	        getInstance().configureAsDefault();
		}
		catch (Error err)
		{
            debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(err));
            getInstance().configureAsDefault();
		}
	}
	
	
	/**
	 * Lazily creates the shared instance. While LOGIN_PROPS is still null, the constructor's
	 * reconfigure fails on the null settings and falls back to the default handlers.
	 */
	public static InsightUserManager getInstance()
	{
		if (instance==null)
		{
		    instance = new InsightUserManager(LOGIN_PROPS);
		}
		return instance;
	}

	
	/**
	 * The constructor is public, so callers can hold managers separate from the shared instance.
	 * These still share the static address and cached version.
	 */
	public InsightUserManager(Properties inSettings)
	{
	    reconfigure(inSettings);
	}
	
	
	/**
	 * Both handler classes are loaded by name through their public no-argument constructors. If
	 * either fails, both are replaced with defaults, so a configured handler is never paired with
	 * a default one from a partial load. A missing property makes Class.forName fail and takes the
	 * same path.
	 */
	protected void reconfigure(Properties inSettings)
	{
		try
		{
		    debugOut("Setting security handlers.");
	        String authenticationClassName = inSettings.getProperty("AuthenticationHandler");
	        String authorizationClassName = inSettings.getProperty("AuthorizationHandler");
	        debugOut("Loading AuthenticationHandler: " + authenticationClassName);
	        authenticationHandler = (IAuthenticationHandler)Class.forName(authenticationClassName).newInstance();
	        debugOut("Loading AuthorizationHandler: " + authorizationClassName);
	        authorizationHandler = (IAuthorizationHandler)Class.forName(authorizationClassName).newInstance();
		}
		catch (Exception e)
		{
		    //failure --- fallback to DefaultAuthenticationHandler, DefaultAuthorizationHandler
            debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(e));
	        authenticationHandler = new DefaultAuthenticationHandler();
	        authorizationHandler = new DefaultAuthorizationHandler();
		}
		catch (Error err)
		{
            // NoClassDefFoundError and ExceptionInInitializerError from class loading are Errors,
            // not Exceptions, and need this separate catch.
            debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(err));
            authenticationHandler = new DefaultAuthenticationHandler();
            authorizationHandler = new DefaultAuthorizationHandler();
		}
		// Both handlers are non-null from here on, whichever path was taken.
		debugOut("AuthenticationHandler class: " + authenticationHandler.getClass());
		debugOut("AuthorizationHandler class: " + authorizationHandler.getClass());
	}
	

	/**
	 * Returns instance of InsightUser.
	 * 
	 * @param inCallbackHandler Holds username and password information.
	 * @throws SecurityServerConnectionException if unable to access user data
	 */
	public InsightUser getInsightUser(SecurityCallbackHandler inCallbackHandler)
	    throws SecurityServerConnectionException
	{
	    // Authentication is left to the authorization handler, which receives the authentication
	    // handler to use.
	    return authorizationHandler.getInsightUser(inCallbackHandler, authenticationHandler);
	}
	
	
	/**
	 * Returns true if the last authentication request was made with a valid username and
	 * password.
	 * @return boolean true if valid username and password.
	 */
	public boolean isAuthenticated()
	{
	    // Reports the state of the current handler. After reconfigure or configureAsDefault, a
	    // freshly created default handler reports false until it authenticates.
	    return authenticationHandler.isAuthenticated();
	}
	

	/**
	 * Returns a List of CollectionName objects manageable by the user specified in inCallbackHandler.
	 *
	 * @param inCallbackHandler Holds username and password information.
	 *
	 * @return List of Strings and CollectionName objects describing accessible collections.
	 *
	 * @throws AuthenticationException if authentication fails for the specified username and
	 * password (bad username, password, problem with underlying servers).
	 *
	 * @throws AuthorizationException if unable to determine a list of collections.
	 */
	public List getCollections(SecurityCallbackHandler inCallbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    // Authentication must come first. It throws on failure, so the collection lookup never
	    // runs; on success the same handler is passed on for the lookup.
	    authenticationHandler.authenticate(inCallbackHandler);
	    return authorizationHandler.getCollections(authenticationHandler, false);
	}
	
	
    /**
     * Returns a List of CollectionName objects (Strings are not used), manageable by the user specified
     * in inCallbackHandler.
     *
     * @param inCallbackHandler Holds username and password information.
     * @param inOnlyMede if true only MEDE colections are returned, in the order specified
     * by MEDE
     *
     * @return List of CollectionName objects describing accessible collections.
     *
     * @throws AuthenticationException if authentication fails for the specified username and
     * password (bad username, password, problem with underlying servers).
     *
     * @throws AuthorizationException if unable to determine a list of collections.
     */
    public List getCollections(SecurityCallbackHandler inCallbackHandler , boolean inOnlyMede)
        throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        authenticationHandler.authenticate(inCallbackHandler);
        return authorizationHandler.getCollections(authenticationHandler, inOnlyMede);
    }

    
    /**
     * See getCollections(SecurityCallbackHandler, boolean);
     */
    public List getMedeCollections(SecurityCallbackHandler inCallbackHandler)
        throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        // Returns only MEDE collections, in MEDE order, and authenticates like getCollections.
        return getCollections(inCallbackHandler, true);
    }
	

	public IAuthenticationHandler getAuthenticationHandler()
	{
		return authenticationHandler;
	}
	
	
	public IAuthorizationHandler getAuthorizationHandler()
	{
		return authorizationHandler;
	}
	
	
	   /**
     * Configures IAuthenticationHandler and IAuthorizationHandler to use
     * defaults, which is basically Insight User/Insight User server.
     */
    public void configureAsDefault()
	{
        // Replaces the handlers on this instance only. LOGIN_PROPS, the address and the cached
        // version are left as they are, so a later configure can load other handlers again.
        authenticationHandler = new DefaultAuthenticationHandler();
        authorizationHandler = new DefaultAuthorizationHandler();
	}

	
	/**
	 * Returns true if the specified user, e.g. as described in inCallbackHandler, is allowed to
	 * make modifications to the authorization rules used to control accessible collections.
	 *
	 * @param inCallbackHandler Holds information describing a user to check.
	 *
	 * @throws AuthorizationException if unable to determine if management is allowed for the specified
	 * user.
	 */
	public boolean supportsAuthorizationManagement(SecurityCallbackHandler inCallbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
	    // Only the callback handler is passed; the authentication handler is not consulted here.
	    return authorizationHandler.supportsManagement(inCallbackHandler);
    }
	

	/**
	 * Returns a List of IAuthorizationEntityKeys describing different users within the
	 * authorization server. Warning: this may be a slow or costly operation, depending on the
	 * underlying authorization scheme and provided authorization handler.
	 */
	public List getUserKeys(SecurityCallbackHandler inCallbackHandler)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
        // Unlike getCollections, no authenticate call is made before delegating. The management
        // methods below also pass the current authentication handler through as is.
        return authorizationHandler.getUserKeys(authenticationHandler, inCallbackHandler);
	}
	
	
	/**
	 * Returns an IUser instance describing the user identified by a particular key.  Note that the
	 * contents of IUser are up to the authorization scheme and IAuthorizationHandler
	 * implementation.
	 */
	public IUser getUser(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.getUser(authenticationHandler, inCallbackHandler, inKey);
	}
	
	
	/**
	 * Saves an updated IUser instance into the authorization server, or alters it's contents as
	 * necessary. Note that every aspect of IUser is up to the authorization scheme and
	 * IAuthorizationHandler implementation.
	 */
	public void saveUser(SecurityCallbackHandler inCallbackHandler, IUser inUser)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    authorizationHandler.saveUser(authenticationHandler, inCallbackHandler, inUser);
	}
	
	
	/**
	 * Returns a List of IAuthorizationEntityKeys describing different user groups within the
	 * authorization server.  Warning: this may be a slow or costly operation, depending on the
	 * underlying authorization scheme and provided authorization handler.
	 */
	public List getAuthorizationGroupKeys(SecurityCallbackHandler inCallbackHandler)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.getGroupKeys(authenticationHandler, inCallbackHandler);
	}
	
	
	/**
	 * Returns an IAuthorizationGroup instance describing the user group identified by a particular
	 * key.  Note that the contents of IAuthorizationGroup are up the authorization scheme and
	 * IAuthorizationHandler implementation.
	 */
	public IAuthorizationGroup getAuthorizationGroup(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.getGroup(authenticationHandler, inCallbackHandler, inKey);
	}
	
	
	/**
	 * Saves an updated IAuthorizationGroup instance into the authorization server, or alters it's
	 * contents as necessary.  Note that every aspect of IAuthorizationGroup is up the authorization
	 * scheme and IAuthorizationHandler implementation.
	 */
	public void saveAuthorizationGroup(SecurityCallbackHandler inCallbackHandler, IAuthorizationGroup inGroup)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    authorizationHandler.saveGroup(authenticationHandler, inCallbackHandler, inGroup);
	}
	
	
	/**
	 * Returns a List of IAuthorizationEntityKeys describing different user shares within the
	 * authorization server.  Warning: this may be a slow or costly operation, depending on the
	 * underlying authorization scheme and provided authorization handler.
	 */
	public List getShareKeys(SecurityCallbackHandler inCallbackHandler)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.getShareKeys(authenticationHandler, inCallbackHandler);
	}
	
	
	/**
	 * Returns an IShare instance describing the user share identified by a particular key.  Note
	 * that the contents of IShare are up the authorization scheme and IAuthorizationHandler
	 * implementation.
	 */
	public IShare getShare(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.getShare(authenticationHandler, inCallbackHandler, inKey);
	}
	
	
	/**
	 * Saves an updated IShare instance into the authorization server, or alters it's contents
	 * as necessary. Note that every aspect of IShare is up to the authorization scheme and
	 * IAuthorizationHandler implementation.
	 */
	public void saveShare(SecurityCallbackHandler inCallbackHandler, IShare inShare)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    authorizationHandler.saveShare(authenticationHandler, inCallbackHandler, inShare);
	}
	
	
	/**
	 * Adds the user specified by inUserKey to the share group described by inShareKey,
	 * with the permissions indicated by inCanRead, inCanWrite and inCanGrant.
	 */
	public boolean addUserToShare(SecurityCallbackHandler inCallbackHandler, 
								   IAuthorizationEntityKey inUserKey,
							   	   IAuthorizationEntityKey inShareKey, 
							  	   boolean inCanRead,
							  	   boolean inCanWrite,
							  	   boolean inCanGrant)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.addUserToShare(authenticationHandler, inCallbackHandler,
					    					   inUserKey, inShareKey,
					   						   inCanRead, inCanWrite,
					   						   inCanGrant);
	}
	
	
	/**
	 * Sets a user's permissions to read, write and grant in the share group described by
	 * inShareAuthKey.
	 */
	public boolean setUserShareRights(SecurityCallbackHandler inCallbackHandler, IShareAuthorizationKey inShareAuthKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.setUserShareRights(authenticationHandler, inCallbackHandler, inShareAuthKey);
	}
	
	
	/**
	 * Adds the collection and it's permission to the group specified by inGroupKey.
	 */
	public boolean addCollectionToGroup(SecurityCallbackHandler inCallbackHandler,
										CollectionKey inCollectionKey,
										String inImageServerHost,
										int inAccessPerms,
										IAuthorizationEntityKey inGroupKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.addCollectionToGroup(authenticationHandler, inCallbackHandler,
	    											  	 inCollectionKey, inImageServerHost,
	    											  	 inAccessPerms, inGroupKey);
	}
	
	
	/**
	 * Adds user specified by inKey to the group specified by inGroupKey.
	 */
	public boolean addUserToGroup(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey,
	        					  IAuthorizationEntityKey inGroupKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.addUserToGroup(authenticationHandler, inCallbackHandler, inKey, inGroupKey);
	}
	

	/**
	 * Removes user specified by inKey from the group specified by inGroupKey.
	 */
	public boolean removeUserFromGroup(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey,
	        					  IAuthorizationEntityKey inGroupKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.removeUserFromGroup(authenticationHandler, inCallbackHandler, inKey, inGroupKey);
	}
	
	
	/**
	 * Remove user specified by inKey from the share specified by inShareKey.
	 */
	public boolean removeUserFromShare(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey,
	        					  IAuthorizationEntityKey inShareKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.removeUserFromShare(authenticationHandler, inCallbackHandler, inKey, inShareKey);
	}


	/**
	 * Adds a new user to the authorization backing store.  If this is not a valid operation
	 * for the authorization backing store (ie: LDAP account creation is probably disallowed)
	 * then this method shall return null.  The userName is used to determine all other
	 * identifiers and attributes on a Insight Server --- please note that in the case of an
	 * IAuthenticationHandler, the user may need to be added to the underlying user server.
	 */
	public IAuthorizationEntityKey addUser(SecurityCallbackHandler inCallbackHandler, String userName)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.addUser(authenticationHandler, inCallbackHandler, userName);
	}
	
	
	/**
	 * Removes user associated with the specified inKey from the authorization backing
	 * store. Note that insight collections and Insight System data will still contain any
	 * image stores and system rights associated with the deleted user (and will be retained
	 * if a user is re-registered).
	 *
	 * @returns true if user removal succeeded, false on failure.
	 */
	public boolean removeUser(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.removeUser(authenticationHandler, inCallbackHandler, inKey);
	}
	
	
	/**
	 * Adds a new user group to the authorization backing store. If this is not a valid operation
	 * for the authorization backing store (ie: LDAP group creation is probably disallowed) then
	 * this method shall return null.  Groups are used for describing image rights and not for
	 * anything that resembles unix system groups, roles and so on.
	 */
	public IAuthorizationEntityKey addUserGroup(SecurityCallbackHandler inCallbackHandler,
	        										String groupName, String inDesc)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.addUserGroup(authenticationHandler, inCallbackHandler, groupName, inDesc);
	}
	
	
	/**
	 * Removes group associated with the specified inKey from the authorization backing store.
	 *
	 * @returns true if group removal succeeded, false on failure.
	 */
	public boolean removeUserGroup(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey)
	    throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
	    return authorizationHandler.removeUserGroup(authenticationHandler, inCallbackHandler, inKey);
	}

	
    /**
     * Adds a new share to the authorization backing store. If this is not a valid operation
     * for the authorization backing store (ie: LDAP group creation is probably disallowed) then
     * this method shall return null, otherwise the key of the new share. Shares are the name
     * used to describe image rights groups.
     */
    public IAuthorizationEntityKey addShare(SecurityCallbackHandler inCallbackHandler, String shareName)
        throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return authorizationHandler.addShare(authenticationHandler, inCallbackHandler, shareName);
    }

    
    /**
     * Removes share associated with the specified inKey from the authorization backing store.
     *
     * @returns true if share removal succeeded, false on failure.
     */
    public boolean removeShare(SecurityCallbackHandler inCallbackHandler, IAuthorizationEntityKey inKey)
        throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return authorizationHandler.removeShare(authenticationHandler, inCallbackHandler, inKey);
    }


    /**
     * This *will* connect to the insight user server and check the version, unless the version
     * has already been retrieved since the last configure() call.
     *
     * @throws SecurityServerConnectionException if the version cannot be retrieved.
     */
    public InsightVersion getInsightUserServerVersion(SecurityCallbackHandler inCallbackHandler)
        throws SecurityServerConnectionException
    {
        // The cache is static, so one successful lookup serves every instance until configure
        // clears it.
        if (insightUserServerVersion == null)
        {
            InsightUserClient userClient = null;
            try
            {
                userClient = new InsightUserClient(USER_SERVER_ADDRESS);
    			if (userClient.isConnectionGood())
    			{
    			    InsightVersion version = userClient.getServerVersion();
    			    // A null version is not cached, so a failed lookup is retried on the next
    			    // call.
    			    if (version != null)
    			    {
    			        insightUserServerVersion = version;
    			    }
    			}
                // This covers both a bad connection and a null version.
                if (insightUserServerVersion == null)
                {
                    throw new SecurityServerConnectionException(false, false);
                }
            }
            finally 
            {
                // This runs whether or not the exception above was thrown, so once the client
                // exists the connection is closed on every path.
                if (userClient != null)
                {
                    userClient.closeConnection();
                }
            }
        }
        return insightUserServerVersion;
    }
    
    
    /**
     * This may be null before configure is called.
     */
    public static InsightSecuritySettings getLoginProps()
    {
        return LOGIN_PROPS;
    }

    
    public static void debugOut(String output)
    {
    	debugOut(output, 2);
    }
    
    
    public static void debugOut(String output, int level)
    {
    	Debug.debugOut("InsightLoginManager: " + output, level);
    }
    
}

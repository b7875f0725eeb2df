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

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * The LASInsightUserManager passes authentication and authorization calls
 * on to its <code>LASAuthenticationHandler</code> and
 * <code>LASAuthorizationHandler</code> instances.
 */

public class LASInsightUserManager
        implements IAuthorizationManager, Serializable
{
	public static final long serialVersionUID = 21072;

	/** The properties for the default login modules */
	protected InsightSecuritySettings LOGIN_PROPS = null;
	/** The location of the login module config file. */
	protected String LOGIN_MOD_CONFIG_FILENAME =
			InsightUtilities.getUserHomeDirFilepath("login_module_config.conf", "LunaImaging");
	/** The location of the krb (kerberos) config file. */
	protected String KRB_CONFIG_FILENAME =
			InsightUtilities.getUserHomeDirFilepath("krb_config.conf", "LunaImaging");
	/** The Insight users server address. */
	protected String USER_SERVER_ADDRESS = "";
	/** The Insight users server version. */
	protected static InsightVersion insightUserServerVersion = null;

	/**
	 * Intialize the login properties for this class.
	 */
    public void configure(String userServerAddress, InsightSecuritySettings props)
    {
        LOGIN_PROPS = props;
        USER_SERVER_ADDRESS = userServerAddress;
        insightUserServerVersion = null;

        try
        {
            String loginHandlerDefault = LOGIN_PROPS.getProperty("AuthenticationHandler");

            if (loginHandlerDefault != null && loginHandlerDefault.endsWith("KerberosAuthenticationHandler"))
            {
                // Write out the JAAS and Kerberos config files and point the JVM at them.
                InsightUtilities.exportFileBytes(LOGIN_MOD_CONFIG_FILENAME, (byte[])(LOGIN_PROPS.get("LoginModuleConf")));
                InsightUtilities.exportFileBytes(KRB_CONFIG_FILENAME, (byte[])(LOGIN_PROPS.get("KerberosConf")));
                System.setProperty("java.security.krb5.conf", KRB_CONFIG_FILENAME);
                System.setProperty("java.security.auth.login.config", LOGIN_MOD_CONFIG_FILENAME);
            }
        }
        catch (Exception ex)
        {
                // Unable to load security handler properties.
                debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(ex) );
                configureAsDefault();
        }
        // Catch errors too.
        catch (Error err)
        {
                // Unable to load security handler properties.
                debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(err) );
                configureAsDefault();
        }
    }//end configure()

    public static LASInsightUserManager createInstance(String userServerAddress, InsightSecuritySettings props)
    {
    	return new LASInsightUserManager(userServerAddress, props);
    }

    public static void debugOut(String msg) { debugOut(msg, 2); }

    public static void debugOut(String msg, int debugLevel)
    {
        Debug.debugOut("InsightLoginManager: " + msg, debugLevel);
    }

    /** The current authentication handler instance for this manager. */
	protected IAuthenticationHandler authenticationHandler = null;
    /** The current authorization handler instance for this manager. */
	protected IAuthorizationHandler authorizationHandler = null;
    /** The current properties for this manager. */
	protected Properties securityProperties = null;

    /**
     * Create a new <code>LASInsightUserManager</code> for the given user
     * server address and security settings.
     */
    public LASInsightUserManager(String userServerAddress, InsightSecuritySettings props)
    {
        configure(userServerAddress, props);
        reconfigure(LOGIN_PROPS);
    }

    /**
     * (Re)Configure the authentication and authorization handlers.
     * @param props the properties for the authentication settings.
     */
    protected void reconfigure(Properties props)
    {
    	try
        {
    		// Get the authentication and authorization Handler names.
    		debugOut("Setting security handlers.");
    		String authenticationHandlerName = props.getProperty("AuthenticationHandler");
    		String authorizationHandlerName = props.getProperty("AuthorizationHandler");

                debugOut("Loading AuthenticationHandler: " + authenticationHandlerName);
            	authenticationHandler = (new LASAuthenticationHandler(this));

                debugOut("Loading AuthorizationHandler: " + authorizationHandlerName);
            	authorizationHandler = (new LASAuthorizationHandler(this));
        }
        catch (Exception ex)
        {
                // Unable to load security handler properties.
                debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(ex) );
                authenticationHandler = new LASAuthenticationHandler(this);
        		authorizationHandler = new LASAuthorizationHandler(this);
        }
        // Catch errors too.
        catch (Error err)
        {
                // Unable to load security handler properties.
                debugOut("WARNING: Failed to load security handlers (defaulting to plain handlers):\n" + InsightUtilities.getStackTrace(err) );
                authenticationHandler = new LASAuthenticationHandler(this);
        		authorizationHandler = new LASAuthorizationHandler(this);
        }

		debugOut("AuthenticationHandler class: " + authenticationHandler.getClass());
		debugOut("AuthorizationHandler class: " + authorizationHandler.getClass());
    }

    /**
     * Get an <code>InsightUser</code> instance from the user manager.
     * @return the InsightUser instance or null if no user can be found.
     */
    @Override
    public InsightUser getInsightUser(SecurityCallbackHandler callbackHandlerImpl)
            throws SecurityServerConnectionException
    {
		return authorizationHandler.getInsightUser(callbackHandlerImpl, authenticationHandler);
    }

    /**
     * Determine if the user is authenticated.
     * @return true if the user is authenticated, false otherwise.
     */
    public boolean isAuthenticated() { return(authenticationHandler.isAuthenticated()); }

    /**
     * Get a <code>List</code> of <code>CollectionMenuItem</code> instances.
     * @return a <code>List</code> of <code>CollectionMenuItem</code> instances.
     */
    @Override
    public List getCollections(SecurityCallbackHandler callbackHandlerImpl)
    	throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		// Get the list of collections.
		authenticationHandler.authenticate(callbackHandlerImpl);
		return authorizationHandler.getCollections(authenticationHandler, false);
    }

	/**
	 * Get a <code>List</code> of <code>CollectionMenuItem</code> instances.
	 * @param callbackHandlerImpl the <code>CallbackHandler</code> implementation.
	 * @param includeMede include MEDE collections in the list.
	 * @return a <code>List</code> of <code>CollectionMenuItem</code> instances.
	 */
	@Override
	public List getCollections(SecurityCallbackHandler callbackHandlerImpl, boolean includeMede)
		throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		// Get the list of collections.
		authenticationHandler.authenticate(callbackHandlerImpl);
		return authorizationHandler.getCollections(authenticationHandler, includeMede);
	}

	/**
	 * Get a <code>List</code> of <code>MedeCollectionMenuItem</code> instances.
	 * @param callbackHandlerImpl the <code>CallbackHandler</code> implementation.
	 * @return a <code>List</code> of <code>MedeCollectionMenuItem</code> instances.
	 */
	@Override
	public List getMedeCollections(SecurityCallbackHandler callbackHandlerImpl)
		throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		// Get the list of MEDE collections.
		return getCollections(callbackHandlerImpl, true);
	}

	/**
	 * Get the AuthenticationHandler instance for this
	 * <code>LASInsightUserManager</code> instance.
	 */
	@Override
	public IAuthenticationHandler getAuthenticationHandler()
	{ return authenticationHandler; }

	@Override
	public IAuthorizationHandler getAuthorizationHandler()
	{ return authorizationHandler; }

	public void configureAsDefault()
	{
		authenticationHandler = new LASAuthenticationHandler(this);
		authorizationHandler = new LASAuthorizationHandler(this);
    }


	@Override
	public boolean supportsAuthorizationManagement(SecurityCallbackHandler callbackHandlerImpl)
			throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.supportsManagement(callbackHandlerImpl);
	}


	@Override
	public List getUserKeys(SecurityCallbackHandler callbackHandlerImpl)
		throws AuthenticationException, AuthorizationException,
        SecurityServerConnectionException
	{
		return authorizationHandler.getUserKeys(
				authenticationHandler, callbackHandlerImpl);
	}

	@Override
	public IUser getUser(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationEntityKey key)
			throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.getUser(
				authenticationHandler, callbackHandlerImpl, key);
	}

	@Override
	public void saveUser(SecurityCallbackHandler callbackHandlerImpl, IUser user)
    	throws AuthenticationException, AuthorizationException,
    	SecurityServerConnectionException
	{
		authorizationHandler.saveUser(authenticationHandler, callbackHandlerImpl, user);
	}

	@Override
	public List getAuthorizationGroupKeys(SecurityCallbackHandler callbackHandlerImpl)
		throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.getGroupKeys(
				authenticationHandler, callbackHandlerImpl);
	}

	@Override
	public IAuthorizationGroup getAuthorizationGroup(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationEntityKey key)
			throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.getGroup(
				authenticationHandler, callbackHandlerImpl, key);
	}

	@Override
	public void saveAuthorizationGroup(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationGroup group)
			throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		authorizationHandler.saveGroup(authenticationHandler, callbackHandlerImpl, group);
	}

	@Override
	public List getShareKeys(SecurityCallbackHandler callbackHandlerImpl)
		throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.getShareKeys(
				authenticationHandler, callbackHandlerImpl);
	}

	@Override
	public IShare getShare(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationEntityKey key)
			throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.getShare(
				authenticationHandler, callbackHandlerImpl, key);
	}

	@Override
	public void saveShare(SecurityCallbackHandler callbackHandlerImpl, IShare share)
			throws AuthenticationException, AuthorizationException,
			SecurityServerConnectionException
	{
		authorizationHandler.saveShare(authenticationHandler, callbackHandlerImpl, share);
	}

	@Override
	public boolean addUserToShare(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey,
			boolean canMount, boolean canUnmountWorkspaceCreatedImages, boolean canAccessExportDirectory)
			throws AuthenticationException,
			AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.addUserToShare(authenticationHandler,
    			callbackHandlerImpl, userKey, shareKey, canMount,
    			canUnmountWorkspaceCreatedImages, canAccessExportDirectory);
	}

	@Override
	public boolean setUserShareRights(
			    SecurityCallbackHandler callbackHandlerImpl,
			    IShareAuthorizationKey key)
			throws AuthenticationException,
			AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.setUserShareRights(
			    authenticationHandler, callbackHandlerImpl, key);
	}

	public boolean addCollectionToGroup(
			    SecurityCallbackHandler callbackHandlerImpl,
			    CollectionKey adminColKey,
			    String serverName, int serverID, IAuthorizationEntityKey groupKey)
			throws AuthenticationException,
			AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.addCollectionToGroup(
			    authenticationHandler, callbackHandlerImpl,
			    adminColKey, serverName, serverID, groupKey);
	}

	@Override
	public boolean addUserToGroup(
			    SecurityCallbackHandler callbackHandlerImpl,
			    IAuthorizationEntityKey userKey,
				IAuthorizationEntityKey groupKey)
			throws AuthenticationException,
			AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.addUserToGroup(
			    authenticationHandler, callbackHandlerImpl, userKey, groupKey);
	}

	@Override
	public boolean removeUserFromGroup(
			    SecurityCallbackHandler callbackHandlerImpl,
			    IAuthorizationEntityKey userKey,
				IAuthorizationEntityKey groupKey)
			throws AuthenticationException,
			AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.removeUserFromGroup(
			    authenticationHandler, callbackHandlerImpl, userKey, groupKey);
	}

	@Override
	public boolean removeUserFromShare(
			    SecurityCallbackHandler callbackHandlerImpl,
			    IAuthorizationEntityKey userKey,
				IAuthorizationEntityKey shareKey)
			throws AuthenticationException,
			AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.removeUserFromShare(
			    authenticationHandler, callbackHandlerImpl, userKey, shareKey);
	}

	/**
	 * Add a new user that is not sourced from external authentication data
	 * to the Insight security data.
	 * @param callbackHandlerImpl the provided call-back handler.
	 * @param userName the name of the user to add to the security data.
	 * @return an authorization entity key.
	 * @throws AuthenticationException if the current user can not be
	 * authenticated.
	 * @throws AuthorizationException if the current user creates the
	 * user of user the current user can not manage.
	 * @throws SecurityServerConnectionException if the user security
	 * server can not be contacted.
	 */
	@Override
	public IAuthorizationEntityKey addUser(
			SecurityCallbackHandler callbackHandlerImpl, String userName)
		throws AuthenticationException,
	AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.addUser(authenticationHandler, callbackHandlerImpl,
				userName);
	}

	/**
	 * Remove a user from the Insight security data.
	 * @param callbackHandlerImpl the provided call-back handler.
	 * @param key is the entity key for the user that should be removed.
	 * @return true if the user was removed, false otherwise.
	 * @throws AuthenticationException if the current user cannot be authenticated.
	 * @throws AuthorizationException  if the current user fails authorization to perform this operation
	 *                                 or the current user is attempting to remove the only remaining Admin.
	 * @throws SecurityServerConnectionException if the user security server cannot be contacted.
	 */
	@Override
	public boolean removeUser(	SecurityCallbackHandler callbackHandlerImpl,
								IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException,
			   SecurityServerConnectionException
	{
		return authorizationHandler.removeUser(authenticationHandler, callbackHandlerImpl, key);
	}

	/**
	 * Add a new Group that is not sourced from external authentication data
	 * to the Insight security data.
	 * @param callbackHandlerImpl the provided call-back handler.
	 * @param groupName the name of the group to add to the security data.
	 * @param description the description of the group to add to the security data.
	 * @return an authorization entity key.
	 * @throws AuthenticationException if the current user can not be
	 * authenticated.
	 * @throws AuthorizationException if the current user creates the
	 * group of group the current user can not manage.
	 * @throws SecurityServerConnectionException if the user security
	 * server can not be contacted.
	 */
	@Override
	public IAuthorizationEntityKey addUserGroup(
			SecurityCallbackHandler callbackHandlerImpl, String groupName,
			String description)
		throws AuthenticationException,
	AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.addUserGroup(authenticationHandler, callbackHandlerImpl,
				groupName, description);
	}

	/**
	 * Remove a User Group from the Insight security data.
	 * @param callbackHandlerImpl is the call-back handler.
	 * @param key is the entity key for the group that should be removed.
	 * @return true if the group was removed, false otherwise.
	 * @throws AuthenticationException if the user cannot be authenticated.
	 * @throws AuthorizationException if the authorization process failed.
	 * @throws SecurityServerConnectionException if the user server
	 * cannot be contacted.
	 */
	@Override
	public boolean removeUserGroup(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationEntityKey key)
			throws AuthenticationException,	AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.removeUserGroup(authenticationHandler, callbackHandlerImpl, key);
	}

	/**
	 * Add a new Share that is not sourced from external authentication data
	 * to the Insight security data.
	 * @param callbackHandlerImpl the provided call-back handler.
	 * @param shareName the name of the share to add to the security data.
	 * @return an authorization entity key.
	 * @throws AuthenticationException if the current user can not be
	 * authenticated.
	 * @throws AuthorizationException if the current user creates the
	 * share of share the current user can not manage.
	 * @throws SecurityServerConnectionException if the user security
	 * server can not be contacted.
	 */
	@Override
	public IAuthorizationEntityKey addShare(
			SecurityCallbackHandler callbackHandlerImpl, String shareName)
		throws AuthenticationException,
	AuthorizationException, SecurityServerConnectionException
	{
		return authorizationHandler.addShare(authenticationHandler, callbackHandlerImpl,
				shareName);
	}

	/**
	 * Remove a User Share from the Insight security data.
	 * @param callbackHandlerImpl is the call-back handler.
	 * @param key is the entity key for the share that should be removed.
	 * @return true if the share was removed, false otherwise.
	 * @throws AuthenticationException if the user cannot be authenticated.
	 * @throws AuthorizationException if the authorization process failed.
	 * @throws SecurityServerConnectionException if the user server
	 * cannot be contacted.
	 */
	@Override
	public boolean removeShare(SecurityCallbackHandler callbackHandlerImpl,
			IAuthorizationEntityKey key)
			throws AuthenticationException,	AuthorizationException,
			SecurityServerConnectionException
	{
		return authorizationHandler.removeShare(authenticationHandler, callbackHandlerImpl, key);
	}

	@Override
	public InsightVersion getInsightUserServerVersion (SecurityCallbackHandler callbackHandlerImpl)
		throws SecurityServerConnectionException
	{
		if (insightUserServerVersion == null)
		{
			InsightUserClient client = null;
			try {
				client = new InsightUserClient(USER_SERVER_ADDRESS);
				if (client.isConnectionGood() == true)
				{
					insightUserServerVersion = client.getServerVersion();
				}
				if (insightUserServerVersion == null)
				{
					throw new SecurityServerConnectionException(false, false);
				}
			}
			finally {
				if (client != null)
				{
					client.closeConnection();
				}
			}
		}
		return insightUserServerVersion;
	}

	/**
	 * Gets the insight user server address.
	 *
	 * @return the user server address
	 */
	public String getUserServerAddress()
	{
		return USER_SERVER_ADDRESS;
	}

}//end class

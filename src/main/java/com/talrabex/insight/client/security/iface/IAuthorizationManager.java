/*
 * Declares the front the programs call for security. Each operation takes only the callback
 * handler with the user's name and password. The handler's matching methods also take an
 * IAuthenticationHandler, which this interface leaves out, so an implementation supplies that
 * itself. It also returns both handlers through getters. CollectionManager's login shows the order
 * in use: getCollections, then getInsightUser, then supportsAuthorizationManagement, all with one
 * DefaultCallbackHandler. Every exception declared here extends InsightSecurityException, which
 * that login catches as one.
 */
package com.talrabex.insight.client.security.iface;

import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightVersion;

import java.util.List;

/**
 * What the user managers offer the programs: authentication, the user's collections and the
 * management of users, user groups and shares, handed on to their handlers.
 */
public interface IAuthorizationManager
{
	/**
	 * Declares only SecurityServerConnectionException, and CollectionManager refuses the login
	 * when this returns null.
	 */
	public InsightUser getInsightUser(SecurityCallbackHandler callbackHandler)
		throws SecurityServerConnectionException;

	/**
	 * Unlike the handler's getCollections, this can throw AuthenticationException. Since
	 * CollectionManager calls it first at login, a wrong name or password may surface here.
	 */
	public List getCollections(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * Overload of the one above that adds the onlyMede flag, named as in
	 * IAuthorizationHandler.getCollections.
	 */
	public List getCollections(SecurityCallbackHandler callbackHandler, boolean onlyMede)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public List getMedeCollections(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthenticationHandler getAuthenticationHandler();

	public IAuthorizationHandler getAuthorizationHandler();

	/**
	 * When this is true, CollectionManager also requires the SERVER_STUDIO_AUTHENTICATE bit in the
	 * user's collection-server privileges and refuses the login without it. When it is false, that
	 * bit is not checked.
	 */
	public boolean supportsAuthorizationManagement(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public List getUserKeys(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IUser getUser(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public void saveUser(SecurityCallbackHandler callbackHandler, IUser user)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * The group methods here are named getAuthorizationGroupKeys, getAuthorizationGroup and
	 * saveAuthorizationGroup, where the handler has getGroupKeys, getGroup and saveGroup.
	 */
	public List getAuthorizationGroupKeys(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthorizationGroup getAuthorizationGroup(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public void saveAuthorizationGroup(SecurityCallbackHandler callbackHandler, IAuthorizationGroup group)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public List getShareKeys(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IShare getShare(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public void saveShare(SecurityCallbackHandler callbackHandler, IShare share)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * Sets the rights given when the user joins the share; setUserShareRights below changes them
	 * later through an IShareAuthorizationKey.
	 */
	public boolean addUserToShare(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey, boolean canWrite, boolean canDelete, boolean canCreate)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean setUserShareRights(SecurityCallbackHandler callbackHandler, IShareAuthorizationKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean addUserToGroup(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUserFromGroup(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUserFromShare(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * Returns the key of the new user, which getUser, removeUser and the group and share
	 * membership methods take.
	 */
	public IAuthorizationEntityKey addUser(SecurityCallbackHandler callbackHandler, String userName)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUser(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthorizationEntityKey addUserGroup(SecurityCallbackHandler callbackHandler, String groupName, String description)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUserGroup(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthorizationEntityKey addShare(SecurityCallbackHandler callbackHandler, String shareName)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeShare(SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey key)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * Like getInsightUser, this declares only SecurityServerConnectionException, so only a failure
	 * to reach the server is reported by exception.
	 */
	public InsightVersion getInsightUserServerVersion(SecurityCallbackHandler callbackHandler)
		throws SecurityServerConnectionException;
}

/*
 * Declares the authorization side of the security scheme. Given the user's authentication handler,
 * it returns the user's collections and Insight user record. Where supportsManagement allows it,
 * it also adds, reads, saves and removes users, user groups and shares, and links them to one
 * another. The add methods return the IAuthorizationEntityKey that the get, remove and membership
 * methods then take. Each declared exception extends InsightSecurityException, so a caller may
 * catch that base alone.
 */
package com.talrabex.insight.client.security.iface;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightUser;

import java.util.List;

/**
 * Answers what an authenticated user may see (collections) and, where the scheme allows it,
 * manages users, user groups and shares. The class named by the "AuthorizationHandler" security setting.
 */
public interface IAuthorizationHandler
{
	/**
	 * Takes no callback handler and cannot throw AuthenticationException. The raw List leaves the
	 * element type to the implementation; CollectionManager keeps only the TrinityCollectionInfo
	 * entries of the manager's list.
	 */
	public List getCollections(IAuthenticationHandler authn, boolean onlyMede)
		throws AuthorizationException, SecurityServerConnectionException;

	/**
	 * Declares only SecurityServerConnectionException, so a refusal can come back only through the
	 * return value.
	 */
	public InsightUser getInsightUser(SecurityCallbackHandler callbackHandler, IAuthenticationHandler authn)
		throws SecurityServerConnectionException;

	/**
	 * Tells whether the management methods below apply under this scheme. It takes the callback
	 * handler and may throw AuthenticationException, so the answer can depend on the credentials.
	 */
	public boolean supportsManagement(SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public List getUserKeys(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IUser getUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * IUser exposes only getKey through these interfaces, so the key is the one part of the user
	 * that this signature guarantees.
	 */
	public void saveUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IUser user)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * Returns the key of the new entry, the form that the get, remove and membership methods
	 * expect.
	 */
	public IAuthorizationEntityKey addUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, String userName)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public List getGroupKeys(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthorizationGroup getGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public void saveGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationGroup group)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthorizationEntityKey addUserGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, String groupName, String groupDesc)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUserGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean addUserToGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUserFromGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public List getShareKeys(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IShare getShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey shareKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public void saveShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IShare share)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public IAuthorizationEntityKey addShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, String shareName)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey shareKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * The three flags match isWrite, isDelete and isCreate of IShareAuthorizationKey, whose values
	 * setUserShareRights applies later.
	 */
	public boolean addUserToShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey, boolean canWrite, boolean canDelete, boolean canCreate)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	public boolean removeUserFromShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * The key both names the user in the share and carries the new write, delete and create
	 * rights, so this one object replaces the three flags of addUserToShare.
	 */
	public boolean setUserShareRights(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IShareAuthorizationKey shareAuthKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;

	/**
	 * permissions is a plain int whose encoding this interface does not fix. The collection is
	 * named by its CollectionKey, with a description beside it.
	 */
	public boolean addCollectionToGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, CollectionKey collectionKey, String collectionDesc, int permissions, IAuthorizationEntityKey groupKey)
		throws AuthenticationException, AuthorizationException, SecurityServerConnectionException;
}

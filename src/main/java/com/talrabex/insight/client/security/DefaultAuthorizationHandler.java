/*
 * Maps the authorization interface onto an Insight user server, reached through InsightUserClient.
 * It covers the collections a user may see and the management of users, groups and shares. Every
 * server call opens its own connection through openUserClient, which reads getUserServerAddress,
 * and closes it in a finally block. So one public method may open several connections in turn, and
 * none stays open after a call returns or throws. Entities are addressed by name through private
 * helpers that take an entity type constant, and share rights travel as a bit mask that rights
 * builds and shareKeys decodes.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.client.security.iface.IAuthenticationHandler;
import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IAuthorizationGroup;
import com.talrabex.insight.client.security.iface.IAuthorizationHandler;
import com.talrabex.insight.client.security.iface.IShare;
import com.talrabex.insight.client.security.iface.IShareAuthorizationKey;
import com.talrabex.insight.client.security.iface.IUser;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Default AuthorizationHandler --- the collections of a user are those of the user's groups on the
 * Insight user server, where users, user groups and shares are also managed.
 */
public class DefaultAuthorizationHandler implements IAuthorizationHandler
{
	/** The rights of a user in a share, as bits. */
	public static final int WRITE_RIGHT = 1;
	public static final int DELETE_RIGHT = 2;
	public static final int CREATE_RIGHT = 4;

	public DefaultAuthorizationHandler()
	{
		//do nothing on instantiation.
	}

	/** The address of the user server this handler works with. */
	protected String getUserServerAddress()
	{
		// This is the default address. LASAuthorizationHandler overrides this method, and because
		// openUserClient reads it for each connection, the override moves every server call.
		return InsightUserManager.USER_SERVER_ADDRESS;
	}

	/**
	 * Returns the collections of the groups of the user that authn authenticated.
	 */
	public List getCollections(IAuthenticationHandler authn, boolean onlyMede)
		throws AuthorizationException, SecurityServerConnectionException
	{
		// authn must be a DefaultAuthenticationHandler or the cast throws ClassCastException; the
		// name it holds selects both the groups and the collections.
		String username = ((DefaultAuthenticationHandler)authn).getUsername();
		StringBuffer groups = new StringBuffer();
		// The user's groups are the keys of a table from the server, which linked turns into an
		// empty table when the server sends none; this lookup uses its own connection.
		Enumeration groupNames = linked(InsightUserClient.GROUP_ENTITY, username).keys();
		while (groupNames.hasMoreElements())
		{
			// Joins the names with commas and no leading comma, e.g. groups staff and editors give
			// "staff,editors"; the order is that of the Hashtable's enumeration.
			groups.append((groups.length() > 0) ? "," : "").append(groupNames.nextElement());
		}
		List colls = null;
		InsightUserClient userClient = openUserClient();
		try
		{
			// onlyMede picks which of the two client queries runs; both take the user name and the
			// joined group list.
			colls = onlyMede ? userClient.getMedeCollectionsByUserGroups(username, groups.toString())
				: userClient.getCollectionsByUserGroups(username, groups.toString());
		}
		finally
		{
			// Runs before the null check below, so the connection is released whether the query
			// returns, returns null or throws.
			userClient.closeConnection();
		}
		// Only a null answer is an error; an empty list from the server is returned as it is.
		if (colls == null)
		{
			throw new AuthorizationException("No collections received for " + username);
		}
		debugOut("Received " + colls.size() + " collection(s) for " + username);
		return colls;
	}

	public InsightUser getInsightUser(SecurityCallbackHandler callbackHandler, IAuthenticationHandler authn)
		throws SecurityServerConnectionException
	{
		// Looks the user up by the name the callback handler gave, not through authn, and casts
		// the server's object to InsightUser.
		return (InsightUser)entity(InsightUserClient.USER_ENTITY, callbackHandler.getUsername());
	}

	public boolean supportsManagement(SecurityCallbackHandler callbackHandler)
	{
		// This handler offers management whatever callback handler is given.
		return true;
	}

	public List getUserKeys(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler)
		throws AuthorizationException, SecurityServerConnectionException
	{
		// Each user name the server lists becomes a key marked ManagedInsightUser.
		return keys(InsightUserClient.USER_ENTITY, ManagedInsightUser.class);
	}

	public IUser getUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey)
		throws AuthorizationException, SecurityServerConnectionException
	{
		String name = userKey.getUniqueIdentifier();
		// Uses one connection for the record, then one each for the linked groups and the linked
		// shares below, three in all.
		InsightUser user = (InsightUser)entity(InsightUserClient.USER_ENTITY, name);
		if (user == null)
		{
			// Returns null when the server has no such user, before any group or share lookup.
			return null;
		}
		List groupKeys = new ArrayList();
		Enumeration groups = linked(InsightUserClient.GROUP_ENTITY, name).keys();
		while (groups.hasMoreElements())
		{
			// Group keys are made from the names alone; the linked table's values are not read.
			groupKeys.add(new ManagedInsightAuthorizationEntityKey((String)groups.nextElement(), ManagedUserGroup.class));
		}
		// The share table maps each share name to an Integer rights mask; with userName given,
		// shareKeys keys each entry by the share name.
		return new ManagedInsightUser(user, groupKeys, shareKeys(linked(InsightUserClient.SHARE_ENTITY, name), null, name));
	}

	public void saveUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IUser user)
		throws AuthorizationException, SecurityServerConnectionException
	{
		// user must be a ManagedInsightUser; its full info is sent as the entity to save, and a
		// refused save throws AuthorizationException.
		save(InsightUserClient.USER_ENTITY, ((ManagedInsightUser)user).getFullInfo());
	}

	public IAuthorizationEntityKey addUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, String userName)
		throws AuthorizationException, SecurityServerConnectionException
	{
		// Users are added by name only, with no description parameter.
		return add(InsightUserClient.USER_ENTITY, userName, null, ManagedInsightUser.class);
	}

	public boolean removeUser(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey)
		throws SecurityServerConnectionException
	{
		return remove(InsightUserClient.USER_ENTITY, userKey);
	}

	public List getGroupKeys(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler)
		throws AuthorizationException, SecurityServerConnectionException
	{
		return keys(InsightUserClient.GROUP_ENTITY, ManagedUserGroup.class);
	}

	public IAuthorizationGroup getGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey groupKey)
		throws SecurityServerConnectionException
	{
		// A group record arrives as a Hashtable with NAME, CODE_KEY, DISPLAY_NAME, DESCRIPTION and
		// a USERS table.
		Hashtable group = (Hashtable)entity(InsightUserClient.GROUP_ENTITY, groupKey.getUniqueIdentifier());
		if (group == null)
		{
			return null;
		}
		List userKeys = new ArrayList();
		// The USERS table's keys are the member names; its values are not read here.
		Enumeration users = ((Hashtable)group.get("USERS")).keys();
		while (users.hasMoreElements())
		{
			userKeys.add(new ManagedInsightAuthorizationEntityKey((String)users.nextElement(), ManagedInsightUser.class));
		}
		return new ManagedUserGroup((String)group.get("NAME"), (String)group.get("CODE_KEY"),
			(String)group.get("DISPLAY_NAME"), (String)group.get("DESCRIPTION"), userKeys);
	}

	public void saveGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationGroup group)
		throws AuthorizationException, SecurityServerConnectionException
	{
		// group must be a ManagedUserGroup. Its member keys are not sent; membership changes go
		// through addUserToGroup and removeUserFromGroup.
		ManagedUserGroup userGroup = (ManagedUserGroup)group;
		Hashtable properties = new Hashtable();
		properties.put("NAME", userGroup.getName());
		// Hashtable.put throws NullPointerException on a null value, so unset optional fields are
		// left out; NAME is always put.
		putIfSet(properties, "CODE_KEY", userGroup.getCodeKey());
		putIfSet(properties, "DISPLAY_NAME", userGroup.getDisplayName());
		putIfSet(properties, "DESCRIPTION", userGroup.getDescription());
		save(InsightUserClient.GROUP_ENTITY, properties);
	}

	public IAuthorizationEntityKey addUserGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, String groupName, String groupDesc)
		throws AuthorizationException, SecurityServerConnectionException
	{
		// Unlike users and shares, a group may carry a description, which add sends as the second
		// parameter when it is not null.
		return add(InsightUserClient.GROUP_ENTITY, groupName, groupDesc, ManagedUserGroup.class);
	}

	public boolean removeUserGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey groupKey)
		throws SecurityServerConnectionException
	{
		return remove(InsightUserClient.GROUP_ENTITY, groupKey);
	}

	public boolean addUserToGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey)
		throws SecurityServerConnectionException
	{
		// Group membership is a link carrying rights 0, with the group name first and the user
		// name second.
		return link(InsightUserClient.GROUP_ENTITY, groupKey.getUniqueIdentifier(), userKey.getUniqueIdentifier(), 0);
	}

	public boolean removeUserFromGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey)
		throws SecurityServerConnectionException
	{
		return unlink(InsightUserClient.GROUP_ENTITY, groupKey, userKey);
	}

	public List getShareKeys(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler)
		throws AuthorizationException, SecurityServerConnectionException
	{
		return keys(InsightUserClient.SHARE_ENTITY, ManagedShare.class);
	}

	public IShare getShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey shareKey)
		throws SecurityServerConnectionException
	{
		// A share record arrives as a Hashtable whose USERS table maps each user name to an
		// Integer rights mask.
		Hashtable share = (Hashtable)entity(InsightUserClient.SHARE_ENTITY, shareKey.getUniqueIdentifier());
		if (share == null)
		{
			return null;
		}
		String name = (String)share.get("NAME");
		// With shareName given, shareKeys keys each entry by user name and marks it
		// ManagedInsightUser.
		return new ManagedShare(name, shareKeys((Hashtable)share.get("USERS"), name, null));
	}

	public void saveShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IShare share)
		throws AuthorizationException, SecurityServerConnectionException
	{
		Hashtable properties = new Hashtable();
		// share must be a ManagedShare. Only the name is saved; rights go to the server through
		// the link calls of addUserToShare and setUserShareRights.
		properties.put("NAME", ((ManagedShare)share).getShareName());
		save(InsightUserClient.SHARE_ENTITY, properties);
	}

	public IAuthorizationEntityKey addShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, String shareName)
		throws AuthorizationException, SecurityServerConnectionException
	{
		return add(InsightUserClient.SHARE_ENTITY, shareName, null, ManagedShare.class);
	}

	public boolean removeShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey shareKey)
		throws SecurityServerConnectionException
	{
		return remove(InsightUserClient.SHARE_ENTITY, shareKey);
	}

	public boolean addUserToShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey,
		IAuthorizationEntityKey shareKey, boolean canWrite, boolean canDelete, boolean canCreate)
		throws SecurityServerConnectionException
	{
		// The three flags become one mask, e.g. write and create without delete give 1 | 4 = 5.
		return link(InsightUserClient.SHARE_ENTITY, shareKey.getUniqueIdentifier(), userKey.getUniqueIdentifier(),
			rights(canWrite, canDelete, canCreate));
	}

	public boolean removeUserFromShare(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey)
		throws SecurityServerConnectionException
	{
		return unlink(InsightUserClient.SHARE_ENTITY, shareKey, userKey);
	}

	public boolean setUserShareRights(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, IShareAuthorizationKey shareAuthKey)
		throws SecurityServerConnectionException
	{
		// shareAuthKey must be a ShareAuthorizationKey. This makes the same link call as
		// addUserToShare, with both names taken from the key, so a key from either a user's or a
		// share's list works.
		ShareAuthorizationKey key = (ShareAuthorizationKey)shareAuthKey;
		return link(InsightUserClient.SHARE_ENTITY, key.getShareName(), key.getUserName(),
			rights(key.isWrite(), key.isDelete(), key.isCreate()));
	}

	public boolean addCollectionToGroup(IAuthenticationHandler authn, SecurityCallbackHandler callbackHandler, CollectionKey collectionKey,
		String collectionDesc, int permissions, IAuthorizationEntityKey groupKey)
		throws SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			// The CollectionKey is wrapped before sending, permissions pass through unchanged, and
			// the group is named by its key's identifier.
			return userClient.addCollectionToGroup(CollectionKeyWrapper.createCollectionKeyWrapper(collectionKey), collectionDesc,
				permissions, groupKey.getUniqueIdentifier());
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	/**
	 * Makes the ShareAuthorizationKeys of a user's shares (userName given, keyed by share) or of a
	 * share's users (shareName given, keyed by user) from the names mapped to the rights.
	 */
	protected List shareKeys(Hashtable rightsByName, String shareName, String userName)
	{
		List keys = new ArrayList();
		Enumeration names = rightsByName.keys();
		while (names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			// Each value must be an Integer, or the cast throws ClassCastException.
			int rights = ((Integer)rightsByName.get(name)).intValue();
			// Exactly one of shareName and userName is given, and the table key fills the other.
			// The mask is split by bit, e.g. 5 gives write (5 & 1), no delete (5 & 2 = 0) and
			// create (5 & 4).
			keys.add(new ShareAuthorizationKey((shareName == null) ? name : shareName, (userName == null) ? name : userName,
				(shareName == null) ? ManagedShare.class : ManagedInsightUser.class,
				(rights & WRITE_RIGHT) != 0, (rights & DELETE_RIGHT) != 0, (rights & CREATE_RIGHT) != 0));
		}
		return keys;
	}

	protected static int rights(boolean canWrite, boolean canDelete, boolean canCreate)
	{
		// This is the inverse of the decoding in shareKeys: each set flag adds its bit, so all
		// three flags give 7 and none give 0.
		return (canWrite ? WRITE_RIGHT : 0) | (canDelete ? DELETE_RIGHT : 0) | (canCreate ? CREATE_RIGHT : 0);
	}

	private static void putIfSet(Hashtable properties, String name, String value)
	{
		if (value != null)
		{
			properties.put(name, value);
		}
	}

	protected InsightUserClient openUserClient()
		throws SecurityServerConnectionException
	{
		// Each call gets a new client aimed at getUserServerAddress. A bad connection throws
		// before the client is returned, so the callers' finally blocks only close clients that
		// passed the check.
		InsightUserClient userClient = new InsightUserClient(getUserServerAddress());
		if (!userClient.isConnectionGood())
		{
			throw new SecurityServerConnectionException(false, true);
		}
		return userClient;
	}

	private List keys(int entityType, Class keyedClass)
		throws AuthorizationException, SecurityServerConnectionException
	{
		List ids = null;
		InsightUserClient userClient = openUserClient();
		try
		{
			ids = userClient.getAuthorizationEntityIDs(entityType);
		}
		finally
		{
			userClient.closeConnection();
		}
		// A null list throws AuthorizationException after the connection is closed; an empty list
		// gives an empty key list.
		if (ids == null)
		{
			throw new AuthorizationException("Unable to list the entities of type " + entityType);
		}
		List keys = new ArrayList();
		Iterator it = ids.iterator();
		while (it.hasNext())
		{
			keys.add(new ManagedInsightAuthorizationEntityKey((String)it.next(), keyedClass));
		}
		return keys;
	}

	private Object entity(int entityType, String id)
		throws SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			// Returns the server's object unconverted; callers cast it by type, to InsightUser for
			// users and to Hashtable for groups and shares.
			return userClient.getAuthorizationEntity(entityType, id);
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	private Hashtable linked(int entityType, String userID)
		throws SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			Hashtable linked = userClient.getLinkedAuthorizationEntities(entityType, userID);
			// A null answer becomes an empty table, so callers can enumerate its keys without a
			// check.
			return (linked == null) ? new Hashtable() : linked;
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	private void save(int entityType, Object entity)
		throws AuthorizationException, SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			// A false result throws inside the try, and finally still closes the connection.
			if (!userClient.saveAuthorizationEntity(entityType, entity))
			{
				throw new AuthorizationException("Unable to save " + entity);
			}
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	private IAuthorizationEntityKey add(int entityType, String name, String description, Class keyedClass)
		throws AuthorizationException, SecurityServerConnectionException
	{
		List params = new ArrayList();
		params.add(name);
		// The name is always the first parameter; the description, when given, is the second.
		if (description != null)
		{
			params.add(description);
		}
		InsightUserClient userClient = openUserClient();
		try
		{
			// On success the key is returned after finally closes the connection; a false result
			// falls through to the exception below.
			if (userClient.addAuthorizationEntity(entityType, params))
			{
				return new ManagedInsightAuthorizationEntityKey(name, keyedClass);
			}
		}
		finally
		{
			userClient.closeConnection();
		}
		throw new AuthorizationException("Unable to add " + name);
	}

	private boolean remove(int entityType, IAuthorizationEntityKey key)
		throws SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			// Returns the server's answer; a false result raises no exception here.
			return userClient.removeAuthorizationEntity(entityType, key.getUniqueIdentifier());
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	private boolean link(int entityType, String entityID, String userID, int rights)
		throws SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			// rights is a mask built by rights(), or 0 for group membership.
			return userClient.linkAuthorizationEntities(entityType, entityID, userID, rights);
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	private boolean unlink(int entityType, IAuthorizationEntityKey entityKey, IAuthorizationEntityKey userKey)
		throws SecurityServerConnectionException
	{
		InsightUserClient userClient = openUserClient();
		try
		{
			return userClient.unlinkAuthorizationEntities(entityType, entityKey.getUniqueIdentifier(), userKey.getUniqueIdentifier());
		}
		finally
		{
			userClient.closeConnection();
		}
	}

	public static void debugOut(String output)
	{
		// Prefixes the class name and passes level 2 to Debug.debugOut.
		Debug.debugOut("DefaultAuthorizationHandler: " + output, 2);
	}
}

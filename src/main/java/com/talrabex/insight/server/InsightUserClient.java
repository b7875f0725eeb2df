package com.talrabex.insight.server;

import com.talrabex.insight.server.security.InsightSecuritySettings;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Client of the Insight user server: the server version, user authentication, the security
 * settings, the collections of user groups, languages and string bundles, and the users, user
 * groups and shares kept there. The address is "host:port". Every reply is one object.
 */
public class InsightUserClient implements InsightServicerCommands
{
	/** Kinds of authorization entities kept by the user server. */
	public static final int USER_ENTITY = 0;
	/**
	 * ENTITY_TYPE values for the authorization entity requests.
	 */
	public static final int GROUP_ENTITY = 1;
	public static final int SHARE_ENTITY = 2;

	/**
	 * Milliseconds, so a reply is awaited for one minute.
	 */
	public static final long WAIT_LIMIT = 60000;

	protected CollectionConnection connection = null;

	public InsightUserClient(String userServerAddress)
	{
		try
		{
			// The port is taken after the last colon. Without a colon, substring(0, -1) throws. A
			// port that is not a number also throws. In both cases the exception is caught and
			// connection stays null.
			int colon = userServerAddress.lastIndexOf(':');
			connection = new CollectionConnection(userServerAddress.substring(0, colon),
				Integer.parseInt(userServerAddress.substring(colon + 1)), null);
		}
		catch (Exception e)
		{
			debugOut("Unable to connect to the user server at " + userServerAddress + ": " + e, 1);
		}
	}

	public boolean isConnectionGood()
	{
		// False after a failed connect, after closeConnection, and after a request that got no
		// reply in time, since send closes the connection then.
		return connection != null;
	}

	public void closeConnection()
	{
		if (connection != null)
		{
			connection.close();
			connection = null;
		}
	}

	public InsightVersion getServerVersion()
	{
		return (InsightVersion)send(request(GET_USER_SERVER_VERSION));
	}

	public boolean authenticateUsernameAndPassword(String username, String password)
	{
		InsightRequest request = request(AUTHENTICATE_USER);
		request.addStringParam("USER_NAME", username);
		request.addStringParam("PASSWORD", password);
		// A false reply, a non-Boolean reply and no reply all give false.
		return Boolean.TRUE.equals(send(request));
	}

	public InsightSecuritySettings getInsightSecuritySettings()
	{
		return (InsightSecuritySettings)send(request(GET_SECURITY_SETTINGS));
	}

	/**
	 * Returns the TrinityCollectionInfos of the collections open to the given user groups.
	 * @param userGroupProfiles the names of the groups, separated by commas
	 */
	public List getCollectionsByUserGroups(String username, String userGroupProfiles)
	{
		return (List)send(collectionsRequest(GET_COLLECTIONS_BY_USER_GROUPS, username, userGroupProfiles));
	}

	/** As getCollectionsByUserGroups, for MEDE collections only. */
	public List getMedeCollectionsByUserGroups(String username, String userGroupProfiles)
	{
		return (List)send(collectionsRequest(GET_MEDE_COLLECTIONS_BY_USER_GROUPS, username, userGroupProfiles));
	}

	private InsightRequest collectionsRequest(int command, String username, String userGroupProfiles)
	{
		InsightRequest request = request(command);
		request.addStringParam("USER_NAME", username);
		request.addStringParam("USER_GROUPS", userGroupProfiles);
		return request;
	}

	public boolean addCollectionToGroup(CollectionKeyWrapper collectionKey, String description, int permissions, Object groupID)
	{
		InsightRequest request = request(ADD_COLLECTION_TO_GROUP);
		request.addObjectParam("COLLECTION_KEY", collectionKey);
		request.addStringParam("DESCRIPTION", description);
		request.addIntegerParam("PERMISSIONS", permissions);
		request.addObjectParam("GROUP_ID", groupID);
		return Boolean.TRUE.equals(send(request));
	}

	/** Returns the Locales of the collections' languages. */
	public Vector getAvailableCollectionsLanguages()
	{
		Vector languages = (Vector)send(request(GET_AVAILABLE_LANGUAGES));
		// An empty Vector rather than null when there is no reply.
		return (languages == null) ? new Vector() : languages;
	}

	/**
	 * Returns the string bundle of the locale (or the server's default one when the locale has none),
	 * or null when the server's is not newer than haveVersion.
	 */
	public InsightResourceBundle getInsightResourceBundle(String languageCode, String countryCode, int haveVersion)
	{
		InsightRequest request = request(GET_RESOURCE_BUNDLE);
		request.addStringParam("LANGUAGE_CODE", languageCode);
		request.addStringParam("COUNTRY_CODE", countryCode);
		request.addIntegerParam("VERSION", haveVersion);
		return (InsightResourceBundle)send(request);
	}

	/**
	 * Adds a user (params: List of the name), a user group (List of name and description) or a
	 * share (List of the name).
	 */
	public boolean addAuthorizationEntity(int entityType, Object params)
	{
		InsightRequest request = entityRequest(ADD_AUTHORIZATION_ENTITY, entityType, null);
		request.addObjectParam("PARAMS", params);
		return Boolean.TRUE.equals(send(request));
	}

	/** Returns the IDs (names) of all users, user groups or shares. */
	public List getAuthorizationEntityIDs(int entityType)
	{
		return (List)send(entityRequest(GET_AUTHORIZATION_ENTITY_IDS, entityType, null));
	}

	/**
	 * Returns a user as an InsightUser, or a user group or share as a Hashtable of its properties
	 * (NAME, CODE_KEY, DISPLAY_NAME, DESCRIPTION, USERS); null if there is none with that ID.
	 */
	public Object getAuthorizationEntity(int entityType, String entityID)
	{
		return send(entityRequest(GET_AUTHORIZATION_ENTITY, entityType, entityID));
	}

	/** Saves a user (InsightUser) or a user group or share (Hashtable), as getAuthorizationEntity gives them. */
	public boolean saveAuthorizationEntity(int entityType, Object entity)
	{
		InsightRequest request = entityRequest(SAVE_AUTHORIZATION_ENTITY, entityType, null);
		request.addObjectParam("ENTITY", entity);
		return Boolean.TRUE.equals(send(request));
	}

	public boolean removeAuthorizationEntity(int entityType, String entityID)
	{
		return Boolean.TRUE.equals(send(entityRequest(REMOVE_AUTHORIZATION_ENTITY, entityType, entityID)));
	}

	/**
	 * Returns the user groups (GROUP_ENTITY) or the shares (SHARE_ENTITY) the user belongs to, each
	 * name mapped to the user's rights there (an Integer). A group or share from
	 * getAuthorizationEntity holds its users the same way, under USERS.
	 */
	public Hashtable getLinkedAuthorizationEntities(int entityType, String userID)
	{
		return (Hashtable)send(entityRequest(GET_LINKED_AUTHORIZATION_ENTITIES, entityType, userID));
	}

	/** Puts a user in a group or share with the given rights, or changes the rights. */
	public boolean linkAuthorizationEntities(int entityType, String entityID, String userID, int rights)
	{
		InsightRequest request = entityRequest(LINK_AUTHORIZATION_ENTITIES, entityType, entityID);
		request.addStringParam("USER_ID", userID);
		request.addIntegerParam("RIGHTS", rights);
		return Boolean.TRUE.equals(send(request));
	}

	public boolean unlinkAuthorizationEntities(int entityType, String entityID, String userID)
	{
		InsightRequest request = entityRequest(UNLINK_AUTHORIZATION_ENTITIES, entityType, entityID);
		request.addStringParam("USER_ID", userID);
		return Boolean.TRUE.equals(send(request));
	}

	private InsightRequest entityRequest(int command, int entityType, String entityID)
	{
		InsightRequest request = request(command);
		request.addIntegerParam("ENTITY_TYPE", entityType);
		// Added even when entityID is null, for commands that name no single entity.
		request.addStringParam("ENTITY_ID", entityID);
		return request;
	}

	private InsightRequest request(int command)
	{
		// With no connection the request carries a null local address. send then returns null
		// before sending it.
		return InsightRequest.newRequest(command, null, (connection == null) ? null : connection.getLocalAddress());
	}

	/**
	 * Sends the request and reads the one object of its reply; null when there is no connection or
	 * no reply.
	 */
	protected Object send(InsightRequest request)
	{
		// Every request method turns this null into false or passes it on as null.
		if (connection == null)
		{
			return null;
		}
		try
		{
			connection.oos.writeObject(request);
			connection.oos.flush();
			// Only a positive byte count means a reply is ready. Reading without it could block.
			if (connection.waitForInput(WAIT_LIMIT) > 0)
			{
				return connection.ois.readObject();
			}
			debugOut("No reply to request " + request.getCommand(), 1);
			// a reply that comes later would be read as the answer to the next request
			closeConnection();
		}
		catch (Exception e)
		{
			debugOut("Exception in request " + request.getCommand() + ":\n" + InsightUtilities.getStackTrace(e), 1);
		}
		return null;
	}

	public static void debugOut(String msg, int level)
	{
		Debug.debugOut("InsightUserClient: " + msg, level);
	}
}

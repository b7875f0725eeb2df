/*
 * The user-server side of the Insight server stand-in (see InsightServerStandIn): users with
 * passwords and privileges, user groups with the collections open to them, shares, the security
 * settings, the collections, the languages and the string bundles, kept in memory and seeded
 * from the data file. Every reply is one object.
 */
package standin;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightResourceBundle;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;
import com.talrabex.insight.server.security.InsightSecuritySettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the user server's state in memory, seeded from the data file in two passes over its sorted
 * keys. The first pass reads security settings, languages, collections (virtual ones built from
 * members read earlier) and users with rising IDs. The second adds groups, shares and
 * personal-collection owners, since these refer to the users and collections. answer() is
 * synchronized and turns each request's command into one reply object, or null for commands it
 * does not handle. Users, groups and shares sit in entities, indexed by ENTITY_TYPE, and
 * groupCollections keeps each group's open collections.
 */
public class UserServerStandIn implements InsightServicerCommands
{
	/** Where the string bundles are read from: Bundle_<language>_<country>.properties */
	public static final String BUNDLE_PATH = "com/talrabex/insight/client/Bundle_";

	protected Hashtable users = new Hashtable();
	/** user groups and shares: name -> Hashtable of NAME, CODE_KEY, DISPLAY_NAME, DESCRIPTION, USERS (login -> Integer rights) */
	protected Hashtable[] entities = {users, new Hashtable(), new Hashtable()};
	/** group name -> Vector of the TrinityCollectionInfos open to it */
	protected Hashtable groupCollections = new Hashtable();
	protected Vector collections = new Vector();
	protected Vector medeCollections = new Vector();
	protected InsightSecuritySettings settings = new InsightSecuritySettings();
	protected Vector languages = new Vector();
	protected String serverAddress;
	protected int serverPort;
	protected int nextUserID = 1;

	public UserServerStandIn(Properties data, String serverAddress, int serverPort)
	{
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		Hashtable byNumber = new Hashtable();
		List keys = new ArrayList(data.stringPropertyNames());
		Collections.sort(keys);
		for (Iterator it = keys.iterator(); it.hasNext(); )
		{
			String key = (String)it.next();
			String[] part = key.split("\\.", 3);
			String value = data.getProperty(key);
			if (part[0].equals("security"))
			{
				settings.put(key.substring(9), value);
			}
			else if (part[0].equals("languages"))
			{
				for (Iterator l = split(value).iterator(); l.hasNext(); )
				{
					String[] locale = ((String)l.next()).split("_");
					languages.add(new Locale(locale[0], locale[1]));
				}
			}
			else if (part[0].equals("collection") && part[2].equals("name"))
			{
				String prefix = "collection." + part[1] + ".";
				List members = split(data.getProperty(prefix + "members"));
				TrinityCollectionInfo tci;
				if (members.isEmpty())
				{
					tci = new TrinityCollectionInfo(serverAddress, serverPort, data.getProperty(prefix + "institution"),
						data.getProperty(prefix + "collection"), data.getProperty(prefix + "vc"), value);
				}
				else
				{
					List memberInfos = new Vector();
					for (Iterator m = members.iterator(); m.hasNext(); )
					{
						memberInfos.add(byNumber.get(m.next()));
					}
					tci = new VirtualCollectionInfo(serverAddress, serverPort, data.getProperty(prefix + "institution"),
						data.getProperty(prefix + "collection"), data.getProperty(prefix + "vc"), value, memberInfos);
				}
				tci.setUniqueCollectionID(new Integer(part[1]));
				try
				{
					CollectionServerStandIn.field(tci, "personalCollection").setBoolean(tci,
						Boolean.valueOf(data.getProperty(prefix + "personal")).booleanValue());
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException(e);
				}
				byNumber.put(part[1], tci);
				collections.add(tci);
				if (Boolean.valueOf(data.getProperty(prefix + "mede")).booleanValue())
				{
					medeCollections.add(tci);
				}
			}
			else if (part[0].equals("user") && part[2].equals("password"))
			{
				String prefix = "user." + part[1] + ".";
				InsightUser user = newUser(part[1]);
				user.setPassword(value);
				user.setFirstName(data.getProperty(prefix + "firstName"));
				user.setLastName(data.getProperty(prefix + "lastName"));
				user.setEmail(data.getProperty(prefix + "email"));
				user.setOrganization(data.getProperty(prefix + "organization"));
				user.setUserServerPrivs(Integer.parseInt(data.getProperty(prefix + "userServerPrivs", "0")));
				user.setCollectionServerPrivs(Integer.parseInt(data.getProperty(prefix + "collectionServerPrivs", "0")));
			}
		}
		// groups and shares come last: they name users and collections
		for (Iterator it = keys.iterator(); it.hasNext(); )
		{
			String key = (String)it.next();
			String[] part = key.split("\\.", 3);
			if (part[0].equals("group") && part[2].equals("users"))
			{
				String prefix = "group." + part[1] + ".";
				Hashtable group = newEntity(InsightUserClient.GROUP_ENTITY, part[1]);
				putIfSet(group, "CODE_KEY", data.getProperty(prefix + "codeKey"));
				putIfSet(group, "DISPLAY_NAME", data.getProperty(prefix + "displayName"));
				putIfSet(group, "DESCRIPTION", data.getProperty(prefix + "description"));
				for (Iterator u = split(data.getProperty(key)).iterator(); u.hasNext(); )
				{
					((Hashtable)group.get("USERS")).put(u.next(), new Integer(0));
				}
				for (Iterator c = split(data.getProperty(prefix + "collections")).iterator(); c.hasNext(); )
				{
					((Vector)groupCollections.get(part[1])).add(byNumber.get(c.next()));
				}
			}
			else if (part[0].equals("collection") && part[2].equals("owner"))
			{
				// a personal collection's owner (its ID and login name only), the owner's group and
				// the rights of that group's members and of everyone else
				String prefix = "collection." + part[1] + ".";
				TrinityCollectionInfo tci = (TrinityCollectionInfo)byNumber.get(part[1]);
				InsightUser owner = new InsightUser();
				owner.setUserID(((InsightUser)users.get(data.getProperty(key))).getUserID());
				owner.setLoginName(data.getProperty(key));
				try
				{
					CollectionServerStandIn.field(tci, "pcOwner").set(tci, owner);
					CollectionServerStandIn.field(tci, "pcOwnerSessionGroupName").set(tci, data.getProperty(prefix + "ownerGroup"));
					CollectionServerStandIn.field(tci, "pcUsrGrpMemberPrivs").setInt(tci,
						Integer.parseInt(data.getProperty(prefix + "groupPrivs", "0")));
					CollectionServerStandIn.field(tci, "pcNonUsrGrpMemberPrivs").setInt(tci,
						Integer.parseInt(data.getProperty(prefix + "publicPrivs", "0")));
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException(e);
				}
			}
			else if (part[0].equals("share") && part[2].equals("users"))
			{
				Hashtable share = newEntity(InsightUserClient.SHARE_ENTITY, part[1]);
				for (Iterator u = split(data.getProperty(key)).iterator(); u.hasNext(); )
				{
					String[] userRights = ((String)u.next()).split(":");
					((Hashtable)share.get("USERS")).put(userRights[0], Integer.valueOf(userRights[1]));
				}
			}
		}
	}

	private static List split(String list)
	{
		List items = new ArrayList();
		if (list != null)
		{
			String[] item = list.split(",");
			for (int i = 0; i < item.length; i++)
			{
				if (item[i].trim().length() > 0)
				{
					items.add(item[i].trim());
				}
			}
		}
		return items;
	}

	private static void putIfSet(Hashtable table, String key, Object value)
	{
		if (value != null)
		{
			table.put(key, value);
		}
	}

	private InsightUser newUser(String login)
	{
		InsightUser user = new InsightUser();
		user.setUserID(nextUserID++);
		user.setLoginName(login);
		users.put(login, user);
		return user;
	}

	private Hashtable newEntity(int type, String name)
	{
		Hashtable entity = new Hashtable();
		entity.put("NAME", name);
		entity.put("USERS", new Hashtable());
		entities[type].put(name, entity);
		if (type == InsightUserClient.GROUP_ENTITY)
		{
			groupCollections.put(name, new Vector());
		}
		return entity;
	}

	/** Returns the reply to a user-server request. */
	public synchronized Object answer(InsightRequest request)
	{
		Object typeParam = request.getParam("ENTITY_TYPE");
		int type = (typeParam == null) ? -1 : ((Integer)typeParam).intValue();
		String id = (String)request.getParam("ENTITY_ID");
		switch (request.getCommand())
		{
			case GET_USER_SERVER_VERSION:
				return new InsightVersion();
			case AUTHENTICATE_USER:
				InsightUser user = (InsightUser)users.get(request.getParam("USER_NAME"));
				return Boolean.valueOf((user != null) && request.getParam("PASSWORD").equals(user.getPassword()));
			case GET_SECURITY_SETTINGS:
				return securitySettings();
			case GET_COLLECTIONS_BY_USER_GROUPS:
				return collectionsOf((String)request.getParam("USER_GROUPS"), collections);
			case GET_MEDE_COLLECTIONS_BY_USER_GROUPS:
				return collectionsOf((String)request.getParam("USER_GROUPS"), medeCollections);
			case ADD_COLLECTION_TO_GROUP:
				return Boolean.valueOf(addCollectionToGroup((CollectionKey)request.getParam("COLLECTION_KEY"), (String)request.getParam("GROUP_ID")));
			case GET_AVAILABLE_LANGUAGES:
				return languages;
			case GET_RESOURCE_BUNDLE:
				return bundle((String)request.getParam("LANGUAGE_CODE"), (String)request.getParam("COUNTRY_CODE"),
					((Integer)request.getParam("VERSION")).intValue());
			case ADD_AUTHORIZATION_ENTITY:
				return Boolean.valueOf(add(type, (List)request.getParam("PARAMS")));
			case GET_AUTHORIZATION_ENTITY_IDS:
				List ids = new Vector(entities[type].keySet());
				Collections.sort(ids);
				return ids;
			case GET_AUTHORIZATION_ENTITY:
				return entities[type].get(id);
			case SAVE_AUTHORIZATION_ENTITY:
				return Boolean.valueOf(save(type, request.getParam("ENTITY")));
			case REMOVE_AUTHORIZATION_ENTITY:
				return Boolean.valueOf(remove(type, id));
			case GET_LINKED_AUTHORIZATION_ENTITIES:
				return linked(type, id);
			case LINK_AUTHORIZATION_ENTITIES:
			case UNLINK_AUTHORIZATION_ENTITIES:
				Hashtable entity = (Hashtable)entities[type].get(id);
				String login = (String)request.getParam("USER_ID");
				if ((entity == null) || !users.containsKey(login))
				{
					return Boolean.FALSE;
				}
				Hashtable members = (Hashtable)entity.get("USERS");
				if (request.getCommand() == UNLINK_AUTHORIZATION_ENTITIES)
				{
					return Boolean.valueOf(members.remove(login) != null);
				}
				members.put(login, request.getParam("RIGHTS"));
				return Boolean.TRUE;
			default:
				return null;
		}
	}

	/** The collections (of those given) open to any of the comma-separated groups, each once. */
	/** The security settings, with KerberosConf and LoginModuleConf sent as the contents of the files they name */
	protected InsightSecuritySettings securitySettings()
	{
		InsightSecuritySettings sent = (InsightSecuritySettings)settings.clone();
		String[] files = {"KerberosConf", "LoginModuleConf"};
		for (int i = 0; i < files.length; i++)
		{
			if (settings.get(files[i]) != null)
			{
				try
				{
					sent.put(files[i], Files.readAllBytes(Paths.get((String)settings.get(files[i]))));
				}
				catch (IOException e)
				{
					throw new IllegalStateException("no " + files[i] + " (start standin.KerberosLdapStandIn first): " + e);
				}
			}
		}
		return sent;
	}

	protected Vector collectionsOf(String groupNames, Vector from)
	{
		Vector result = new Vector();
		for (Iterator it = from.iterator(); it.hasNext(); )
		{
			Object tci = it.next();
			for (Iterator g = split(groupNames).iterator(); g.hasNext(); )
			{
				Vector open = (Vector)groupCollections.get(g.next());
				if ((open != null) && open.contains(tci) && !result.contains(tci))
				{
					result.add(tci);
				}
			}
		}
		return result;
	}

	/** Opens a collection to a group; a collection not known yet is registered at this server. */
	protected boolean addCollectionToGroup(CollectionKey key, String groupName)
	{
		Vector open = (Vector)groupCollections.get(groupName);
		if (open == null)
		{
			return false;
		}
		TrinityCollectionInfo tci = TrinityCollectionInfo.getTci(collections, key);
		if (tci == null)
		{
			tci = new TrinityCollectionInfo(serverAddress, serverPort, key.getInstitutionID(), key.getCollectionID(),
				key.getVCID(), key.getCollectionID());
			tci.setUniqueCollectionID(new Integer(collections.size() + 1));
			collections.add(tci);
		}
		if (!open.contains(tci))
		{
			open.add(tci);
		}
		return true;
	}

	/**
	 * The bundle of the locale, else the first language's; null when it is not newer than haveVersion
	 * (its version is the P_VERSION string).
	 */
	protected InsightResourceBundle bundle(String languageCode, String countryCode, int haveVersion)
	{
		InputStream in = getClass().getClassLoader().getResourceAsStream(BUNDLE_PATH + languageCode + "_" + countryCode + ".properties");
		if ((in == null) && !languages.isEmpty())
		{
			Locale fallback = (Locale)languages.firstElement();
			in = getClass().getClassLoader().getResourceAsStream(BUNDLE_PATH + fallback.getLanguage() + "_" + fallback.getCountry() + ".properties");
		}
		try
		{
			InsightResourceBundle bundle = new InsightResourceBundle(in);
			in.close();
			return (bundle.version > haveVersion) ? bundle : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	protected boolean add(int type, List params)
	{
		String name = (String)params.get(0);
		if (entities[type].containsKey(name))
		{
			return false;
		}
		if (type == InsightUserClient.USER_ENTITY)
		{
			newUser(name);
		}
		else
		{
			Hashtable entity = newEntity(type, name);
			if (params.size() > 1)
			{
				entity.put("DESCRIPTION", params.get(1));
			}
		}
		return true;
	}

	/** Saves what the client changed; a user saved without a password keeps the one he had. */
	protected boolean save(int type, Object changed)
	{
		if (type == InsightUserClient.USER_ENTITY)
		{
			InsightUser user = (InsightUser)changed;
			InsightUser old = (InsightUser)users.get(user.getLoginName());
			if (old == null)
			{
				return false;
			}
			user.setUserID(old.getUserID());
			if (user.getPassword() == null)
			{
				user.setPassword(old.getPassword());
			}
			users.put(user.getLoginName(), user);
			return true;
		}
		Hashtable properties = (Hashtable)changed;
		Hashtable entity = (Hashtable)entities[type].get(properties.get("NAME"));
		if (entity == null)
		{
			return false;
		}
		properties.remove("USERS");
		entity.putAll(properties);
		return true;
	}

	/** Removes a user (from all groups and shares too), user group or share. */
	protected boolean remove(int type, String id)
	{
		if (entities[type].remove(id) == null)
		{
			return false;
		}
		if (type == InsightUserClient.GROUP_ENTITY)
		{
			groupCollections.remove(id);
		}
		else if (type == InsightUserClient.USER_ENTITY)
		{
			for (int t = InsightUserClient.GROUP_ENTITY; t <= InsightUserClient.SHARE_ENTITY; t++)
			{
				for (Enumeration e = entities[t].elements(); e.hasMoreElements(); )
				{
					((Hashtable)((Hashtable)e.nextElement()).get("USERS")).remove(id);
				}
			}
		}
		return true;
	}

	/** The groups or shares the user belongs to, each mapped to the user's rights there. */
	protected Hashtable linked(int type, String login)
	{
		Hashtable linked = new Hashtable();
		for (Enumeration e = entities[type].elements(); e.hasMoreElements(); )
		{
			Hashtable entity = (Hashtable)e.nextElement();
			Object rights = ((Hashtable)entity.get("USERS")).get(login);
			if (rights != null)
			{
				linked.put(entity.get("NAME"), rights);
			}
		}
		return linked;
	}
}

/*
 * The collection-access side of the collection-server stand-in (see CollectionServerStandIn),
 * standing in for the Insight server's user groups of a collection: each with its code key and
 * profile, and the profiles a collection offers. Seeded from the data file
 * (collection.N.profiles, collection.N.userGroups), kept in memory, each request answered by
 * one object.
 */
package standin;

import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.profile.CollectionProfileKey;
import com.talrabex.insight.server.usergroup.CollectionUserGroupKey;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class CollectionAccessStandIn implements InsightServicerCommands
{
	protected CollectionServerStandIn server;
	/** unique collection ID -> Vector of its CollectionProfileKeys */
	protected Hashtable profiles = new Hashtable();
	/** unique collection ID -> Vector of its CollectionUserGroupKeys */
	protected Hashtable groups = new Hashtable();
	protected int nextGroupID = 1;

	/**
	 * Seeds each collection's profiles (collection.N.profiles: display names, numbered from 1) and
	 * user groups (collection.N.userGroups: name:code key:profile number, ...).
	 */
	public CollectionAccessStandIn(CollectionServerStandIn server)
		throws ReflectiveOperationException
	{
		this.server = server;
		for (Iterator i = server.userServer.collections.iterator(); i.hasNext(); )
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
			Vector offered = new Vector();
			String[] names = list(server.property(tci, "profiles"));
			for (int p = 0; p < names.length; p++)
			{
				offered.add(new CollectionProfileKey(p + 1, names[p].trim()));
			}
			profiles.put(tci.getUniqueCollectionID(), offered);
			groups.put(tci.getUniqueCollectionID(), new Vector());
			String[] seeded = list(server.property(tci, "userGroups"));
			for (int g = 0; g < seeded.length; g++)
			{
				String[] group = seeded[g].trim().split(":");
				CollectionUserGroupKey key = new CollectionUserGroupKey(tci.getUniqueCollectionID(), group[0], group[1]);
				key.setProfile((CollectionProfileKey)offered.get(Integer.parseInt(group[2]) - 1));
				save(key);
			}
		}
	}

	private static String[] list(String commaSeparated)
	{
		return (commaSeparated == null) ? new String[0] : commaSeparated.split(",");
	}

	/** The reply to a request about the user groups of the request's collection. */
	public Object answer(InsightRequest request)
		throws ReflectiveOperationException
	{
		TrinityCollectionInfo known = server.collectionOf(request.getCollectionInfo());
		Integer collection = (known == null) ? null : known.getUniqueCollectionID();
		switch (request.getCommand())
		{
			case GET_COLLECTION_USER_GROUP_KEYS:
				return (collection == null) ? null : new Vector((Vector)groups.get(collection));
			case GET_COLLECTION_PROFILE_KEYS:
				return (collection == null) ? null : profiles.get(collection);
			default:
				return new Integer(save((CollectionUserGroupKey)request.getParam("USER_GROUP_KEY")));
		}
	}

	/**
	 * Adds a new group (one without an ID), or changes the code key and profile of the group of
	 * its ID.
	 * @return 0 saved, 1 a new group's name is in use, 2 data missing, 3 no group of the ID
	 */
	protected int save(CollectionUserGroupKey key)
		throws ReflectiveOperationException
	{
		Integer collection = (Integer)CollectionServerStandIn.field(key, "uniqueCollectionID").get(key);
		Vector saved = (Vector)groups.get(collection);
		if (!key.isSaveable() || (saved == null)) return 2;

		Object id = CollectionServerStandIn.field(key, "userGroupID").get(key);
		for (int i = 0; i < saved.size(); i++)
		{
			CollectionUserGroupKey group = (CollectionUserGroupKey)saved.get(i);
			if ((id == null) && group.getName().equalsIgnoreCase(key.getName().trim())) return 1;
			if ((id != null) && id.equals(CollectionServerStandIn.field(group, "userGroupID").get(group)))
			{
				saved.set(i, key);
				return 0;
			}
		}
		if (id != null) return 3;

		CollectionServerStandIn.field(key, "userGroupID").set(key, new Integer(nextGroupID++));
		saved.add(key);
		return 0;
	}
}

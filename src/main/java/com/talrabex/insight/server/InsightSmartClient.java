package com.talrabex.insight.server;

import com.talrabex.insight.server.usergroup.CollectionUserGroupKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Client of the collection servers: one CollectionConnection for each collection (a
 * TrinityCollectionInfo), over which it asks for the collections' configuration, groups,
 * thumbnails, media files and media security. A request waits for its reply before the next one
 * goes out. Thumbnail searches run in a QueryGetter per collection; the server keeps their results
 * under the paging numbers of a ProxyPagingList, and the pages are fetched afterwards.
 * MedeSmartClient adds the MEDE requests.
 */
public class InsightSmartClient implements InsightServicerCommands
{
	/** Minutes a request waits for its reply. */
	public static final int WAIT_MINUTES = 5;

	/** How many thumbnail queries the server keeps for each collection. */
	public static final int PAGED_QUERIES = 10;

	/**
	 * Static, so every client shares one paging list and its paging numbers. The server keeps
	 * PAGED_QUERIES thumbnail queries for each collection.
	 */
	protected static ProxyPagingList pagingList = new ProxyPagingList(PAGED_QUERIES);

	/**
	 * The order is the order results are paged in getThumbnails. Index 0 is the connection that
	 * getCollectionConnection falls back to.
	 */
	protected Vector collectionConnections = new Vector();
	protected boolean connectionsGood = true;
	protected boolean continueThumbRetrieval = true;
	protected boolean continueUniqueListRetrieval = true;

	public InsightSmartClient(TrinityCollectionInfo tci)
	{
		connect(tci.getServerAddress(), tci.getServerPort(), tci);
	}

	public InsightSmartClient(List tciList)
	{
		this(tciList, null);
	}

	/**
	 * Connects to each collection of the list; the primary collection's connection comes first.
	 */
	public InsightSmartClient(List tciList, CollectionKey primaryCollection)
	{
		for (Iterator i = tciList.iterator(); i.hasNext(); )
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
			connect(tci.getServerAddress(), tci.getServerPort(), tci);
		}
		// getCollectionConnection falls back to the first connection when the key is null or
		// matches nothing. That connection is then removed and put back at 0, so the order stays
		// as it was.
		CollectionConnection primary = getCollectionConnection(primaryCollection);
		if (primary != null)
		{
			collectionConnections.remove(primary);
			collectionConnections.add(0, primary);
		}
	}

	/**
	 * Connects to a server for requests that concern no collection in particular.
	 */
	public InsightSmartClient(String server, int port)
	{
		connect(server, port, null);
	}

	/**
	 * A failed connect adds nothing. From then on the indices of collectionConnections no longer
	 * match the caller's list, and connectionsGood stays false for the whole client.
	 */
	protected void connect(String server, int port, TrinityCollectionInfo tci)
	{
		try
		{
			collectionConnections.add(new CollectionConnection(server, port, tci));
		}
		catch (Exception e)
		{
			connectionsGood = false;
			debugOut("Unable to connect to " + server + ":" + port + ": " + e, 1);
		}
	}

	public boolean areConnectionsGood()
	{
		// False if any connect failed, or if nothing is connected.
		return connectionsGood && !collectionConnections.isEmpty();
	}

	public void closeConnections()
	{
		for (Iterator i = collectionConnections.iterator(); i.hasNext(); )
		{
			((CollectionConnection)i.next()).close();
		}
		collectionConnections.clear();
	}

	/**
	 * Ends the user's session at each collection's server, which releases his locks.
	 */
	public void endSession()
	{
		for (Iterator i = collectionConnections.iterator(); i.hasNext(); )
		{
			CollectionConnection cc = (CollectionConnection)i.next();
			getReply(cc, request(END_SESSION, cc));
		}
	}

	/** The number of records the last search found in all the collections. */
	public int getRecordCount()
	{
		int count = 0;
		for (Iterator i = collectionConnections.iterator(); i.hasNext(); )
		{
			count += ((CollectionConnection)i.next()).totalRecords;
		}
		return count;
	}

	/** Stops the searches running, which then give what they have. */
	public void stopRetrieval()
	{
		continueThumbRetrieval = false;
		continueUniqueListRetrieval = false;
	}

	public boolean continueThumbRetrieval()
	{
		return continueThumbRetrieval;
	}

	protected String getLocalAddress()
	{
		CollectionConnection cc = getFirstCollectionConnection();
		return (cc == null) ? null : cc.getLocalAddress();
	}

	protected int waitForInput(CollectionConnection cc)
	{
		return waitForInput(WAIT_MINUTES, cc);
	}

	/** @return the bytes of the reply ready, 0 if none came within the minutes, -1 if the connection closed */
	protected int waitForInput(int minutes, CollectionConnection cc)
	{
		// Minutes to milliseconds: WAIT_MINUTES 5 waits 300000 ms.
		return cc.waitForInput(minutes * 60000L);
	}

	/** @return 1 when the reply follows, 0 if no keep-alive came within the minutes, -1 if the connection failed */
	protected int waitWhileKeepAlive(int minutes, CollectionConnection cc)
	{
		return cc.waitWhileKeepAlive(minutes * 60000L);
	}

	/**
	 * The connection of the key's collection, else the first (for a key of no connected collection,
	 * such as a collection not saved yet, or null).
	 */
	protected CollectionConnection getCollectionConnection(CollectionKey key)
	{
		for (Iterator i = collectionConnections.iterator(); i.hasNext(); )
		{
			CollectionConnection cc = (CollectionConnection)i.next();
			// Matching uses cc.tci, which getConfigurationInfo may replace. With no connections
			// the fallback is null, and every request then gives null.
			if (CollectionKeyDistributor.keysAgree(cc.tci, key)) return cc;
		}
		return getFirstCollectionConnection();
	}

	protected CollectionConnection getFirstCollectionConnection()
	{
		return collectionConnections.isEmpty() ? null : (CollectionConnection)collectionConnections.firstElement();
	}

	protected InsightRequest request(int command, CollectionConnection cc)
	{
		return InsightRequest.newRequest(command, (cc == null) ? null : cc.tci, getLocalAddress());
	}

	/**
	 * Sends the request and reads the one object of its reply.
	 * @return the object, or null if there is no connection or no reply
	 */
	protected Object getReply(CollectionConnection cc, InsightRequest request)
	{
		if (cc == null) return null;
		try
		{
			cc.oos.writeObject(request);
			cc.oos.flush();
			// The reply is read only if bytes are ready within WAIT_MINUTES. A timeout or an
			// exception gives null.
			if (waitForInput(cc) > 0) return cc.ois.readObject();
			debugOut("No reply to request " + request.getCommand(), 2);
		}
		catch (Exception e)
		{
			debugOut("Exception in request " + request.getCommand() + ":\n" + InsightUtilities.getStackTrace(e), 2);
		}
		return null;
	}

	/** The names of the field standards the collection offers, the preferred one first. */
	public List getStandardPreferences(TrinityCollectionInfo tci)
	{
		CollectionConnection cc = getCollectionConnection(tci);
		return (List)getReply(cc, request(GET_STANDARD_PREFERENCES, cc));
	}

	/**
	 * The first of the first collection's preferred standards that every collection offers.
	 * @return the standard's name, or null if there is none
	 */
	public String getCommonStandard()
	{
		// Keeps only the standards every collection offers, in the first collection's order,
		// because retainAll keeps the order of common. If any collection gives no list, the result
		// is null. With no connections it is also null.
		List common = null;
		for (Iterator i = collectionConnections.iterator(); i.hasNext(); )
		{
			List preferences = getStandardPreferences(((CollectionConnection)i.next()).tci);
			if (preferences == null) return null;

			if (common == null) common = new ArrayList(preferences);
			else common.retainAll(preferences);
		}
		return (common == null || common.isEmpty()) ? null : (String)common.get(0);
	}

	/**
	 * Gets the collection's configuration for the given field standard: the collection info as the
	 * collection server completes it, which the connection uses from then on.
	 */
	public TrinityCollectionInfo getConfigurationInfo(TrinityCollectionInfo tci, String standardName)
	{
		CollectionConnection cc = getCollectionConnection(tci);
		InsightRequest request = InsightRequest.newRequest(GET_CONFIGURATION_INFO, tci, getLocalAddress());
		request.addStringParam("STANDARD_NAME", standardName);
		TrinityCollectionInfo configured = (TrinityCollectionInfo)getReply(cc, request);
		// From now on requests on this connection carry the configured info. cc is null only when
		// getReply already returned null.
		if (configured != null) cc.tci = configured;
		return configured;
	}

	/** The collection's description data; the description is the first element. */
	public Vector getDescriptionData(TrinityCollectionInfo tci)
	{
		CollectionConnection cc = getCollectionConnection(tci);
		return (Vector)getReply(cc, request(GET_DESCRIPTION_DATA, cc));
	}

	/** The group of the collection, or null if it has none of that name. */
	public GroupInformation getGroupInfo(String groupName, TrinityCollectionInfo tci)
	{
		CollectionConnection cc = getCollectionConnection(tci);
		InsightRequest request = request(GET_GROUP_INFO, cc);
		request.addStringParam("GROUP_NAME", groupName);
		return (GroupInformation)getReply(cc, request);
	}

	/**
	 * Searches the collections for thumbnails and returns a page of them: at most count results from
	 * start on, of the collections' results taken one after the other. Each collection's search runs
	 * in a QueryGetter and reports to the progress listener of the same index, whose group
	 * information receives the distribution of what was found.
	 *
	 * @param username the user searching
	 * @param thumbnailFields the fields whose values each result carries, in this order
	 * @param sortFields the fields the records are sorted on
	 * @param criteria FieldCriterion objects, applied if dataCriterion is set
	 * @param resolution the resolution of the media each result shows (0 is the thumbnail)
	 * @param progressListeners a ResultsProgressListener for each collection
	 * @return the results, or null if a search failed or was stopped
	 */
	public InsightSmartClientResults[] getThumbnails(int start, int count, String username,
			FieldMapping[] thumbnailFields, FieldMapping[] sortFields, List criteria, boolean dataCriterion,
			int resolution, Vector progressListeners)
	{
		// Reset here, so a stopRetrieval before this call has no effect on this search.
		continueThumbRetrieval = true;
		QueryResultCollector qrc = new QueryResultCollector();
		ThumbnailQuery[] queries = new ThumbnailQuery[collectionConnections.size()];
		Vector results = new Vector();
		try
		{
			for (int i = 0; i < queries.length; i++)
			{
				CollectionConnection cc = (CollectionConnection)collectionConnections.elementAt(i);
				// progressListeners needs an entry for each connection, in the same order.
				ResultsProgressListener rpl = (ResultsProgressListener)progressListeners.elementAt(i);
				queries[i] = new ThumbnailQuery(criteria, dataCriterion, sortFields);
				// The server keeps this query's results under this paging number. The page
				// requests below send the number back.
				queries[i].pagingNumber = pagingList.add(cc, queries[i]);
				rpl.serverContacted(true);
				new QueryGetter(queries[i], cc.tci, cc, getLocalAddress(), rpl, qrc, username).start();
			}

			// Polls every 100 ms until every QueryGetter has reported or stopRetrieval is called.
			// Fewer results than queries means a search failed or was stopped.
			while (!qrc.doneCollecting() && continueThumbRetrieval)
				Thread.sleep(100);
			if (qrc.getResults().size() < queries.length) return null;

			// skip is what is still to be skipped, counted across the collections in order. For
			// example, with 7 and 20 records, start 10 and count 5: the first gives first 7 and
			// length 0, leaving skip 3. The second gives first 3 and length 5.
			int skip = start;
			for (int i = 0; i < queries.length; i++)
			{
				CollectionConnection cc = (CollectionConnection)collectionConnections.elementAt(i);
				ResultsProgressListener rpl = (ResultsProgressListener)progressListeners.elementAt(i);
				int first = Math.min(skip, cc.totalRecords);
				// count - results.size() is what remains of the page once the earlier collections
				// are taken. Once the page is full, length is 0 and no page request goes out.
				int length = Math.min(count - results.size(), cc.totalRecords - first);
				int received = 0;
				skip -= first;

				rpl.findingPage();
				if (length > 0)
				{
					InsightRequest request = request(GET_THUMBNAIL_PAGE, cc);
					request.addIntegerParam("PAGING_NUMBER", queries[i].pagingNumber);
					request.addIntegerParam("START", first);
					request.addIntegerParam("LENGTH", length);
					request.addObjectParam("THUMBNAIL_FIELDS", thumbnailFields);
					request.addIntegerParam("RESOLUTION", resolution);
					cc.oos.writeObject(request);
					cc.oos.flush();
					// Returns null at once if no reply comes in time. The finally block still
					// runs.
					if (waitForInput(cc) <= 0) return null;

					// A page reply is an int count followed by that many objects on the same
					// stream, not one object as in getReply.
					received = cc.ois.readInt();
				}
				// Called even when no page was requested, so every listener gets counts and a
				// completion call.
				rpl.setResultCounts(cc.totalRecords, received);
				for (int j = 0; j < received; j++)
				{
					rpl.setResultProgress(j);
					results.add(cc.ois.readObject());
				}
				rpl.resultLoadComplete();
			}
		}
		catch (Exception e)
		{
			debugOut("Exception in getThumbnails():\n" + InsightUtilities.getStackTrace(e), 2);
			return null;
		}
		finally
		{
			// Runs on every path, including the null returns.
			pagingList.finish();
		}
		// Results come in connection order, so the primary collection's come first.
		return (InsightSmartClientResults[])results.toArray(new InsightSmartClientResults[results.size()]);
	}

	/**
	 * A resolution of a media item of the key's collection.
	 * @return the image file, or null if there is no such media or resolution
	 */
	public ImageFile getImageFile(long imageID, CollectionKey key, int resolution)
	{
		CollectionConnection cc = getCollectionConnection(key);
		InsightRequest request = request(GET_IMAGE_FILE, cc);
		request.addLongParam("IMAGE_ID", imageID);
		request.addIntegerParam("RESOLUTION", resolution);
		return (ImageFile)getReply(cc, request);
	}

	/** A new ticket for the media of the key's collection, registered with its media server. */
	public String getMediaTicket(CollectionKey key)
	{
		CollectionConnection cc = getCollectionConnection(key);
		return (String)getReply(cc, request(GET_MEDIA_TICKET, cc));
	}

	/** The URL of the media-security servlet of the collection's media server. */
	public String getMediaSecurityServletBaseUrl(TrinityCollectionInfo tci)
	{
		CollectionConnection cc = getCollectionConnection(tci);
		return (String)getReply(cc, request(GET_MEDIA_SECURITY_SERVLET_BASE_URL, cc));
	}

	/** The key with which the collection's media may be changed at its media server. */
	public String getMediaSecurityKey(TrinityCollectionInfo tci)
	{
		CollectionConnection cc = getCollectionConnection(tci);
		return (String)getReply(cc, request(GET_MEDIA_SECURITY_KEY, cc));
	}

	/**
	 * Has the server of the key's collection rebuild the collection's field standard mappings from
	 * its catalog template, and drop the thumbnails it has cached if thumbs is set.
	 * @return whether it did
	 */
	public boolean rebuildFsmAndThumbCache(boolean thumbs, CollectionKey key)
	{
		CollectionConnection cc = getCollectionConnection(key);
		InsightRequest request = request(REBUILD_FSM_AND_THUMB_CACHE, cc);
		request.addBooleanParam("THUMBNAILS", thumbs);
		// Only a Boolean.TRUE reply counts. No reply gives false.
		return Boolean.TRUE.equals(getReply(cc, request));
	}

	/**
	 * Loads the JPEG data of tiles of a JTIP image of the key's collection.
	 * @return the tiles with their data, or null if there is no reply
	 */
	public Vector getJtipImageData(Vector tiles, CollectionKey key)
	{
		CollectionConnection cc = getCollectionConnection(key);
		InsightRequest request = request(GET_JTIP_IMAGE_DATA, cc);
		request.addObjectParam("TILES", tiles);
		return (Vector)getReply(cc, request);
	}

	/** Whether the client is connected to the collection's server. */
	public boolean isConnectionGood(TrinityCollectionInfo tci)
	{
		for (Iterator i = collectionConnections.iterator(); i.hasNext(); )
		{
			// Gives connectionsGood, which is false after any failed connect, even when this
			// collection's connection exists.
			if (CollectionKeyDistributor.keysAgree(((CollectionConnection)i.next()).tci, tci)) return connectionsGood;
		}
		return false;
	}

	/** The user groups (CollectionUserGroupKeys) of the first collection, its user collection given. */
	public List getCollectionUserGroupKeyList(int userCollection)
	{
		// User groups always come from the first connection, whatever the collection.
		CollectionConnection cc = getFirstCollectionConnection();
		InsightRequest request = request(GET_COLLECTION_USER_GROUP_KEYS, cc);
		request.addIntegerParam("USER_COLLECTION", userCollection);
		List list = (List)getReply(cc, request);
		// An empty list rather than null when there is no reply.
		return (list == null) ? new ArrayList() : list;
	}

	/** The profiles (CollectionProfileKeys) the user groups of the first collection may have. */
	public List getCollectionProfileKeyList(int userCollection)
	{
		CollectionConnection cc = getFirstCollectionConnection();
		InsightRequest request = request(GET_COLLECTION_PROFILE_KEYS, cc);
		request.addIntegerParam("USER_COLLECTION", userCollection);
		List list = (List)getReply(cc, request);
		return (list == null) ? new ArrayList() : list;
	}

	/**
	 * Saves a user group of the first collection, new or changed.
	 * @return 0 saved, 1 name in use, 2 missing data, 3 commit error, 4 exception at the server,
	 *         5 protocol error (no reply that is a result)
	 */
	public int saveCollectionUserGroupKey(CollectionUserGroupKey groupKey)
	{
		CollectionConnection cc = getFirstCollectionConnection();
		InsightRequest request = request(SAVE_COLLECTION_USER_GROUP_KEY, cc);
		request.addObjectParam("USER_GROUP_KEY", groupKey);
		Object result = getReply(cc, request);
		// Any reply that is not an Integer, null included, maps to 5.
		return (result instanceof Integer) ? ((Integer)result).intValue() : 5;
	}

	public static void debugOut(String msg, int level)
	{
		Debug.debugOut("InsightSmartClient: " + msg, level);
	}
}

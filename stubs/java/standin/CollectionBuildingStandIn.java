/*
 * The collection-building side of the collection-server stand-in (see CollectionServerStandIn),
 * standing in for the Insight server's answers to the requests of the CollectionBuildingManager
 * (client.collectionmanagement): a collection to edit, collection names, deleting a collection,
 * media counts, hierarchy names, media batches with their elements, committing imported media and
 * publishing media on the records they are linked to. Each request is answered by one object,
 * computed from the collection server's store.
 */
package standin;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.Entity;
import com.talrabex.insight.server.mediacreation.ImportMediaResult;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class CollectionBuildingStandIn implements InsightServicerCommands
{
	protected CollectionServerStandIn server;
	/** batch ID -> MediaBatch, with its elements as last saved */
	protected TreeMap batches = new TreeMap();

	public CollectionBuildingStandIn(CollectionServerStandIn server)
	{
		this.server = server;
	}

	/**
	 * The reply to a request of the CollectionBuildingManager about the store's collection (none
	 * for requests about the server), null for another request.
	 */
	public Object answer(InsightRequest request, CollectionServerStandIn.Store store)
		throws Exception
	{
		TrinityCollectionInfo tci = request.getCollectionInfo();
		TrinityCollectionInfo known = (tci == null) ? null : server.collectionOf(tci);
		Object batchID = request.getParam("MEDIA_BATCH_ID");
		MediaBatch batch;
		Vector found = new Vector();
		switch (request.getCommand())
		{
			case GET_COLLECTION_BUILDING_OBJECT:
				return ((known == null) || (store == null)) ? null : collectionBuildingObject(tci, known, store);
			case IS_COLLECTION_NAME_UNIQUE:
				for (Iterator i = server.userServer.collections.iterator(); i.hasNext(); )
				{
					if (((TrinityCollectionInfo)i.next()).getCollectionName().equalsIgnoreCase((String)request.getParam("COLLECTION_NAME")))
						return Boolean.FALSE;
				}
				return Boolean.TRUE;
			case DELETE_COLLECTION:
				return Boolean.valueOf((known != null) && mayDeleteCollections(tci.getUserID()) && delete(known));
			case GET_MEDIA_COUNT:
				return (store == null) ? null : new Long(new HashSet(store.mediaOf.values()).size());
			case GET_HIERARCHY_NAMES:
				String[] names = server.data.getProperty("hierarchies", "").split(",");
				for (int i = 0; i < names.length; i++)
				{
					if (names[i].trim().length() > 0) found.add(names[i].trim());
				}
				return found;
			case SAVE_MEDIA_BATCH:
				return (known == null) ? null : saveBatch((MediaBatch)request.getParam("MEDIA_BATCH"), store);
			case GET_MEDIA_BATCHES:
				// as read from the database: without their elements
				for (Iterator i = batches.values().iterator(); (known != null) && i.hasNext(); )
				{
					batch = (MediaBatch)i.next();
					if (known.getUniqueCollectionID().equals(batch.getUniqueCollectionID()))
					{
						found.add(new MediaBatch(batch.getUniqueCollectionID(), batch.getBatchID(), batch.getBatchName(), batch.getBatchStatus(),
							batch.getBatchProfile(), batch.getDestDir(), batch.getLpsDir(), batch.getLpsId(), batch.getLogFilepath(),
							batch.getMappingFilepath(), batch.getMappingFieldID(), batch.getStartingMediaID(), batch.isBookBatch()));
					}
				}
				return found;
			case GET_MEDIA_BATCH_ELEMENTS:
				batch = (MediaBatch)batches.get(batchID);
				if ((batch != null) && (batch.getBatchElements() != null)) found.addAll(batch.getBatchElements());
				return found;
			case DELETE_MEDIA_BATCH:
				batch = (MediaBatch)batches.remove(batchID);
				if ((batch != null) && (batch.getBatchElements() != null)) found.addAll(batch.getBatchElements());
				for (Iterator i = found.iterator(); i.hasNext(); )
				{
					forget(((MediaBatchElement)i.next()).getDestMediaID(), store);
				}
				return Boolean.valueOf(batch != null);
			case PUBLISH_MEDIA:
				return Boolean.valueOf(publish((List)request.getParam("MEDIA_IDS"), Boolean.TRUE.equals(request.getParam("PUBLISH")), store));
			case COMMIT_IMPORTED_MEDIA:
				return commit((List)request.getParam("MEDIA_FILE_LIST"));
			default:
				return null;
		}
	}

	/** The collection as the server has it: its keys, properties, template, thumbnail and sort fields and mapping standards. */
	protected CollectionBuildingObject collectionBuildingObject(TrinityCollectionInfo tci, TrinityCollectionInfo known,
			CollectionServerStandIn.Store store)
		throws Exception
	{
		CollectionBuildingObject cbo = new CollectionBuildingObject(tci);
		CollectionServerStandIn.field(cbo, "collectionID").set(cbo, known.getCollectionID());
		cbo.setVCID(known.getVCID());
		cbo.setUniqueCollectionID(known.getUniqueCollectionID());
		cbo.setCollectionName(known.getCollectionName());
		cbo.setDescription(server.property(known, "description"));
		cbo.setCollectionCopyright(server.property(known, "copyright"));
		cbo.setCollectionURL(server.property(known, "url"));
		cbo.setPersonalCollection(known.isPersonalCollection());
		if (known instanceof VirtualCollectionInfo)
		{
			cbo.setCollectionType(CollectionBuildingObject.VIRTUAL_TYPE);
			cbo.setCollectionParent((TrinityCollectionInfo)VirtualCollectionInfo.flattenCollectionList(Collections.singletonList(known)).get(0));
		}
		cbo.setTemplate(store.template, store.template.getTemplateName());
		// the fields the collection was last saved with; those of its template if it was saved with none
		// (the create wizard sends them in the template)
		CollectionBuildingObject saved = (CollectionBuildingObject)server.saved.get(known.getUniqueCollectionID());
		boolean ownFields = (saved != null) && !(saved.getThumbnailFields().isEmpty() && saved.getSortFields().isEmpty());
		cbo.setThumbnailFields(ownFields ? saved.getThumbnailFields() : names(store.template.getThumbnailFields()));
		cbo.setSortFields(ownFields ? saved.getSortFields() : names(store.template.getSortFields()));
		if (saved != null) cbo.setMappingStandards(saved.getMappingStandards());
		cbo.setModified(false);
		return cbo;
	}

	private static Vector names(BaseEntityField[] fields)
	{
		Vector names = new Vector();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != null) names.add(fields[i].getName());
		}
		return names;
	}

	/** Whether the user has the data file's privilege to delete collections. */
	protected boolean mayDeleteCollections(int userID)
	{
		for (Iterator i = server.userServer.users.values().iterator(); i.hasNext(); )
		{
			InsightUser user = (InsightUser)i.next();
			if (user.getUserID() == userID) return (user.getCollectionServerPrivs() & InsightUser.SERVER_STUDIO_COLLECTION_DELETE) != 0;
		}
		return false;
	}

	/** Takes the collection out of the server and its groups; its store goes with the last collection using it. */
	protected boolean delete(TrinityCollectionInfo known)
	{
		server.userServer.collections.remove(known);
		server.userServer.medeCollections.remove(known);
		for (Iterator i = server.userServer.groupCollections.values().iterator(); i.hasNext(); )
		{
			((Vector)i.next()).remove(known);
		}
		boolean shared = false;
		for (Iterator i = server.userServer.collections.iterator(); i.hasNext(); )
		{
			shared |= CollectionServerStandIn.keyOf((CollectionKey)i.next()).equals(CollectionServerStandIn.keyOf(known));
		}
		if (!shared) server.stores.remove(CollectionServerStandIn.keyOf(known));
		return true;
	}

	/**
	 * Keeps the batch (a new one gets an ID) and its elements, as committed; elements whose deletion
	 * was requested are dropped with their media. A batch sent without elements keeps those saved.
	 */
	protected Integer saveBatch(MediaBatch batch, CollectionServerStandIn.Store store)
	{
		if (batch.getBatchID() <= 0) batch.setBatchID(server.nextID++);
		MediaBatch kept = (MediaBatch)batches.get(new Integer(batch.getBatchID()));
		Vector elements = null;
		if (batch.getBatchElements() != null)
		{
			elements = new Vector();
			for (Iterator i = batch.getBatchElements().iterator(); i.hasNext(); )
			{
				MediaBatchElement element = (MediaBatchElement)i.next();
				element.setModifiedSinceLastCommit(false);
				if (element.isDeleteRequested()) forget(element.getDestMediaID(), store);
				else elements.add(element);
			}
		}
		batch.setBatchElements((elements == null && kept != null) ? kept.getBatchElements() : elements);
		batch.setHasBeenSaved(true);
		batches.put(new Integer(batch.getBatchID()), batch);
		return new Integer(batch.getBatchID());
	}

	/** Drops the media item and takes it off its records. */
	protected void forget(long mediaID, CollectionServerStandIn.Store store)
	{
		server.media.remove(new Long(mediaID));
		if (store != null) store.mediaOf.values().removeAll(Collections.singleton(new Long(mediaID)));
	}

	/**
	 * Takes each media item off its records and, to publish it, puts it on the records whose value
	 * of its batch element's link field is the element's link identifier.
	 * @return whether every media item is known
	 */
	protected boolean publish(List mediaIDs, boolean publish, CollectionServerStandIn.Store store)
		throws Exception
	{
		boolean known = store != null;
		for (Iterator i = mediaIDs.iterator(); (store != null) && i.hasNext(); )
		{
			Long mediaID = (Long)i.next();
			known &= server.media.containsKey(mediaID);
			store.mediaOf.values().removeAll(Collections.singleton(mediaID));
			MediaBatchElement element = publish ? elementOf(mediaID.longValue()) : null;
			if ((element == null) || !element.linkingInfoIsComplete()) continue;

			int fieldID = CollectionServerStandIn.field(element, "objectKeyFieldID").getInt(element);
			for (Iterator e = store.entities.values().iterator(); e.hasNext(); )
			{
				Entity entity = (Entity)e.next();
				if (CollectionServerStandIn.value(entity, fieldID).equals(element.getLinkIdentifier()))
					store.mediaOf.put(new Long(entity.getEntityID()), mediaID);
			}
		}
		return known;
	}

	/** The saved batch element of the media item, or null. */
	protected MediaBatchElement elementOf(long mediaID)
	{
		for (Iterator b = batches.values().iterator(); b.hasNext(); )
		{
			List elements = ((MediaBatch)b.next()).getBatchElements();
			for (Iterator i = (elements == null) ? Collections.EMPTY_LIST.iterator() : elements.iterator(); i.hasNext(); )
			{
				MediaBatchElement element = (MediaBatchElement)i.next();
				if (element.getDestMediaID() == mediaID) return element;
			}
		}
		return null;
	}

	/**
	 * Keeps the files of a media item, one for each resolution, uploaded to the media server at the
	 * paths their URLs give, under their media-server URLs.
	 * @return the media item's ID, or null if a file was not uploaded
	 */
	protected ImportMediaResult commit(List files)
		throws Exception
	{
		for (Iterator i = files.iterator(); i.hasNext(); )
		{
			ImageFile file = (ImageFile)i.next();
			File uploaded = server.mediaServer.file(file.URL);
			if ((uploaded == null) || !uploaded.isFile()) return null;
			file.URL = server.mediaServer.getBaseUrl() + MediaServerStandIn.MEDIA + "/" + file.URL;
		}
		Long mediaID = new Long(server.nextID++);
		server.media.put(mediaID, files.toArray(new ImageFile[0]));
		return new ImportMediaResult(mediaID.longValue());
	}
}

package com.talrabex.insight.client.collectionmanagement;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.server.CollectionConnection;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;
import com.talrabex.insight.server.collectionmanagement.MappingStandard;
import com.talrabex.insight.server.inscribe.EntityType;
import com.talrabex.insight.server.inscribe.MedeSmartClient;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;
import com.talrabex.insight.server.mediacreation.ImportMediaResult;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The Collection Manager's and the SDK's access to a collection server: collections being built
 * (CollectionBuildingObject), catalog templates, entity import, media batches and the media they
 * make. There is one manager for each server; it keeps the server's CollectionBuildingTemplate,
 * and each call opens its own connection, to the collection it concerns.
 * Settings: the system property insight.resampleDuringResize.
 */
public class CollectionBuildingManager implements InsightServicerCommands
{
	/** The file sent by testMediaServerUpload when it is given none. */
	protected static final String UPLOAD_TEST_FILE = "upload.test";

	/** The managers by "address:port". */
	protected static Hashtable instances = new Hashtable();

	protected String address;
	protected int port;
	protected CollectionBuildingTemplate collectionBuildingTemplate;

	/**
	 * A MedeSmartClient that also sends the requests of the manager, each answered by one object.
	 */
	protected static class Client extends MedeSmartClient
	{
		protected Client(TrinityCollectionInfo tci)
		{
			super(tci);
		}

		protected Client(String server, int port)
		{
			super(server, port);
		}

		/**
		 * Sends the request with its parameters (name, value, name, value...).
		 * @return the reply
		 * @throws CollectionBuildingIOException if none came
		 */
		protected Object ask(int command, Object[] params)
			throws CollectionBuildingIOException
		{
			CollectionConnection cc = getFirstCollectionConnection();
			InsightRequest request = request(command, cc);
			for (int i = 0; i < params.length; i += 2)
			{
				request.addObjectParam((String)params[i], params[i + 1]);
			}
			Object reply = getReply(cc, request);
			if (reply == null) throw new CollectionBuildingIOException("No answer to request " + command);
			return reply;
		}
	}

	protected CollectionBuildingManager(String address, int port)
		throws CollectionBuildingIOException
	{
		this.address = address;
		this.port = port;
		Client client = connect(null);
		try
		{
			collectionBuildingTemplate = client.getCollectionBuildingTemplate();
			Set standardNames = client.getStandardNames();
			if (collectionBuildingTemplate == null || standardNames == null)
				throw new CollectionBuildingIOException("No collection building template from " + address + ":" + port);
			collectionBuildingTemplate.setStandardNames(standardNames);
		}
		finally
		{
			client.closeConnections();
		}
	}

	/**
	 * The manager of the collection server at the address and port.
	 * @throws CollectionBuildingIOException if the server can't be reached
	 */
	public static synchronized CollectionBuildingManager getInstance(String address, int port)
		throws CollectionBuildingIOException
	{
		CollectionBuildingManager manager = (CollectionBuildingManager)instances.get(address + ":" + port);
		if (manager == null)
		{
			manager = new CollectionBuildingManager(address, port);
			instances.put(address + ":" + port, manager);
		}
		return manager;
	}

	//////////////////////////
	// working directories
	//

	/**
	 * The directory the user works in: the program's collection-management setting for him, else
	 * Collection-Management in the user's Insight folder.
	 */
	public static String getCollectionManagementDirectory()
	{
		LunaClientBase main = InsightConstants.main;
		CollectionManagementSettings settings = (main == null) ? null : main.getCollectionManagementSettings();
		String user = (main == null) ? null : main.getInsightUsername();
		String directory = (settings == null) ? null : settings.getCollectionManagementDirectory((user == null) ? "" : user);
		return (directory != null) ? directory : InsightUtilities.getUserHomeDirFilepath("Collection-Management", "LunaImaging");
	}

	/**
	 * The directory of the collection's media, named by its triplet in the collection-management
	 * directory: the media server keeps an uploaded file at its path under that directory.
	 */
	public static String getCollectionManagementMediaDirectory(CollectionBuildingObject cbo)
	{
		return getCollectionManagementDirectory() + File.separator + getCollectionInfo(cbo).getTriplet();
	}

	/** Whether media are resampled while they are resized (system property insight.resampleDuringResize). */
	public static boolean getResampleDuringResize()
	{
		return Boolean.getBoolean("insight.resampleDuringResize");
	}

	//////////////////////////
	// connections
	//

	/**
	 * The collection info of the object's collection: the one it was built through while they
	 * agree, else one made from its key (a master collection's VCID is its collection ID).
	 */
	protected static TrinityCollectionInfo getCollectionInfo(CollectionBuildingObject cbo)
	{
		TrinityCollectionInfo tci = cbo.getTCI();
		if (CollectionKeyDistributor.keysAgree(tci, cbo)) return tci;

		TrinityCollectionInfo info = new TrinityCollectionInfo(tci.getServerAddress(), tci.getServerPort(), cbo.getInstitutionID(),
			cbo.getCollectionID(), (cbo.getVCID() == null) ? cbo.getCollectionID() : cbo.getVCID(), cbo.getCollectionName());
		info.setUniqueCollectionID(cbo.getUniqueCollectionID());
		info.setUserID(tci.getUserID());
		return info;
	}

	/**
	 * A client of the collection, or of the server for requests of no collection (null).
	 * @throws CollectionBuildingIOException if it can't connect
	 */
	protected Client connect(TrinityCollectionInfo tci)
		throws CollectionBuildingIOException
	{
		Client client = (tci == null) ? new Client(address, port) : new Client(tci);
		if (!client.areConnectionsGood())
		{
			client.closeConnections();
			throw new CollectionBuildingIOException("Unable to connect to the collection server " + address + ":" + port);
		}
		return client;
	}

	/**
	 * A client of the object's collection, or of the collection it is made on while it is not
	 * saved yet; the caller closes it.
	 */
	public MedeSmartClient getMedeSmartClient(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		return connect(cbo.isTemporary() ? cbo.getTCI() : getCollectionInfo(cbo));
	}

	/** Whether the collection server answers for the object's collection. */
	public boolean testCollectionServerConnection(CollectionBuildingObject cbo)
	{
		try
		{
			TrinityCollectionInfo tci = getCollectionInfo(cbo);
			Client client = connect(tci);
			try
			{
				if (client.getStandardPreferences(tci) == null)
					throw new TestFailureException("No answer for " + tci.toKeyString());
			}
			finally
			{
				client.closeConnections();
			}
			return true;
		}
		catch (Exception e)
		{
			debugOut("Collection server test failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Whether a file can be uploaded to the media server of the object's collection.
	 * @param testFile a file in the collection's media directory, or null for a small one made for the test
	 */
	public boolean testMediaServerUpload(CollectionBuildingObject cbo, File testFile)
	{
		try
		{
			File file = testFile;
			if (file == null)
			{
				File directory = new File(getCollectionManagementMediaDirectory(cbo));
				directory.mkdirs();
				file = new File(directory, UPLOAD_TEST_FILE);
				FileWriter writer = new FileWriter(file);
				writer.write("Insight media upload test\n");
				writer.close();
			}
			upload(cbo, Collections.singletonList(file.getPath()));
			if (testFile == null) file.delete();
			return true;
		}
		catch (Exception e)
		{
			debugOut("Media server test failed: " + e.getMessage());
			return false;
		}
	}

	/** Uploads the files of the collection-management directory to the media server of the object's collection. */
	protected void upload(CollectionBuildingObject cbo, List paths)
		throws IOException, TestFailureException
	{
		String servletUrl = getMediaSecurityServletBaseUrl(cbo);
		if (servletUrl == null) throw new TestFailureException("No media server for " + cbo.toKeyString());
		MediaSecurityUtilities.uploadMediaFiles(paths, servletUrl, new File(getCollectionManagementDirectory()).getAbsolutePath(), true);
	}

	//////////////////////////
	// collections
	//

	/**
	 * The collection as the server has it, to be edited, for the user, whose MEDE user ID the
	 * collection info takes on.
	 */
	public CollectionBuildingObject getCollectionBuildingObject(TrinityCollectionInfo tci, InsightUser user)
		throws CollectionBuildingIOException
	{
		Client client = connect(tci);
		try
		{
			if (client.getMedePrivileges(user) == null)
				throw new CollectionBuildingIOException("No privileges of " + user.getLoginName() + " in " + tci.toKeyString());
			return (CollectionBuildingObject)client.ask(GET_COLLECTION_BUILDING_OBJECT, new Object[0]);
		}
		finally
		{
			client.closeConnections();
		}
	}

	/**
	 * Saves the collection: a new one gets its IDs from the server.
	 * @return whether the server saved it
	 * @throws TemplateViolationException if the collection breaks the rules of a collection
	 */
	public boolean saveCollectionBuildingObject(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException, TemplateViolationException
	{
		checkCollectionBuildingObject(cbo);
		Client client = connect(cbo.getTCI());
		try
		{
			boolean saved = client.saveCollectionBuildingObject(cbo);
			if (saved) cbo.setModified(false);
			return saved;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/**
	 * Checks the collection's name (given, and for a new collection neither in use nor a standard's
	 * name), institution, template, thumbnail and sort fields (at most four of the template's)
	 * and mapping standards (the server's).
	 */
	protected void checkCollectionBuildingObject(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException, TemplateViolationException
	{
		List violations = new ArrayList();
		String name = cbo.getCollectionName();
		BaseTemplate template = cbo.getCollectionTemplate();
		if (!InsightUtilities.isNonEmpty(name))
		{
			violations.add(TemplateViolationException.COLLECTION_NAME_VIOLATION);
		}
		else if (cbo.isTemporary())
		{
			if (!isCollectionNameUnique(name)) violations.add(TemplateViolationException.COLLECTION_NAME_USED_VIOLATION);
			if (getServerStandardNames(cbo, false, true).contains(name.toLowerCase()))
				violations.add(TemplateViolationException.STANDARDS_LOOKUP_CONFLICT);
		}
		if (!InsightUtilities.isNonEmpty(cbo.getInstitutionID()))
			violations.add(TemplateViolationException.INSTITUTION_ID_VIOLATION);
		if (template == null || !template.getTemplateName().equals(cbo.getFieldStandardTemplateName()))
			violations.add(TemplateViolationException.FIELD_STANDARD_TEMPLATE_VIOLATION);
		else
		{
			if (!areTemplateFields(template, cbo.getThumbnailFields())) violations.add(TemplateViolationException.THUMBNAIL_FIELD_VIOLATION);
			if (!areTemplateFields(template, cbo.getSortFields())) violations.add(TemplateViolationException.SORT_FIELD_VIOLATION);
		}
		for (Iterator i = cbo.getMappingStandards().iterator(); i.hasNext(); )
		{
			if (collectionBuildingTemplate.getMappingStandard(((MappingStandard)i.next()).getStandardName()) == null)
			{
				violations.add(TemplateViolationException.UNSUPPORTED_MAPPING_STANDARD_VIOLATION);
				break;
			}
		}
		if (!violations.isEmpty()) throw new TemplateViolationException(violations);
	}

	/** Whether the names (empty slots null) are at most four of the template's field names. */
	private static boolean areTemplateFields(BaseTemplate template, List names)
	{
		boolean known = names.size() <= 4;
		for (Iterator i = names.iterator(); i.hasNext(); )
		{
			String name = (String)i.next();
			known &= (name == null) || (template.getEntityFieldByName(name) != null);
		}
		return known;
	}

	/** Whether no collection of the server has the name. */
	public boolean isCollectionNameUnique(String name)
		throws CollectionBuildingIOException
	{
		return ((Boolean)ask(null, IS_COLLECTION_NAME_UNIQUE, new Object[] {"COLLECTION_NAME", name})).booleanValue();
	}

	/**
	 * Deletes the collection, then its media at the media server.
	 * @return whether the server deleted it (the user must have the right to)
	 */
	public boolean deleteCollection(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		TrinityCollectionInfo tci = getCollectionInfo(cbo);
		Client client = connect(tci);
		try
		{
			if (!((Boolean)client.ask(DELETE_COLLECTION, new Object[0])).booleanValue()) return false;
			if (!client.deleteCollectionMedia(tci)) debugOut("The media of " + tci.getTriplet() + " were not deleted");
			return true;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** The number of records (entities of the template's primary type) in the collection. */
	public Long getRecordCount(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		TrinityCollectionInfo tci = getCollectionInfo(cbo);
		Client client = connect(tci);
		try
		{
			Long count = client.getEntityCount(tci, cbo.getCollectionTemplate().getPrimaryEntityType().getID());
			if (count == null) throw new CollectionBuildingIOException("No record count of " + tci.toKeyString());
			return count;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** The number of media items published in the collection. */
	public Long getMediaCount(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		return (Long)ask(cbo, GET_MEDIA_COUNT, new Object[0]);
	}

	/**
	 * Imports the entities (server Entity objects) into the collection.
	 * @return how many the server imported
	 */
	public int importEntities(CollectionBuildingObject cbo, List entities)
		throws CollectionBuildingIOException
	{
		if (entities.isEmpty()) return 0;

		Client client = connect(getCollectionInfo(cbo));
		try
		{
			List keys = client.importEntities(entities);
			if (keys == null) throw new CollectionBuildingIOException("The entities were not imported");
			return keys.size();
		}
		finally
		{
			client.closeConnections();
		}
	}

	//////////////////////////
	// entity types and fields
	//

	/** The server entity type of the primary type of the collection's template. */
	public EntityType getPersonalCollectionEntityType(CollectionBuildingObject cbo)
	{
		return EntityType.convertCatalogTemplateEntityType(CollectionKeyWrapper.createCollectionKeyWrapper(cbo),
			cbo.getCollectionTemplate().getPrimaryEntityType());
	}

	/** The type's Fields of the names, in their order; names the type lacks are left out. */
	public List getFields(EntityType type, List names)
	{
		List fields = new ArrayList();
		for (Iterator i = names.iterator(); i.hasNext(); )
		{
			String name = (String)i.next();
			Field field = (name == null) ? null : type.getField(name);
			if (field != null) fields.add(field);
		}
		return fields;
	}

	//////////////////////////
	// catalog templates and standards
	//

	/** The server's catalog templates and mapping standards, kept by the manager for the panels. */
	public CollectionBuildingTemplate getCollectionBuildingTemplate()
	{
		return collectionBuildingTemplate;
	}

	/**
	 * A copy, to be edited, of the catalog template of the name.
	 * @return the copy, or null if there is no such template
	 */
	public BaseTemplate getCatalogTemplate(String name, boolean onlyPublished, boolean onlyPersonal)
	{
		BaseTemplate template = collectionBuildingTemplate.getCatalogTemplate(name, onlyPublished, onlyPersonal);
		return (template == null) ? null : (BaseTemplate)InsightUtilities.deepCopy(template);
	}

	/** @return the template as saved, or null if the server did not save it */
	public BaseTemplate saveCatalogTemplate(BaseTemplate template)
		throws CollectionBuildingIOException
	{
		Client client = connect(null);
		try
		{
			return client.saveCatalogTemplate(template);
		}
		finally
		{
			client.closeConnections();
		}
	}

	/**
	 * Saves the changes of the edited template from the existing one.
	 * @return the template as saved, or null if the server did not save it
	 */
	public BaseTemplate updateCatalogTemplate(BaseTemplate edited, BaseTemplate existing)
		throws CollectionBuildingIOException
	{
		Client client = connect(null);
		try
		{
			return client.updateCatalogTemplate(edited, existing);
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** @return whether the server deleted the template: no collection may use it */
	public boolean deleteCatalogTemplate(BaseTemplate template)
	{
		try
		{
			Client client = connect(null);
			try
			{
				return client.deleteCatalogTemplate(template);
			}
			finally
			{
				client.closeConnections();
			}
		}
		catch (CollectionBuildingIOException e)
		{
			debugOut(e.getMessage());
			return false;
		}
	}

	/** Takes the name of a deleted template's standard out of the standard names kept. */
	public void removeStandard(String standardName)
	{
		collectionBuildingTemplate.removeStandardFromSet(standardName);
	}

	/** The collections that use the template: Object[] {name, CollectionKey, unique collection ID}. */
	public List getDependentCollections(BaseTemplate template)
		throws CollectionBuildingIOException
	{
		Client client = connect(null);
		try
		{
			return client.getDependentCollections(template);
		}
		finally
		{
			client.closeConnections();
		}
	}

	public List getServerStandardNames(CollectionBuildingObject cbo, boolean includeOwnStandard)
		throws CollectionBuildingIOException
	{
		return getServerStandardNames(cbo, includeOwnStandard, false);
	}

	/**
	 * The names of the server's field standards, sorted.
	 * @param includeOwnStandard whether the standard of the object's template is among them
	 * @param lowerCase whether the names are given in lower case
	 */
	public List getServerStandardNames(CollectionBuildingObject cbo, boolean includeOwnStandard, boolean lowerCase)
		throws CollectionBuildingIOException
	{
		Client client = connect(null);
		try
		{
			Set standardNames = client.getStandardNames();
			if (standardNames == null) throw new CollectionBuildingIOException("No standard names from " + address + ":" + port);

			List names = new ArrayList();
			for (Iterator i = standardNames.iterator(); i.hasNext(); )
			{
				String name = (String)i.next();
				if (includeOwnStandard || !name.equals(cbo.getFieldStandardTemplateName()))
					names.add(lowerCase ? name.toLowerCase() : name);
			}
			Collections.sort(names);
			return names;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** The field standard of the name that the object's collection offers, or null. */
	public FieldStandard getFieldStandard(CollectionBuildingObject cbo, String standardName)
		throws CollectionBuildingIOException
	{
		Client client = connect(getCollectionInfo(cbo));
		try
		{
			for (Iterator i = client.getFieldList().iterator(); i.hasNext(); )
			{
				FieldStandard standard = (FieldStandard)i.next();
				if (standard.getStandardName().equals(standardName)) return standard;
			}
			return null;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** The names of the server's hierarchies, empty if they can't be had. */
	public List getHierarchyNames()
	{
		try
		{
			return (List)ask(null, GET_HIERARCHY_NAMES, new Object[0]);
		}
		catch (CollectionBuildingIOException e)
		{
			debugOut(e.getMessage());
			return new Vector();
		}
	}

	//////////////////////////
	// media batches
	//

	/** The collection's media batches, without their elements (see getMediaBatchElements). */
	public List getMediaBatches(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		return (List)ask(cbo, GET_MEDIA_BATCHES, new Object[0]);
	}

	public List getMediaBatchElements(CollectionBuildingObject cbo, IMediaBatch batch)
		throws CollectionBuildingIOException
	{
		return (List)ask(cbo, GET_MEDIA_BATCH_ELEMENTS, new Object[] {"MEDIA_BATCH_ID", new Integer(batch.getBatchID())});
	}

	/** Saves the batch with its elements; a new batch gets its ID. */
	public void saveMediaBatch(CollectionBuildingObject cbo, IMediaBatch batch)
		throws CollectionBuildingIOException
	{
		saveMediaBatchElements(cbo, batch);
	}

	/**
	 * Saves the batch with its elements; those whose deletion was requested are deleted. The
	 * batch and the elements kept are then committed.
	 * @return true: a batch the server did not save gives an exception
	 */
	public boolean saveMediaBatchElements(CollectionBuildingObject cbo, IMediaBatch batch)
		throws CollectionBuildingIOException
	{
		Integer batchID = (Integer)ask(cbo, SAVE_MEDIA_BATCH, new Object[] {"MEDIA_BATCH", batch});
		MediaBatch saved = (MediaBatch)batch;
		saved.setBatchID(batchID.intValue());
		saved.setHasBeenSaved(true);
		if (batch.getBatchElements() != null)
		{
			List kept = new ArrayList();
			for (Iterator i = batch.getBatchElements().iterator(); i.hasNext(); )
			{
				MediaBatchElement element = (MediaBatchElement)i.next();
				element.setModifiedSinceLastCommit(false);
				if (!element.isDeleteRequested()) kept.add(element);
			}
			batch.setBatchElements(kept);
		}
		return true;
	}

	/** Deletes the batch, with its elements and their media records. */
	public void deleteMediaBatch(CollectionBuildingObject cbo, IMediaBatch batch)
		throws CollectionBuildingIOException
	{
		if (!((Boolean)ask(cbo, DELETE_MEDIA_BATCH, new Object[] {"MEDIA_BATCH_ID", new Integer(batch.getBatchID())})).booleanValue())
			throw new CollectionBuildingIOException("No media batch " + batch.getBatchID());
	}

	/** Takes the processed media off the element, which is then to be processed again. */
	public void removeMediaElementMedia(IMediaBatchElement element)
	{
		element.setDestMediaID(-1);
		element.setStatus(0);
	}

	/** Takes the link to a record off the element. */
	public void removeMediaElementLink(IMediaBatchElement element)
	{
		element.setLinkIdentifier(null);
	}

	/**
	 * Publishes the media in the group: each is shown with the records whose linking field has
	 * its batch element's link identifier.
	 * @return whether the server knew every media item
	 */
	public boolean publishMedia(CollectionBuildingObject cbo, String groupName, List mediaIDs)
		throws CollectionBuildingIOException
	{
		return ((Boolean)ask(cbo, PUBLISH_MEDIA, new Object[] {"GROUP_NAME", groupName, "MEDIA_IDS", mediaIDs, "PUBLISH", Boolean.TRUE})).booleanValue();
	}

	/** Takes the media off their records. @return whether the server knew every media item */
	public boolean unpublishMedia(CollectionBuildingObject cbo, String groupName, List mediaIDs)
		throws CollectionBuildingIOException
	{
		return ((Boolean)ask(cbo, PUBLISH_MEDIA, new Object[] {"GROUP_NAME", groupName, "MEDIA_IDS", mediaIDs, "PUBLISH", Boolean.FALSE})).booleanValue();
	}

	/**
	 * Uploads the files made from one source medium (ImageFiles whose URL is the path of a file in
	 * the collection's media directory, one for each resolution) and has the server keep them as
	 * a media item.
	 */
	public ImportMediaResult commitImportedMedia(CollectionBuildingObject cbo, List mediaFiles, int lpsID)
		throws CollectionBuildingIOException
	{
		String home = new File(getCollectionManagementDirectory()).getAbsolutePath() + File.separator;
		List paths = new ArrayList();
		List files = new Vector();
		for (Iterator i = mediaFiles.iterator(); i.hasNext(); )
		{
			ImageFile file = (ImageFile)i.next();
			String path = new File(file.URL).getAbsolutePath();
			paths.add(path);
			// the server knows the file by its path under the collection-management directory
			String relative = path.startsWith(home) ? path.substring(home.length()).replace(File.separatorChar, '/') : path;
			files.add(new ImageFile(file.imageSize, file.resolution, relative, file.format, file.mediaType, file.fileName));
		}
		try
		{
			upload(cbo, paths);
		}
		catch (Exception e)
		{
			throw new CollectionBuildingIOException("Media upload failed: " + e.getMessage());
		}
		return (ImportMediaResult)ask(cbo, COMMIT_IMPORTED_MEDIA, new Object[] {"MEDIA_FILE_LIST", files, "LPS_ID", new Integer(lpsID)});
	}

	/** The files of the media item, one for each resolution. */
	public Vector getMediaFiles(CollectionBuildingObject cbo, TrinityCollectionInfo tci, long mediaID)
		throws CollectionBuildingIOException
	{
		Vector files = new Vector();
		Client client = connect(tci);
		try
		{
			for (ImageFile file = client.getImageFile(mediaID, tci, 0); file != null; file = client.getImageFile(mediaID, tci, files.size()))
			{
				files.add(file);
			}
			return files;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** The key with which the collection's media are changed at its media server. */
	public String getMediaSecurityKey(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		TrinityCollectionInfo tci = getCollectionInfo(cbo);
		Client client = connect(tci);
		try
		{
			String key = client.getMediaSecurityKey(tci);
			if (key == null) throw new CollectionBuildingIOException("No media security key for " + tci.toKeyString());
			return key;
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** The URL of the media-security servlet of the collection's media server, or null if it has none. */
	public String getMediaSecurityServletBaseUrl(CollectionBuildingObject cbo)
		throws CollectionBuildingIOException
	{
		TrinityCollectionInfo tci = getCollectionInfo(cbo);
		Client client = connect(tci);
		try
		{
			return client.getMediaSecurityServletBaseUrl(tci);
		}
		finally
		{
			client.closeConnections();
		}
	}

	/** Sends a request of the manager about the object's collection, or about none (null). */
	protected Object ask(CollectionBuildingObject cbo, int command, Object[] params)
		throws CollectionBuildingIOException
	{
		Client client = connect((cbo == null) ? null : getCollectionInfo(cbo));
		try
		{
			return client.ask(command, params);
		}
		finally
		{
			client.closeConnections();
		}
	}

	public static void debugOut(String message)
	{
		Debug.debugOut("CollectionBuildingManager: " + message, 2);
	}
}

/*
 * The collection-server side of the Insight server stand-in (see InsightServerStandIn): the
 * collections' catalog templates with their entity types and fields, the entities (records) with
 * their media, locks and changes waiting for approval, kept in memory and seeded from the data
 * file (a template and records; the records' images are made at start-up into the media server's
 * folder, scaled from the media files the data file names in that folder or else drawn, and served by it).
 * It answers the requests of InsightSmartClient, MedeSmartClient, QueryGetter and the MEDE getters,
 * writing each reply in the order its caller reads it, and ahead of the replies its callers wait
 * for with waitWhileKeepAlive the KEEP_ALIVE and DATA_FOLLOWS bytes. The value classes keep most of
 * their state to themselves; the stand-in reads and sets it by reflection, where the real server
 * has its own accessors.
 */
package standin;

import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.core.catalog.CatalogTemplate;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.BaseTemplateElement;
import com.talrabex.insight.server.CollectionConnection;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.DynamicThumbnailDistribution;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightJtipImage;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightSmartClientResults;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.ObjectIndicatorFieldCriterion;
import com.talrabex.insight.server.SpsRecord;
import com.talrabex.insight.server.ThumbnailQuery;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;
import com.talrabex.insight.server.collectionmanagement.MappingStandard;
import com.talrabex.insight.server.inscribe.Entity;
import com.talrabex.insight.server.inscribe.EntityChangeList;
import com.talrabex.insight.server.inscribe.EntityKey;
import com.talrabex.insight.server.inscribe.EntityKeyWrapper;
import com.talrabex.insight.server.inscribe.EntityLock;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.inscribe.EntitySearchResult;
import com.talrabex.insight.server.inscribe.EntityType;
import com.talrabex.insight.server.inscribe.EquivalenceClass;
import com.talrabex.insight.server.inscribe.MedePrivileges;
import com.talrabex.insight.server.inscribe.MediaSearchResult;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;
import javax.imageio.ImageIO;

public class CollectionServerStandIn implements InsightServicerCommands
{
	/** The requests whose callers skip keep-alives before the reply. */
	public static final int[] KEEP_ALIVE_COMMANDS = {GET_THUMBNAIL_DISTRIBUTION, GET_ENTITY_SEARCH_RESULTS,
		GET_ENTITY_UNIQUE_LIST, SAVE_ENTITY, DELETE_ENTITY, APPROVE_ENTITY_CHANGES, GET_MEDIA_SEARCH_RESULTS,
		IMPORT_ENTITIES, SAVE_ENTITY_CHANGES, GET_ALL_ENTITY_KEYS, GET_ENTITY_SEARCH_RESULT, CANCEL_ENTITY_CHANGES,
		REMOVE_REJECTED_ENTITY_CHANGES, SAVE_COLLECTION_BUILDING_OBJECT, SAVE_CATALOG_TEMPLATE,
		GET_EQUIVALENCE_SEARCH_RESULTS, DO_ENTITY_MERGE, GET_EXTRA_APPROVAL_ITEMS, CREATE_VIRTUAL_COLLECTION,
		DELETE_CATALOG_TEMPLATE, UPDATE_CATALOG_TEMPLATE};

	/** Widths of the resolutions of the images drawn (4:3): 0 the thumbnail, then larger ones. */
	public static final int[] IMAGE_WIDTHS = {96, 480, 800};
	public static final int IMAGE_FORMAT = 0;
	public static final int IMAGE_MEDIA_TYPE = 0;
	/** The type of a collection's field standard, made from its catalog template. */
	public static final int NATIVE_STANDARD = 1;
	/** The type of the server's mapping standards (CDWA). */
	public static final int MAPPING_STANDARD = 2;
	/** The name of the server's one mapping standard. */
	public static final String CDWA = "CDWA";
	/** Changes of users with a lower approval level wait for approval. */
	public static final int COMMIT_LEVEL = 1;
	public static final int PENDING = 0;
	public static final int APPROVED = 1;
	public static final int REJECTED = 2;

	/** A collection's data: its template's entity types and fields, its entities and their media. */
	protected static class Store
	{
		BaseTemplate template;
		Vector types = new Vector();
		/** type ID -> Vector of its Fields, in template order */
		Hashtable fields = new Hashtable();
		/** entity ID -> Entity */
		TreeMap entities = new TreeMap();
		/** entity ID -> media ID */
		Hashtable mediaOf = new Hashtable();
	}

	protected Properties data;
	protected UserServerStandIn userServer;
	protected MediaServerStandIn mediaServer;
	/** The media-security servlet of the media server, when there is one. */
	protected String mediaServletUrl;
	/** "institution/collection" -> Store; the virtual collections of a collection share its store */
	protected Hashtable stores = new Hashtable();
	protected Vector templates = new Vector();
	/** media ID -> ImageFile[] by resolution */
	protected Hashtable media = new Hashtable();
	/** "institution/collection/type/entity" -> Integer ID of the user holding the lock */
	protected Hashtable locks = new Hashtable();
	/** Object[] {EntityChangeList, Integer user ID, Integer status, Store} */
	protected Vector changes = new Vector();
	protected Vector spsRecords = new Vector();
	protected Vector lpsPaths = new Vector();
	/** The next ID of an entity, media item, template, template element or collection */
	protected int nextID = 1;
	/** The requests of the CollectionBuildingManager */
	protected CollectionBuildingStandIn collectionBuilding = new CollectionBuildingStandIn(this);
	/** unique collection ID -> the collection as last saved (its thumbnail and sort fields) */
	protected Hashtable saved = new Hashtable();
	/** The user groups of the collections and their profiles */
	protected CollectionAccessStandIn collectionAccess;

	public CollectionServerStandIn(Properties data, UserServerStandIn userServer, MediaServerStandIn mediaServer)
		throws IOException
	{
		this.data = data;
		this.userServer = userServer;
		this.mediaServer = mediaServer;
		mediaServletUrl = data.getProperty("media.servletUrl");
		try
		{
			collectionAccess = new CollectionAccessStandIn(this);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}

		Hashtable seeded = new Hashtable();
		for (Iterator i = userServer.collections.iterator(); i.hasNext(); )
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
			String number = property(tci, "template");
			if ((number == null) || stores.containsKey(keyOf(tci))) continue;

			if (!seeded.containsKey(number)) seeded.put(number, seedTemplate("template." + number + "."));
			Store store = newStore(tci, (BaseTemplate)seeded.get(number));
			Vector fields = (Vector)store.fields.get(new Integer(primaryTypeID(store)));
			for (int r = 1; property(tci, "record." + r) != null; r++)
			{
				String[] values = property(tci, "record." + r).split("\\|");
				Entity entity = new Entity(primaryTypeID(store), nextID++);
				for (int f = 0; f < values.length; f++)
				{
					entity.addFieldValue((Field)fields.get(f), values[f]);
				}
				Long mediaID = new Long(nextID++);
				media.put(mediaID, drawImages(tci.getTriplet(), mediaID.longValue(), r, property(tci, "record." + r + ".media")));
				if ("true".equals(property(tci, "record." + r + ".jtip"))) addJtipImage(tci.getTriplet(), mediaID);
				store.entities.put(new Long(entity.getEntityID()), entity);
				store.mediaOf.put(new Long(entity.getEntityID()), mediaID);
			}
		}
	}

	/**
	 * Builds a template: its entity type, its fields (display name:field type, 1 text, 2 numeric,
	 * 3 date) and its thumbnail and sort fields (display names).
	 */
	protected BaseTemplate seedTemplate(String prefix)
	{
		CatalogTemplate template = CatalogTemplate.createCatalogTemplate(data.getProperty(prefix + "name"));
		TemplateEntityType type = TemplateEntityType.createTemplateEntityType(template, data.getProperty(prefix + "type"));
		template.setPrimaryEntityType(type);
		String[] fields = data.getProperty(prefix + "fields").split(",");
		for (int i = 0; i < fields.length; i++)
		{
			String[] field = fields[i].split(":");
			TemplateEntityField f = TemplateEntityField.createTemplateEntityfield(template, null, field[0]);
			f.setFieldType(Integer.parseInt(field[1]));
			f.setDataFieldSearchable(true);
			f.setThumbnailOption(true);
			f.setSortOption(true);
			f.setParentEntityType(type);
		}
		template.setThumbnailFields(templateFields(template, data.getProperty(prefix + "thumbnails")));
		template.setSortFields(templateFields(template, data.getProperty(prefix + "sort")));
		template.setPublished(true);
		template.setPersonalCollectionTemplate(Boolean.valueOf(data.getProperty(prefix + "personal")).booleanValue());
		saveTemplate(template);
		return template;
	}

	private static BaseEntityField[] templateFields(BaseTemplate template, String displayNames)
	{
		BaseEntityField[] fields = new BaseEntityField[4];
		String[] names = displayNames.split(",");
		for (int i = 0; i < names.length; i++)
		{
			fields[i] = template.getEntityFieldByDisplayName(names[i]);
		}
		return fields;
	}

	/**
	 * Makes the images of a record's media, one for each resolution, in the collection's media folder:
	 * scaled from the media file of the data file's name in the media folder, or drawn if it has none.
	 */
	protected ImageFile[] drawImages(String triplet, long mediaID, int number, String mediaFile)
		throws IOException
	{
		File folder = new File(mediaServer.root, triplet);
		folder.mkdirs();
		BufferedImage original = null;
		if (mediaFile != null)
		{
			File file = new File(mediaServer.root, mediaFile);
			try
			{
				if (file.isFile()) original = MediaServerStandIn.read(file);
				else System.err.println("CollectionServerStandIn: no media file " + file + ", drawn instead");
			}
			catch (InterruptedException e)
			{
				throw new IOException(e);
			}
		}
		ImageFile[] files = new ImageFile[IMAGE_WIDTHS.length];
		Color color = Color.getHSBColor(number / 12f, 0.6f, 0.9f);
		for (int r = 0; r < files.length; r++)
		{
			int w = IMAGE_WIDTHS[r];
			int h = (original == null) ? w * 3 / 4 : Math.max(1, w * original.getHeight() / original.getWidth());
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			if (original != null)
			{
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(original, 0, 0, w, h, null);
			}
			else
			{
				g.setPaint(new GradientPaint(0, 0, color, w, h, color.darker().darker()));
				g.fillRect(0, 0, w, h);
				g.setColor(Color.white);
				g.fillOval(w / 2 - number * w / 40, h / 4, number * w / 20, h / 2);
			}
			g.dispose();
			String name = mediaID + "_" + r + ".jpg";
			ImageIO.write(image, "jpg", new File(folder, name));
			files[r] = new ImageFile(new Dimension(w, h), r, mediaServer.getBaseUrl() + MediaServerStandIn.MEDIA + "/" + triplet + "/" + name,
				IMAGE_FORMAT, IMAGE_MEDIA_TYPE, name);
		}
		return (mediaFile != null && mediaFile.matches("(?i).*\\.(jp2|sid|mpd|mvi|avi|wav|mov)")) ? mediaFiles(files, mediaFile, original) : files;
	}

	/**
	 * The image files of a record whose media file is a MrSID or JPEG2000 image: the first image
	 * made, then the file itself at each level of detail, halving from its full size down to 300
	 * pixels wide; or a multi-page document (.mpd), multi-view image (.mvi), video (.avi, .mov), audio
	 * (.wav) or QuickTime VR movie (-vr.mov): the images made, of the media's type, then its file.
	 */
	protected ImageFile[] mediaFiles(ImageFile[] files, String mediaFile, BufferedImage original)
	{
		String url = mediaServer.getBaseUrl() + MediaServerStandIn.MEDIA + "/" + mediaFile;
		if (mediaFile.toLowerCase().matches(".*\\.(mpd|mvi|avi|wav|mov)"))
		{
			// a QuickTime VR movie is a .mov named *-vr.mov
			String type = mediaFile.toLowerCase().replaceAll(".*?((-vr)?\\.[a-z]+)$", "$1");
			int mediaType = type.equals(".mpd") ? MediaWorkspace.MPD_MEDIA_TYPE : type.equals(".mvi") ? MediaWorkspace.MVI_MEDIA_TYPE
				: type.equals(".wav") ? MediaWorkspace.AUDIO_MEDIA_TYPE : type.equals("-vr.mov") ? MediaWorkspace.QTVR_MEDIA_TYPE
				: MediaWorkspace.VIDEO_MEDIA_TYPE;
			ImageFile[] withMedia = new ImageFile[files.length + 1];
			for (int r = 0; r < files.length; r++)
			{
				files[r].mediaType = mediaType;
				withMedia[r] = files[r];
			}
			withMedia[files.length] = new ImageFile(files[files.length - 1].imageSize, files.length, url, IMAGE_FORMAT, mediaType, mediaFile);
			return withMedia;
		}
		if (original == null) return files;
		int levels = 0;
		while ((original.getWidth() >> (levels + 1)) >= 300) levels++;
		ImageFile[] portional = new ImageFile[levels + 2];
		portional[0] = files[0];
		for (int r = 1; r < portional.length; r++)
		{
			int level = levels + 1 - r;
			portional[r] = new ImageFile(new Dimension(original.getWidth() >> level, original.getHeight() >> level), r, url,
				IMAGE_FORMAT, IMAGE_MEDIA_TYPE, mediaFile);
		}
		return portional;
	}

	/** Adds the media's largest image once more, as a JTIP image of one tile, one resolution further. */
	protected void addJtipImage(String triplet, Long mediaID)
	{
		ImageFile[] files = (ImageFile[])media.get(mediaID);
		ImageFile largest = files[files.length - 1];
		Vector tiles = new Vector();
		tiles.add(new JtipTileStandIn(new Rectangle(largest.imageSize), null, triplet + "/" + largest.fileName));
		ImageFile[] withJtip = new ImageFile[files.length + 1];
		System.arraycopy(files, 0, withJtip, 0, files.length);
		withJtip[files.length] = new InsightJtipImage(largest.imageSize, files.length, largest.URL, IMAGE_MEDIA_TYPE, largest.fileName, tiles);
		media.put(mediaID, withJtip);
	}

	/** The property of the collection in the data file ("collection.N.name"), or null. */
	protected String property(TrinityCollectionInfo tci, String name)
	{
		return data.getProperty("collection." + tci.getUniqueCollectionID() + "." + name);
	}

	protected static String keyOf(CollectionKey key)
	{
		return key.getInstitutionID() + "/" + key.getCollectionID();
	}

	protected Store newStore(CollectionKey key, BaseTemplate template)
	{
		Store store = new Store();
		setTemplate(store, key, template);
		stores.put(keyOf(key), store);
		return store;
	}

	/** Makes the entity types of the store from the template's types. */
	protected void setTemplate(Store store, CollectionKey key, BaseTemplate template)
	{
		store.template = template;
		store.types.clear();
		for (Iterator i = template.getTemplateTypes().iterator(); i.hasNext(); )
		{
			BaseEntityType catalogType = (BaseEntityType)i.next();
			EntityType type = EntityType.convertCatalogTemplateEntityType(CollectionKeyWrapper.createCollectionKeyWrapper(key), catalogType);
			Vector fields = new Vector();
			for (Iterator f = catalogType.getEntityFields().iterator(); f.hasNext(); )
			{
				fields.add(type.getField(((BaseEntityField)f.next()).getName()));
			}
			store.types.add(type);
			store.fields.put(new Integer(type.getEntityTypeID()), fields);
		}
	}

	protected static int primaryTypeID(Store store)
	{
		return store.template.getPrimaryEntityType().getID();
	}

	/** Gives the template, its types and fields the IDs they lack, and a template new here its creation date, and keeps it. */
	protected void saveTemplate(BaseTemplate template)
	{
		if (template.getTemplateID() <= 0) template.setTemplateID(nextID++);
		if (template.getCreatedDate() == null) template.setCreatedDate(new Date());
		List elements = new ArrayList(template.getTemplateTypes());
		elements.addAll(template.getTemplateFields());
		for (Iterator i = elements.iterator(); i.hasNext(); )
		{
			BaseTemplateElement element = (BaseTemplateElement)i.next();
			if (element.getID() <= 0) element.setID(nextID++);
		}
		templates.add(template);
	}

	protected BaseTemplate template(String name, int id)
	{
		for (Iterator i = templates.iterator(); i.hasNext(); )
		{
			BaseTemplate template = (BaseTemplate)i.next();
			if (template.getTemplateName().equalsIgnoreCase(name) || template.getTemplateID() == id) return template;
		}
		return null;
	}

	/** The collections that use the template: Object[] {name, CollectionKey, unique collection ID}. */
	protected Vector dependents(int templateID)
	{
		Vector dependents = new Vector();
		for (Iterator i = userServer.collections.iterator(); i.hasNext(); )
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
			Store store = (Store)stores.get(keyOf(tci));
			if ((store != null) && (store.template.getTemplateID() == templateID))
			{
				dependents.add(new Object[] {tci.getCollectionName(), CollectionKeyWrapper.createCollectionKeyWrapper(tci), tci.getUniqueCollectionID()});
			}
		}
		return dependents;
	}

	/** The collection's field standard, made from its template. */
	protected FieldStandard standard(Store store)
	{
		BaseTemplate template = store.template;
		FieldStandard standard = new FieldStandard(template.getTemplateName(), NATIVE_STANDARD,
			mappings(template.getLinkedFieldList().toArray()), template.getDescriptionURL(), template.getVersionInfo());
		standard.thumbnailFieldMappings = (FieldMapping[])mappings(template.getThumbnailFields()).toArray(new FieldMapping[0]);
		standard.sortFieldMappings = (FieldMapping[])mappings(template.getSortFields()).toArray(new FieldMapping[0]);
		return standard;
	}

	/** The server's mapping standards: CDWA (ID 0), that imported templates are matched against. */
	protected static Vector mappingStandards()
	{
		Vector cdwa = new Vector();
		cdwa.add(new FieldMapping(1, "title", "Title", 1, 0, true, true, true, false));
		cdwa.add(new FieldMapping(2, "creator", "Creator", 1, 0, true, true, true, false));
		return new Vector(Collections.singletonList(MappingStandard.createMappingStandard(0, 0, CDWA, cdwa)));
	}

	private static Vector mappings(Object[] fields)
	{
		Vector mappings = new Vector();
		for (int i = 0; i < fields.length; i++)
		{
			BaseEntityField f = (BaseEntityField)fields[i];
			if (f != null)
			{
				mappings.add(new FieldMapping(f.getID(), f.getName(), f.getDisplayName(), f.getFieldType(), f.getDataDisplayType(),
					f.isDataFieldSearchable(), f.isThumbnailOption(), f.isSortOption(), f.isFuzzyDate()));
			}
		}
		return mappings;
	}

	/** The collection info completed with the collection's configuration, for its own standard or CDWA; null for another. */
	protected TrinityCollectionInfo configure(TrinityCollectionInfo tci, Store store, String standardName)
		throws Exception
	{
		if ((store == null) || !(store.template.getTemplateName().equals(standardName) || CDWA.equals(standardName))) return null;

		TrinityCollectionInfo known = TrinityCollectionInfo.getTci(userServer.collections, tci);
		field(tci, "serverVersion").set(tci, new InsightVersion());
		field(tci, "initialGroupOpen").set(tci, known.getCollectionName());
		field(tci, "copyrightStatement").set(tci, property(known, "copyright"));
		return tci;
	}

	//
	// search
	//

	/**
	 * The entities of the type (any type if not above 0) that the criteria select, sorted on the
	 * fields and then by ID. Each FieldCriterion joins the ones before it by its boolean operator
	 * (1 AND, else OR).
	 */
	protected Vector search(Store store, int typeID, List criteria, final int[] sortFieldIDs)
		throws Exception
	{
		Vector found = new Vector();
		for (Iterator i = store.entities.values().iterator(); i.hasNext(); )
		{
			Entity entity = (Entity)i.next();
			boolean selected = (typeID <= 0) || (entity.getEntityTypeID() == typeID);
			boolean matches = true;
			for (int c = 0; (criteria != null) && (c < criteria.size()); c++)
			{
				FieldCriterion fc = (FieldCriterion)criteria.get(c);
				boolean m = matches(entity, fc);
				matches = (c == 0) ? m : (field(fc, "booleanOperator").getInt(fc) == 1) ? (matches && m) : (matches || m);
			}
			if (selected && matches) found.add(entity);
		}
		Collections.sort(found, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				for (int f = 0; f < sortFieldIDs.length; f++)
				{
					int c = compareValues(value((Entity)o1, sortFieldIDs[f]), value((Entity)o2, sortFieldIDs[f]));
					if (c != 0) return c;
				}
				return Long.compare(((Entity)o1).getEntityID(), ((Entity)o2).getEntityID());
			}
		});
		return found;
	}

	protected Vector search(Store store, EntitySearchQuery query)
		throws Exception
	{
		List sortFields = (List)field(query, "sortFields").get(query);
		int[] sortFieldIDs = new int[(sortFields == null) ? 0 : sortFields.size()];
		for (int i = 0; i < sortFieldIDs.length; i++)
		{
			sortFieldIDs[i] = ((Field)sortFields.get(i)).fieldID;
		}
		return search(store, field(query, "entityTypeID").getInt(query), (List)field(query, "fieldCriteria").get(query), sortFieldIDs);
	}

	/**
	 * Whether a value of the criterion's field (of any field for keywords or without a field) relates
	 * to its value as its relationship says. The negative relationships (9 does not contain, 10 not
	 * equal, 11 empty) hold where their positive ones hold for no value.
	 */
	protected boolean matches(Entity entity, FieldCriterion fc)
		throws Exception
	{
		if (fc instanceof ObjectIndicatorFieldCriterion)
			return entity.getEntityID() == field(fc, "objectID").getLong(fc);

		CriterionValue equivalence = (CriterionValue)field(fc, "equivalence").get(fc);
		String search = ((equivalence == null) || (equivalence.getSearchValue() == null)) ? "" : equivalence.getSearchValue().toLowerCase();
		FieldMapping mapping = (FieldMapping)field(fc, "fieldMapping").get(fc);
		boolean anyField = (mapping == null) || (field(fc, "fcType").getInt(fc) == 13);
		int relationship = field(fc, "relationship").getInt(fc);
		boolean negative = (relationship >= 9) && (relationship <= 11);
		if (negative) relationship = new int[] {2, 1, 12}[relationship - 9];

		boolean any = false;
		for (Iterator i = values(entity).iterator(); i.hasNext(); )
		{
			Object[] fieldValue = (Object[])i.next();
			if (anyField || (((Field)fieldValue[0]).fieldID == mapping.fieldID))
				any |= relates(relationship, ((String)fieldValue[1]).toLowerCase(), search);
		}
		return any != negative;
	}

	protected static boolean relates(int relationship, String value, String search)
	{
		switch (relationship)
		{
			case 1: return value.equals(search);
			case 3: return value.startsWith(search);
			case 4: return value.endsWith(search);
			case 5: return compareValues(value, search) > 0;
			case 6: return compareValues(value, search) < 0;
			case 7: return compareValues(value, search) >= 0;
			case 8: return compareValues(value, search) <= 0;
			case 12: return value.length() > 0;
			default: return value.indexOf(search) >= 0;
		}
	}

	/** Compares as numbers where both are, else as text ignoring case. */
	protected static int compareValues(String a, String b)
	{
		try
		{
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e)
		{
			return a.compareToIgnoreCase(b);
		}
	}

	/** The entity's field values and those of its related entities (its field groups), Object[] {Field, String}. */
	protected static Vector values(Entity entity)
	{
		try
		{
			Vector values = new Vector((Vector)field(entity, "fieldValues").get(entity));
			for (Iterator i = entity.getRelatedEntities().iterator(); i.hasNext(); )
			{
				values.addAll(values((Entity)i.next()));
			}
			return values;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	/** The entity's first value of the field, or "". */
	protected static String value(Entity entity, int fieldID)
	{
		for (Iterator i = values(entity).iterator(); i.hasNext(); )
		{
			Object[] fieldValue = (Object[])i.next();
			if (((Field)fieldValue[0]).fieldID == fieldID) return (String)fieldValue[1];
		}
		return "";
	}

	/** The entities of the type with the value in the field. */
	protected static Vector withValue(Store store, int typeID, int fieldID, String value)
	{
		Vector found = new Vector();
		for (Iterator i = store.entities.values().iterator(); i.hasNext(); )
		{
			Entity entity = (Entity)i.next();
			for (Iterator v = values(entity).iterator(); (entity.getEntityTypeID() == typeID) && v.hasNext(); )
			{
				Object[] fieldValue = (Object[])v.next();
				if ((((Field)fieldValue[0]).fieldID == fieldID) && fieldValue[1].equals(value))
				{
					found.add(entity);
					break;
				}
			}
		}
		return found;
	}

	/** The entities of the same type and values as the entity, the entity itself left out. */
	protected static Vector duplicates(Store store, Entity entity)
	{
		Vector found = new Vector();
		for (Iterator i = store.entities.values().iterator(); i.hasNext(); )
		{
			Entity other = (Entity)i.next();
			if ((other.getEntityID() != entity.getEntityID()) && signature(other).equals(signature(entity))) found.add(other);
		}
		return found;
	}

	private static String signature(Entity entity)
	{
		StringBuffer signature = new StringBuffer(String.valueOf(entity.getEntityTypeID()));
		for (Iterator i = values(entity).iterator(); i.hasNext(); )
		{
			Object[] fieldValue = (Object[])i.next();
			signature.append('|').append(((Field)fieldValue[0]).fieldID).append('=').append(fieldValue[1]);
		}
		return signature.toString();
	}

	protected static Vector page(List list, int start, int length)
	{
		int from = Math.max(0, Math.min(start, list.size()));
		return new Vector(list.subList(from, Math.max(from, Math.min(from + length, list.size()))));
	}

	protected InsightSmartClientResults thumbnail(Store store, Entity entity, FieldMapping[] fields, int resolution)
	{
		String[] fieldData = new String[(fields == null) ? 0 : fields.length];
		for (int i = 0; i < fieldData.length; i++)
		{
			fieldData[i] = value(entity, fields[i].fieldID);
		}
		Long mediaID = (Long)store.mediaOf.get(new Long(entity.getEntityID()));
		ImageFile file = imageFile(mediaID, resolution);
		return new InsightSmartClientResults(entity.getEntityID(), (mediaID == null) ? -1 : mediaID.longValue(),
			(file == null) ? -1 : file.mediaType, (file == null) ? null : file.URL, (file == null) ? null : file.imageSize, fieldData);
	}

	/** The entity found, with its values of the query's caption fields and its thumbnail image. */
	protected EntitySearchResult searchResult(Store store, Entity entity, EntitySearchQuery query)
		throws Exception
	{
		List fields = (List)field(query, "captionFields").get(query);
		String[] captions = new String[(fields == null) ? 0 : fields.size()];
		for (int i = 0; i < captions.length; i++)
		{
			captions[i] = value(entity, ((Field)fields.get(i)).fieldID);
		}
		return new EntitySearchResult(entity.getEntityTypeID(), entity.getEntityID(), captions,
			imageFile((Long)store.mediaOf.get(new Long(entity.getEntityID())), 0));
	}

	protected ImageFile imageFile(Long mediaID, int resolution)
	{
		ImageFile[] files = (mediaID == null) ? null : (ImageFile[])media.get(mediaID);
		return ((files == null) || (resolution < 0) || (resolution >= files.length)) ? null : files[resolution];
	}

	//
	// saving, locks and changes
	//

	/**
	 * Keeps the entities; one without an ID, or any if asNew, gets a new one, noted in idChanges
	 * (old ID -> new ID).
	 */
	protected void save(Store store, Collection entities, boolean asNew, Map idChanges)
		throws Exception
	{
		for (Iterator i = entities.iterator(); i.hasNext(); )
		{
			Entity entity = (Entity)i.next();
			Long id = new Long(entity.getEntityID());
			if (asNew || (entity.getEntityID() <= 0))
			{
				field(entity, "entityID").setLong(entity, nextID);
				idChanges.put(id, new Long(nextID));
				id = new Long(nextID++);
			}
			store.entities.put(id, entity);
		}
	}

	/** Saves the change list's entities if the user may commit them, else keeps it for approval. */
	protected void commit(Store store, EntityChangeList ecl, int userID, Map idChanges)
		throws Exception
	{
		boolean approved = approvalLevel(userID) >= COMMIT_LEVEL;
		if (approved) save(store, ecl.getEntities(), false, idChanges);
		changes.add(new Object[] {ecl, new Integer(userID), new Integer(approved ? APPROVED : PENDING), store});
	}

	/** The data file's approval level of the user ("user.LOGIN.approvalLevel"), 0 if none. */
	protected int approvalLevel(int userID)
	{
		for (Iterator i = userServer.users.values().iterator(); i.hasNext(); )
		{
			InsightUser user = (InsightUser)i.next();
			if (user.getUserID() == userID)
				return Integer.parseInt(data.getProperty("user." + user.getLoginName() + ".approvalLevel", "0"));
		}
		return 0;
	}

	/**
	 * The changes of the status by the user (any if not above 0) with an entity of the type and ID
	 * (any if below 0).
	 */
	protected Vector changesOf(int status, int typeID, long entityID, int userID)
	{
		Vector selected = new Vector();
		for (Iterator i = changes.iterator(); i.hasNext(); )
		{
			Object[] change = (Object[])i.next();
			if ((((Integer)change[2]).intValue() != status) || ((userID > 0) && (((Integer)change[1]).intValue() != userID))) continue;

			for (Iterator e = ((EntityChangeList)change[0]).getEntities().iterator(); e.hasNext(); )
			{
				Entity entity = (Entity)e.next();
				if (((typeID < 0) || (entity.getEntityTypeID() == typeID)) && ((entityID < 0) || (entity.getEntityID() == entityID)))
				{
					selected.add(change);
					break;
				}
			}
		}
		return selected;
	}

	protected static String lockKey(CollectionKey key, int typeID, long entityID)
	{
		return keyOf(key) + "/" + typeID + "/" + entityID;
	}

	protected void unlock(CollectionKey key, Collection entities, int userID)
	{
		for (Iterator i = entities.iterator(); i.hasNext(); )
		{
			Entity entity = (Entity)i.next();
			String lock = lockKey(key, entity.getEntityTypeID(), entity.getEntityID());
			if (new Integer(userID).equals(locks.get(lock))) locks.remove(lock);
		}
	}

	//
	// collections
	//

	/**
	 * Saves a new collection (or the properties of one) and writes the reply: see
	 * MedeSmartClient.saveCollectionBuildingObject. Only a new collection gets a group of its own
	 * (and, a personal one, its owner); an existing one keeps its groups.
	 */
	protected void saveCollection(CollectionBuildingObject cbo, int userID, ObjectOutputStream oos)
		throws IOException
	{
		boolean virtual = CollectionBuildingObject.VIRTUAL_TYPE.equals(cbo.getCollectionType());
		TrinityCollectionInfo tci = collectionOf(cbo);
		boolean created = (tci == null);
		if (created)
		{
			TrinityCollectionInfo parent = cbo.getCollectionParent();
			String collectionID = virtual ? parent.getCollectionID() : String.valueOf(nextID++);
			String vcID = virtual ? String.valueOf(nextID++) : collectionID;
			tci = virtual ? new VirtualCollectionInfo(userServer.serverAddress, userServer.serverPort, cbo.getInstitutionID(),
					collectionID, vcID, null, new Vector(Collections.singletonList(parent)))
				: new TrinityCollectionInfo(userServer.serverAddress, userServer.serverPort, cbo.getInstitutionID(),
					collectionID, vcID, null);
			tci.setUniqueCollectionID(new Integer(nextID++));
			userServer.collections.add(tci);
			if (!virtual) newStore(tci, template(cbo.getFieldStandardTemplateName(), 0));
		}
		tci.setCollectionName(cbo.getCollectionName());
		data.setProperty("collection." + tci.getUniqueCollectionID() + ".description", (cbo.getDescription() == null) ? "" : cbo.getDescription());
		data.setProperty("collection." + tci.getUniqueCollectionID() + ".copyright", (cbo.getCollectionCopyright() == null) ? "" : cbo.getCollectionCopyright());
		data.setProperty("collection." + tci.getUniqueCollectionID() + ".url", (cbo.getCollectionURL() == null) ? "" : cbo.getCollectionURL());
		saved.put(tci.getUniqueCollectionID(), cbo);

		String group = created ? "collection-" + tci.getUniqueCollectionID() : null;
		for (Iterator i = userServer.groupCollections.entrySet().iterator(); (group == null) && i.hasNext(); )
		{
			Map.Entry open = (Map.Entry)i.next();
			if (((Vector)open.getValue()).contains(tci)) group = (String)open.getKey();
		}
		// a personal collection has the rights chosen; a new one is its creator's, in the group made for it
		if (cbo.isPersonalCollection())
		{
			try
			{
				field(tci, "personalCollection").setBoolean(tci, true);
				field(tci, "pcUsrGrpMemberPrivs").setInt(tci, (field(cbo, "userGroupReadable").getBoolean(cbo) ? 1 : 0)
					| (field(cbo, "userGroupWritable").getBoolean(cbo) ? 2 : 0));
				field(tci, "pcNonUsrGrpMemberPrivs").setInt(tci, (field(cbo, "pcPublicReadable").getBoolean(cbo) ? 1 : 0)
					| (field(cbo, "pcPublicWritable").getBoolean(cbo) ? 2 : 0));
				if (created)
				{
					InsightUser owner = new InsightUser();
					owner.setUserID(userID);
					field(tci, "pcOwner").set(tci, owner);
					field(tci, "pcOwnerSessionGroupName").set(tci, group);
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
		if (created && userServer.add(InsightUserClient.GROUP_ENTITY, Collections.singletonList(group)))
		{
			Hashtable groupEntity = (Hashtable)userServer.entities[InsightUserClient.GROUP_ENTITY].get(group);
			groupEntity.put("CODE_KEY", group.toUpperCase());
			for (Iterator i = userServer.users.values().iterator(); i.hasNext(); )
			{
				InsightUser user = (InsightUser)i.next();
				if (user.getUserID() == userID) ((Hashtable)groupEntity.get("USERS")).put(user.getLoginName(), new Integer(0));
			}
			userServer.addCollectionToGroup(tci, group);
		}

		oos.writeBoolean(true);
		oos.writeObject(tci.getCollectionID());
		oos.writeObject(tci.getUniqueCollectionID());
		if (!cbo.isPersonalCollection())
		{
			oos.writeObject(group);
			oos.writeObject((group == null) ? null : group.toUpperCase());
			if (virtual) oos.writeObject(tci.getVCID());
		}
	}

	/** The collection of the key; a key without a VCID (a master collection's) has the collection ID for it. */
	protected TrinityCollectionInfo collectionOf(CollectionKey key)
	{
		String vcID = (key.getVCID() == null) ? key.getCollectionID() : key.getVCID();
		return TrinityCollectionInfo.getTci(userServer.collections, new CollectionKeyWrapper(key.getInstitutionID(), key.getCollectionID(), vcID));
	}

	/** A new virtual collection of the parent collection, open to the groups the parent is open to. */
	protected boolean createVirtualCollection(CollectionKey parentKey, String name, String vcID)
	{
		TrinityCollectionInfo parent = collectionOf(parentKey);
		CollectionKey key = new CollectionKeyWrapper(parentKey.getInstitutionID(), parentKey.getCollectionID(), vcID);
		if ((parent == null) || (TrinityCollectionInfo.getTci(userServer.collections, key) != null)) return false;

		VirtualCollectionInfo vci = new VirtualCollectionInfo(userServer.serverAddress, userServer.serverPort,
			key.getInstitutionID(), key.getCollectionID(), vcID, name, new Vector(Collections.singletonList(parent)));
		vci.setUniqueCollectionID(new Integer(nextID++));
		userServer.collections.add(vci);
		for (Iterator i = userServer.groupCollections.values().iterator(); i.hasNext(); )
		{
			Vector open = (Vector)i.next();
			if (open.contains(parent)) open.add(vci);
		}
		return true;
	}

	//
	// requests
	//

	/**
	 * Answers a collection-server request on the connection's streams: out is the socket stream
	 * under oos, for the keep-alive bytes. pages holds the connection's thumbnail query results by
	 * paging number.
	 */
	public synchronized void answer(InsightRequest request, Hashtable pages, ObjectOutputStream oos, OutputStream out)
		throws Exception
	{
		int command = request.getCommand();
		TrinityCollectionInfo tci = request.getCollectionInfo();
		Store store = (tci == null) ? null : (Store)stores.get(keyOf(tci));
		int typeID = intParam(request, "ENTITY_TYPE_ID");
		long entityID = (request.getParam("ENTITY_ID") == null) ? -1 : ((Long)request.getParam("ENTITY_ID")).longValue();
		int userID = intParam(request, "USER_ID");
		int start = intParam(request, "START");
		int length = intParam(request, "LENGTH");
		BaseTemplate template = (BaseTemplate)request.getParam("CATALOG_TEMPLATE");
		EntitySearchQuery query = (EntitySearchQuery)request.getParam("ENTITY_SEARCH_QUERY");

		boolean keepAlive = (command == GET_ENTITY_CHANGE_LISTS) && (tci != null) &&
			InsightVersion.compareVersions(tci.getServerVersion(), new InsightVersion(5, 10, 18), InsightVersion.GREATER_THAN_EQUALTO);
		for (int i = 0; i < KEEP_ALIVE_COMMANDS.length; i++)
		{
			keepAlive |= (command == KEEP_ALIVE_COMMANDS[i]);
		}
		if (keepAlive)
		{
			oos.flush();
			out.write(CollectionConnection.KEEP_ALIVE);
			out.write(CollectionConnection.DATA_FOLLOWS);
			out.flush();
		}
		oos.reset();

		Vector found;
		Hashtable counts;
		switch (command)
		{
			// InsightSmartClient and QueryGetter
			case END_SESSION:
				for (Iterator i = locks.values().iterator(); i.hasNext(); )
				{
					if (((Integer)i.next()).intValue() == tci.getUserID()) i.remove();
				}
				oos.writeObject(Boolean.TRUE);
				break;
			case GET_STANDARD_PREFERENCES:
				oos.writeObject(new Vector(Collections.singletonList(store.template.getTemplateName())));
				break;
			case GET_CONFIGURATION_INFO:
				oos.writeObject(configure(tci, store, (String)request.getParam("STANDARD_NAME")));
				break;
			case GET_DESCRIPTION_DATA:
				oos.writeObject(new Vector(Collections.singletonList(property(TrinityCollectionInfo.getTci(userServer.collections, tci), "description"))));
				break;
			case GET_GROUP_INFO:
				String group = (String)request.getParam("GROUP_NAME");
				oos.writeObject(TrinityCollectionInfo.getTci(userServer.collections, tci).getCollectionName().equals(group) ? new GroupInformation(group) : null);
				break;
			case GET_THUMBNAIL_DISTRIBUTION:
				ThumbnailQuery thumbnailQuery = (ThumbnailQuery)request.getParam("THUMBNAIL_QUERY");
				FieldMapping[] sortFields = (thumbnailQuery.sortFields == null) ? new FieldMapping[0] : thumbnailQuery.sortFields;
				int[] sortFieldIDs = new int[sortFields.length];
				for (int i = 0; i < sortFieldIDs.length; i++)
				{
					sortFieldIDs[i] = sortFields[i].fieldID;
				}
				found = search(store, primaryTypeID(store), thumbnailQuery.dataCriterion ? thumbnailQuery.criteria : null, sortFieldIDs);
				pages.put(new Integer(thumbnailQuery.pagingNumber), found);
				DynamicThumbnailDistribution distribution = new DynamicThumbnailDistribution();
				distribution.totalCount = found.size();
				oos.writeObject(distribution);
				break;
			case GET_THUMBNAIL_PAGE:
				found = page((List)pages.get(request.getParam("PAGING_NUMBER")), start, length);
				oos.writeInt(found.size());
				for (Iterator i = found.iterator(); i.hasNext(); )
				{
					oos.writeObject(thumbnail(store, (Entity)i.next(), (FieldMapping[])request.getParam("THUMBNAIL_FIELDS"), intParam(request, "RESOLUTION")));
				}
				break;
			case GET_IMAGE_FILE:
				oos.writeObject(imageFile((Long)request.getParam("IMAGE_ID"), intParam(request, "RESOLUTION")));
				break;
			case GET_MEDIA_TICKET:
				String ticket = UUID.randomUUID().toString();
				if (mediaServletUrl != null) MediaSecurityUtilities.registerTicket(mediaServletUrl, ticket);
				oos.writeObject(ticket);
				break;
			case GET_MEDIA_SECURITY_SERVLET_BASE_URL:
				oos.writeObject(mediaServletUrl);
				break;
			case GET_MEDIA_SECURITY_KEY:
				oos.writeObject(data.getProperty("media.securityKey"));
				break;
			case GET_JTIP_IMAGE_DATA:
				Vector tiles = new Vector();
				for (Iterator i = ((List)request.getParam("TILES")).iterator(); i.hasNext(); )
				{
					tiles.add(((JtipTileStandIn)i.next()).load(mediaServer.root));
				}
				oos.writeObject(tiles);
				break;

			// entity types, fields and search
			case IS_MEDE_ENABLED:
				oos.writeBoolean(TrinityCollectionInfo.getTci(userServer.medeCollections, tci) != null);
				break;
			case GET_FIELD_LIST:
				// the collection's own standard (none for a collection not saved yet), then the server's mapping standards
				Vector standards = (store == null) ? new Vector() : new Vector(Collections.singletonList(standard(store)));
				for (Iterator i = mappingStandards().iterator(); i.hasNext(); )
				{
					MappingStandard mapping = (MappingStandard)i.next();
					standards.add(new FieldStandard(mapping.getStandardName(), MAPPING_STANDARD, mapping.getMappingFields(), null, null));
				}
				oos.writeObject(standards);
				break;
			case GET_ENTITY_TYPES:
				oos.writeObject(store.types);
				break;
			case GET_ENTITY_TYPE_FIELDS:
				oos.writeObject(store.fields.get(new Integer(typeID)));
				break;
			case GET_ENTITY_TYPE_RELATIONSHIPS:
				oos.writeObject(new Vector(store.template.getPrimaryEntityType().getRelatedEntityTypes()));
				break;
			case GET_ENTITY_SEARCH_RESULTS:
			case GET_MEDIA_SEARCH_RESULTS:
				found = search(store, query);
				if (command == GET_MEDIA_SEARCH_RESULTS)
				{
					Vector entities = found;
					found = new Vector();
					for (Iterator i = entities.iterator(); i.hasNext(); )
					{
						Object mediaID = store.mediaOf.get(new Long(((Entity)i.next()).getEntityID()));
						if (mediaID != null) found.add(new MediaSearchResult(((Long)mediaID).longValue()));
					}
				}
				oos.writeInt(found.size());
				found = page(found, start, length);
				oos.writeInt(found.size());
				for (Iterator i = found.iterator(); i.hasNext(); )
				{
					Object result = i.next();
					oos.writeObject((result instanceof Entity) ? searchResult(store, (Entity)result, query) : result);
				}
				break;
			case GET_ALL_ENTITY_KEYS:
				found = search(store, query);
				oos.writeInt(found.size());
				for (Iterator i = found.iterator(); i.hasNext(); )
				{
					Entity entity = (Entity)i.next();
					oos.writeObject(new EntityKeyWrapper(entity.getEntityTypeID(), entity.getEntityID()));
				}
				break;
			case GET_ENTITY_SEARCH_RESULT:
				EntityKey key = (EntityKey)request.getParam("ENTITY_KEY");
				Entity result = (Entity)store.entities.get(new Long(key.getEntityID()));
				oos.writeObject(search(store, query).contains(result) ? new EntitySearchResult(key.getEntityTypeID(), key.getEntityID()) : null);
				break;
			case GET_ENTITY_UNIQUE_LIST:
				found = new Vector();
				int fieldID = intParam(request, "FIELD_ID");
				for (Iterator i = search(store, typeID, null, new int[0]).iterator(); i.hasNext(); )
				{
					for (Iterator v = values((Entity)i.next()).iterator(); v.hasNext(); )
					{
						Object[] fieldValue = (Object[])v.next();
						CriterionValue value = new CriterionValue((String)fieldValue[1]);
						if ((((Field)fieldValue[0]).fieldID == fieldID) && !found.contains(value)) found.add(value);
					}
				}
				oos.writeObject(found);
				break;

			// entities
			case GET_ENTITIES:
				found = new Vector();
				for (Iterator i = ((List)request.getParam("ENTITIES")).iterator(); i.hasNext(); )
				{
					Object entity = store.entities.get(new Long(((EntityKey)i.next()).getEntityID()));
					if (entity != null) found.add(entity);
				}
				oos.writeObject(found);
				break;
			case GET_ENTITY:
				oos.writeObject(store.entities.get(new Long(entityID)));
				break;
			case GET_ENTITY_BY_FIELD_VALUE:
			case GET_ENTITIES_BY_FIELD_VALUE:
				found = withValue(store, typeID, intParam(request, "FIELD_ID"), (String)request.getParam("VALUE"));
				oos.writeInt(found.size());
				oos.writeObject((command == GET_ENTITIES_BY_FIELD_VALUE) ? page(found, start, length) : found.isEmpty() ? null : found.firstElement());
				break;
			case IS_VALUE_IN_VALUE_LIST:
				oos.writeBoolean(!withValue(store, typeID, intParam(request, "FIELD_ID"), (String)request.getParam("VALUE")).isEmpty());
				break;
			case GET_KEYS_OF_DUPLICATE_ENTITIES:
				found = new Vector();
				for (Iterator i = duplicates(store, (Entity)request.getParam("ENTITY")).iterator(); i.hasNext(); )
				{
					Entity entity = (Entity)i.next();
					found.add(new EntityKeyWrapper(entity.getEntityTypeID(), entity.getEntityID(), tci));
				}
				oos.writeObject(found);
				break;
			case GET_REFERENCED_ENTITY_COUNT:
				int references = 0;
				for (Iterator i = store.entities.values().iterator(); i.hasNext(); )
				{
					for (Iterator r = ((Entity)i.next()).getRelatedEntities().iterator(); r.hasNext(); )
					{
						Entity related = (Entity)r.next();
						if ((related.getEntityTypeID() == typeID) && (related.getEntityID() == entityID)) references++;
					}
				}
				oos.writeInt(references);
				break;
			case GET_ENTITY_COUNT:
				oos.writeLong(store.fields.containsKey(new Integer(typeID)) ? search(store, typeID, null, new int[0]).size() : -1);
				break;
			case GET_ENTITY_LOCK:
				Integer holder = (Integer)locks.get(lockKey(tci, typeID, entityID));
				if (holder == null) locks.put(lockKey(tci, typeID, entityID), new Integer(userID));
				oos.writeObject(((holder == null) || (holder.intValue() == userID)) ? new EntityLock() : null);
				break;
			case UNLOCK_ENTITY:
				holder = (Integer)locks.get(lockKey(tci, typeID, entityID));
				if ((holder != null) && (holder.intValue() == userID)) locks.remove(lockKey(tci, typeID, entityID));
				oos.writeBoolean((holder != null) && (holder.intValue() == userID));
				break;
			case SAVE_ENTITY:
				EntityChangeList ecl = (EntityChangeList)request.getParam("ENTITY_CHANGE_LIST");
				Map idChanges = new HashMap();
				// the client keeps the change list's entities back: there may be nothing to save
				if (ecl.getEntities() != null) commit(store, ecl, tci.getUserID(), idChanges);
				oos.writeBoolean(ecl.getEntities() != null);
				oos.writeObject(idChanges);
				break;
			case SAVE_ENTITY_CHANGES:
				for (Iterator i = ((List)request.getParam("ENTITY_CHANGE_LIST")).iterator(); i.hasNext(); )
				{
					ecl = (EntityChangeList)i.next();
					commit(store, ecl, userID, new HashMap());
					if (!Boolean.TRUE.equals(request.getParam("ENTITY_LOCK_FLAG"))) unlock(tci, ecl.getEntities(), userID);
				}
				oos.writeBoolean(true);
				break;
			case DELETE_ENTITY:
				holder = (Integer)locks.get(lockKey(tci, typeID, entityID));
				boolean deleted = ((holder == null) || (holder.intValue() == userID)) && (store.entities.remove(new Long(entityID)) != null);
				if (deleted) locks.remove(lockKey(tci, typeID, entityID));
				oos.writeBoolean(deleted);
				break;
			case IMPORT_ENTITIES:
				found = new Vector();
				Collection imported = (Collection)request.getParam("ENTITIES");
				// an entity copied from another collection (a personal collection's record) keeps its media
				Vector sourceMedia = new Vector();
				for (Iterator i = imported.iterator(); i.hasNext(); )
				{
					Entity entity = (Entity)i.next();
					Store source = (entity.getCollectionID() == null) ? null : (Store)stores.get(keyOf(entity));
					sourceMedia.add((source == null) ? null : source.mediaOf.get(new Long(entity.getEntityID())));
				}
				save(store, imported, true, new HashMap());
				for (Iterator i = imported.iterator(), m = sourceMedia.iterator(); i.hasNext(); )
				{
					Entity entity = (Entity)i.next();
					Object mediaID = m.next();
					if (mediaID != null) store.mediaOf.put(new Long(entity.getEntityID()), mediaID);
					found.add(new EntityKeyWrapper(entity.getEntityTypeID(), entity.getEntityID(), tci));
				}
				oos.writeObject(found);
				break;
			case DO_ENTITY_MERGE:
				save(store, (Collection)request.getParam("ENTITY_CHANGE_LIST"), false, new HashMap());
				save(store, (Collection)request.getParam("MERGE_CHILD_ENTITIES"), false, new HashMap());
				oos.writeObject(new EquivalenceClass());
				break;
			case GET_EQUIVALENCE_SEARCH_RESULTS:
				// an equivalence class is a set of entities of the same type and values
				counts = new Hashtable();
				found = new Vector();
				for (Iterator i = store.entities.values().iterator(); i.hasNext(); )
				{
					String signature = signature((Entity)i.next());
					counts.put(signature, new Integer(counts.containsKey(signature) ? 2 : 1));
					if (counts.get(signature).equals(new Integer(2)) && !found.contains(signature)) found.add(signature);
				}
				oos.writeInt(found.size());
				found = page(found, start, length);
				for (int i = 0; i < found.size(); i++)
				{
					found.set(i, new EquivalenceClass());
				}
				oos.writeObject(found);
				break;

			// change approval
			case GET_ENTITY_CHANGE_USERS:
				found = new Vector();
				for (Iterator i = changesOf(intParam(request, "CHANGE_STATUS"), -1, -1, 0).iterator(); i.hasNext(); )
				{
					Object user = ((Object[])i.next())[1];
					if (!found.contains(user)) found.add(user);
				}
				oos.writeObject(found);
				break;
			case GET_ENTITY_CHANGE_LISTS:
				found = new Vector();
				for (Iterator i = changesOf(intParam(request, "CHANGE_STATUS"), typeID, -1, userID).iterator(); i.hasNext(); )
				{
					found.add(((Object[])i.next())[0]);
				}
				oos.writeObject(found);
				break;
			case APPROVE_ENTITY_CHANGES:
				boolean approve = Boolean.TRUE.equals(request.getParam("APPROVE_FLAG"));
				for (Iterator i = changesOf(PENDING, typeID, entityID, userID).iterator(); i.hasNext(); )
				{
					Object[] change = (Object[])i.next();
					if (approve) save((Store)change[3], ((EntityChangeList)change[0]).getEntities(), false, new HashMap());
					change[2] = new Integer(approve ? APPROVED : REJECTED);
				}
				oos.writeBoolean(true);
				break;
			case CANCEL_ENTITY_CHANGES:
				oos.writeBoolean(changes.removeAll(changesOf(PENDING, typeID, entityID, intParam(request, "EDITOR_ID"))));
				break;
			case REMOVE_REJECTED_ENTITY_CHANGES:
				oos.writeBoolean(changes.removeAll(changesOf(REJECTED, typeID, entityID, userID)));
				break;
			case GET_EXTRA_APPROVAL_ITEMS:
				// no approval items are kept besides the changes
				oos.writeObject(new Vector());
				break;
			case GET_MEDE_PRIVILEGES:
				InsightUser user = (InsightUser)request.getParam("USER");
				InsightUser known = (InsightUser)userServer.users.get(user.getLoginName());
				user = (known == null) ? user : known;
				oos.writeInt(approvalLevel(user.getUserID()));
				oos.writeInt(user.getUserID());
				oos.writeInt(user.getCollectionServerPrivs());
				break;
			case GET_COMMIT_APPROVAL_LEVELS:
				MedePrivileges privileges = (MedePrivileges)request.getParam("MEDE_PRIVS");
				privileges.setInvertedCommitLevel(COMMIT_LEVEL);
				privileges.setSourceCommitLevel(COMMIT_LEVEL);
				oos.writeObject(privileges);
				break;

			// media files and production status
			case SAVE_IMPORTED_MEDIA_FILES:
				long mediaID = (((Long)request.getParam("MEDIA_ID")).longValue() > 0) ? ((Long)request.getParam("MEDIA_ID")).longValue() : nextID++;
				media.put(new Long(mediaID), ((List)request.getParam("MEDIA_FILE_LIST")).toArray(new ImageFile[0]));
				oos.writeBoolean(true);
				oos.writeLong(mediaID);
				break;
			case GET_LPS_ID:
				String path = (String)request.getParam("LPS_PATH");
				if (!lpsPaths.contains(path) && Boolean.TRUE.equals(request.getParam("ADD_IF_NEEDED_FLAG"))) lpsPaths.add(path);
				oos.writeInt(lpsPaths.contains(path) ? lpsPaths.indexOf(path) + 1 : -1);
				break;
			case GET_SPS_RECORDS:
				oos.writeObject(spsRecords);
				break;
			case ADD_NEW_SPS_RECORDS:
				// records of an SPS number already kept are left out and counted
				int present = 0;
				for (Iterator i = ((List)request.getParam("SPS_RECORDS")).iterator(); i.hasNext(); )
				{
					SpsRecord record = (SpsRecord)i.next();
					boolean kept = false;
					for (Iterator k = spsRecords.iterator(); k.hasNext(); )
					{
						kept |= ((SpsRecord)k.next()).spsNumber == record.spsNumber;
					}
					if (kept) present++;
					else spsRecords.add(record);
				}
				oos.writeInt(present);
				break;

			// catalog templates and collections
			case GET_COLLECTION_BUILDING_TEMPLATE:
				oos.writeObject(new CollectionBuildingTemplate(new HashSet(templates), mappingStandards()));
				break;
			case GET_CATALOG_TEMPLATES:
				oos.writeObject(new HashSet(templates));
				break;
			case IS_CATALOG_TEMPLATE_NAME_UNIQUE:
				oos.writeBoolean(template((String)request.getParam("CATALOG_TEMPLATE_NAME"), 0) == null);
				break;
			case GET_STANDARD_NAMES:
				HashSet names = new HashSet();
				for (Iterator i = templates.iterator(); i.hasNext(); )
				{
					names.add(((BaseTemplate)i.next()).getTemplateName());
				}
				oos.writeObject(names);
				break;
			case SAVE_CATALOG_TEMPLATE:
				boolean saved = template(template.getTemplateName(), 0) == null;
				if (saved) saveTemplate(template);
				oos.writeBoolean(saved);
				oos.writeObject(saved ? template : null);
				break;
			case UPDATE_CATALOG_TEMPLATE:
				BaseTemplate old = template(null, template.getTemplateID());
				if (old != null)
				{
					templates.remove(templates.indexOf(old));
					saveTemplate(template);
					for (Iterator i = stores.entrySet().iterator(); i.hasNext(); )
					{
						Map.Entry entry = (Map.Entry)i.next();
						String[] collectionKey = ((String)entry.getKey()).split("/");
						if (((Store)entry.getValue()).template == old)
							setTemplate((Store)entry.getValue(), new CollectionKeyWrapper(collectionKey[0], collectionKey[1], null), template);
					}
				}
				oos.writeBoolean(old != null);
				oos.writeObject((old != null) ? template : null);
				break;
			case DELETE_CATALOG_TEMPLATE:
				old = template(null, template.getTemplateID());
				boolean removable = (old != null) && dependents(old.getTemplateID()).isEmpty();
				if (removable) templates.remove(templates.indexOf(old));
				oos.writeBoolean(removable);
				break;
			case GET_DEPENDENT_COLLECTIONS:
				oos.writeObject(dependents(intParam(request, "CATALOG_TEMPLATE_ID")));
				break;
			case REBUILD_FSM_AND_THUMB_CACHE:
				// the collection of the unique ID (the rest of the key may be another collection's)
				Store rebuilt = null;
				for (Iterator i = userServer.collections.iterator(); i.hasNext(); )
				{
					TrinityCollectionInfo dependent = (TrinityCollectionInfo)i.next();
					rebuilt = tci.getUniqueCollectionID().equals(dependent.getUniqueCollectionID()) ? (Store)stores.get(keyOf(dependent)) : null;
					if (rebuilt != null)
					{
						setTemplate(rebuilt, dependent, rebuilt.template);
						break;
					}
				}
				if ((rebuilt != null) && Boolean.TRUE.equals(request.getParam("THUMBNAILS"))) pages.clear();
				oos.writeObject(Boolean.valueOf(rebuilt != null));
				break;
			case SAVE_COLLECTION_BUILDING_OBJECT:
				saveCollection((CollectionBuildingObject)request.getParam("PERSONAL_COLLECTION"), tci.getUserID(), oos);
				break;
			case CREATE_VIRTUAL_COLLECTION:
				oos.writeBoolean(createVirtualCollection((CollectionKey)request.getParam("PERSONAL_COLLECTION"),
					(String)request.getParam("COLLECTION_NAME"), (String)request.getParam("VCID")));
				break;
			case GET_COLLECTION_USER_GROUP_KEYS:
			case GET_COLLECTION_PROFILE_KEYS:
			case SAVE_COLLECTION_USER_GROUP_KEY:
				oos.writeObject(collectionAccess.answer(request));
				break;
			default:
				oos.writeObject(collectionBuilding.answer(request, store));
		}
	}

	private static int intParam(InsightRequest request, String name)
	{
		Integer value = (Integer)request.getParam(name);
		return (value == null) ? -1 : value.intValue();
	}

	/** The field of the object's class or a superclass, made accessible. */
	protected static java.lang.reflect.Field field(Object object, String name)
		throws NoSuchFieldException
	{
		for (Class c = object.getClass(); ; c = c.getSuperclass())
		{
			try
			{
				java.lang.reflect.Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
				if (c.getSuperclass() == null) throw e;
			}
		}
	}
}

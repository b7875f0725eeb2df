package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.dataimport.DataImportModule;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;
import com.talrabex.insight.core.util.DefaultTheme;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.mediacreation.IMediaBatch;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * The state one wizard shares among its panes: the collection being built or edited (a new,
 * temporary one unless in edit mode), the manager of its server, and what the panes have
 * chosen so far (template mode, theme, mapping standards, media batch, data import).
 */
public class CollectionParameters
{
	protected CollectionBuildingManager manager;
	protected CollectionBuildingObject cbo;
	protected boolean editMode;
	protected UIConfiguration uiConfiguration = new PersonalCollectionsUIConfiguration(this);

	protected boolean exiting;
	protected boolean catalogTemplateMode;
	protected boolean mostRecentlyEditedTemplateIsNew;
	protected List collectionMappingStandards;
	protected DefaultTheme selectedTheme;

	// media
	protected IMediaBatch currentMediaBatch;
	protected DefaultTableElement[] publishableMedia;
	protected DefaultTableElement[] unPublishedMedia;
	protected boolean processing;
	protected boolean uploadSourceImage;
	protected boolean buildBook;
	protected boolean importBook;

	// data import: source file, type (0 CSV, 1 XML), delimiter (0 comma, 1 space, 2 tab,
	// 3 semicolon, 4 other), encoding (0 system, 1 UTF-8), module and column mappings
	protected File dataImportSourceFile;
	protected int dataImportSourceType;
	protected int dataImportCSVDelimiter;
	protected String dataImportOtherDelimiterValue;
	protected int dataImportFileEncoding;
	protected DataImportModule dataImportModule;
	protected List dataImportDataMappings;

	// records of a personal collection: the last search, the keys of all it found, those chosen
	protected EntitySearchQuery entitySearchQuery;
	protected Vector allSearchEntities = new Vector();
	protected SelectedEntityList selectedEntityList = new SelectedEntityList();

	/**
	 * @param tci the collection to edit, or in create mode a collection of the server (and
	 *        institution) to create the new one on, copied, as the new one's rights are written in it
	 * @param editMode whether the collection is edited, as the server has it for the user
	 * @throws CollectionBuildingIOException if the server can't be reached
	 */
	public CollectionParameters(TrinityCollectionInfo tci, boolean editMode)
		throws CollectionBuildingIOException
	{
		this.editMode = editMode;
		manager = CollectionBuildingManager.getInstance(tci.getServerAddress(), tci.getServerPort());
		cbo = editMode ? manager.getCollectionBuildingObject(tci, LunaClientBase.INSIGHT_USER)
			: new CollectionBuildingObject((TrinityCollectionInfo)InsightUtilities.deepCopy(tci));
	}

	public CollectionBuildingObject getCollectionBuildingObject() { return cbo; }
	public CollectionBuildingManager getCollectionBuildingManager() { return manager; }
	public CollectionBuildingTemplate getCollectionBuildingTemplate() { return manager.getCollectionBuildingTemplate(); }
	public UIConfiguration getUIConfiguration() { return uiConfiguration; }
	public boolean isEditMode() { return editMode; }

	/** Set when the wizard is being left */
	public void setExiting(boolean exiting) { this.exiting = exiting; }

	public boolean isCatalogTemplateMode() { return catalogTemplateMode; }
	public void setCatalogTemplateMode(boolean mode) { catalogTemplateMode = mode; }
	public boolean isMostRecentlyEditedTemplateIsNew() { return mostRecentlyEditedTemplateIsNew; }
	public void setMostRecentlyEditedTemplateIsNew(boolean isNew) { mostRecentlyEditedTemplateIsNew = isNew; }
	public List getCollectionMappingStandards() { return collectionMappingStandards; }
	public void setCollectionMappingStandards(List standards) { collectionMappingStandards = standards; }
	public DefaultTheme getSelectedTheme() { return selectedTheme; }
	public void setSelectedTheme(DefaultTheme theme) { selectedTheme = theme; }

	public IMediaBatch getCurrentMediaBatch() { return currentMediaBatch; }
	public void setCurrentMediaBatch(IMediaBatch batch) { currentMediaBatch = batch; }
	/** The media of the batch that can be published, null until listed */
	public DefaultTableElement[] getPublishableMedia() { return publishableMedia; }
	public void setPublishableMedia(DefaultTableElement[] media) { publishableMedia = media; }
	/** The media of the batch not published, null until listed */
	public DefaultTableElement[] getUnPublishedMedia() { return unPublishedMedia; }
	public void setUnPublishedMedia(DefaultTableElement[] media) { unPublishedMedia = media; }
	public boolean isProcessing() { return processing; }
	public void setProcessing(boolean processing) { this.processing = processing; }
	public boolean getUploadSourceImage() { return uploadSourceImage; }
	public void setUploadSourceImage(boolean upload) { uploadSourceImage = upload; }
	public boolean getBuildBook() { return buildBook; }
	public void setBuildBook(boolean build) { buildBook = build; }
	public boolean isImportBook() { return importBook; }
	/** Sets the batch kind of the task opening; a current batch of the other kind is dropped with its media lists */
	public void setImportBook(boolean book)
	{
		importBook = book;
		if ((currentMediaBatch != null) && (currentMediaBatch.isBookBatch() != book))
		{
			currentMediaBatch = null;
			publishableMedia = null;
			unPublishedMedia = null;
		}
	}

	public File getDataImportSourceFile() { return dataImportSourceFile; }
	public void setDataImportSourceFile(File file) { dataImportSourceFile = file; }
	public int getDataImportSourceType() { return dataImportSourceType; }
	public void setDataImportSourceType(int type) { dataImportSourceType = type; }
	public int getDataImportCSVDelimiter() { return dataImportCSVDelimiter; }
	public void setDataImportCSVDelimiter(int delimiter) { dataImportCSVDelimiter = delimiter; }
	public String getDataImportOtherDelimiterValue() { return dataImportOtherDelimiterValue; }
	public void setDataImportOtherDelimiterValue(String delimiter) { dataImportOtherDelimiterValue = delimiter; }
	public int getDataImportFileEncoding() { return dataImportFileEncoding; }
	public void setDataImportFileEncoding(int encoding) { dataImportFileEncoding = encoding; }
	/** The import waiting for the collection to be written, null for none */
	public DataImportModule getDataImportModule() { return dataImportModule; }
	/** The import pending, a change of the collection that is written on saving */
	public void setDataImportModule(DataImportModule module)
	{
		dataImportModule = module;
		if (module != null) cbo.setModified(true);
	}
	public List getDataImportDataMappings() { return dataImportDataMappings; }
	public void setDataImportDataMappings(List mappings) { dataImportDataMappings = mappings; }

	public EntitySearchQuery getEntitySearchQuery() { return entitySearchQuery; }
	public void setEntitySearchQuery(EntitySearchQuery query) { entitySearchQuery = query; }
	/** The keys (EntityKeyWrapper) of all the records the last search found */
	public Vector getAllSearchEntities() { return allSearchEntities; }
	public void setAllSearchEntities(Vector keys) { allSearchEntities = keys; }
	/** The records (EntitySearchResult) chosen among those found */
	public SelectedEntityList getSelectedEntityList() { return selectedEntityList; }
}

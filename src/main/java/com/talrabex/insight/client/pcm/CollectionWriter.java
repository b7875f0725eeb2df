package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.catalog.TemplateManager;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.dataimport.DataImportModule;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWErrorNotificationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.MedeSmartClient;
import com.talrabex.insight.server.xml.DataImportEntityBuilder;

import java.util.List;

/**
 * Writes a wizard's collection to its server: publishes its template if it is new, creates it
 * (a temporary one gets its IDs) or saves its changes, then runs the data import waiting in the
 * parameters. The panes hear how it went: event_collection_created, or
 * event_collection_creation_failed with the reason.
 */
public class CollectionWriter
{
	protected UIManager uiManager;
	protected CollectionParameters params;

	public CollectionWriter(UIManager uiManager, CollectionParameters params)
	{
		this.uiManager = uiManager;
		this.params = params;
	}

	/**
	 * Writes the collection and its pending import, then fires the outcome.
	 */
	public void createCollection() throws InsightWizardException
	{
		CollectionBuildingObject cbo = params.getCollectionBuildingObject();
		CollectionBuildingManager manager = params.getCollectionBuildingManager();
		DataImportModule module = params.getDataImportModule();
		// Stays null on success. Otherwise it holds the one message the failure event carries.
		String failure = null;
		try
		{
			// a template made in the wizard is published with the collection
			BaseTemplate template = cbo.getCollectionTemplate();
			if (template != null && template.isNewTemplate())
			{
				// Published before the collection is saved, so the collection points at the
				// published template. A null result stops the write with COLLECTION_SAVE_FAILED.
				BaseTemplate published = manager.saveCatalogTemplate(template);
				if (published == null)
					throw new CollectionBuildingIOException(PersonalCollectionsWizard.getDisplayResource("COLLECTION_SAVE_FAILED"));
				// Once published, the unpublished copy is dropped. The published template takes
				// its place in the template list and in the collection.
				template.setNewTemplate(false);
				TemplateManager.deleteUnpublishedTemplate(template);
				params.getCollectionBuildingTemplate().addCollectionTemplate(published);
				cbo.setTemplate(published, published.getTemplateName());
			}
			// A failed save skips any import.
			if (!manager.saveCollectionBuildingObject(cbo))
			{
				failure = PersonalCollectionsWizard.getDisplayResource("COLLECTION_SAVE_FAILED");
			}
			else if (module != null)
			{
				// Runs after the save, so the import uses the collection's IDs as saved.
				List entities = DataImportEntityBuilder.buildEntities(module.processImport(params.getDataImportDataMappings(), false,
					cbo.getInstitutionID(), cbo.getCollectionID(), cbo.getVCID()), cbo.getCollectionTemplate(),
					CollectionKeyWrapper.createCollectionKeyWrapper(cbo), false);
				// Cleared before the count is checked, so an incomplete import is not run again.
				params.setDataImportModule(null);
				if (manager.importEntities(cbo, entities) != entities.size())
					failure = PersonalCollectionsWizard.getDisplayResource("COLLECTION_IMPORT_INCOMPLETE");
			}
			else if (!CollectionKeyDistributor.keysAgree(cbo.getTCI(), cbo) && !params.getAllSearchEntities().isEmpty())
			{
				// a new personal collection takes the records chosen among those its search found
				// in the collection searched, all of them if none was chosen
				List keys = params.getSelectedEntityList().isEmpty() ? params.getAllSearchEntities() : params.getSelectedEntityList();
				MedeSmartClient source = new MedeSmartClient(cbo.getTCI());
				List entities = source.getEntities(keys);
				source.closeConnections();
				// Compared with the keys asked for, so records the source did not return count as
				// missing.
				if (manager.importEntities(cbo, entities) != keys.size())
					failure = PersonalCollectionsWizard.getDisplayResource("COLLECTION_IMPORT_INCOMPLETE");
				// Cleared even when the import is incomplete, so a second write does not import
				// them again.
				params.getSelectedEntityList().clearSelection();
				params.getAllSearchEntities().clear();
			}
		}
		catch (Exception e)
		{
			// An exception without a message falls back to its toString.
			failure = e.getMessage() != null ? e.getMessage() : e.toString();
		}

		// Exactly one of the two events fires, whatever happened above.
		BaseControllerAdapter root = uiManager.insightWizard.theWizard.getBaseControllerAdapter();
		if (failure == null)
		{
			root.createEvent(IWEventType.ACTION_EVENT, "event_collection_created").fireEvent();
		}
		else
		{
			IWErrorNotificationEvent event = (IWErrorNotificationEvent)root.createEvent(IWEventType.ERROR_NOTIFICATION_EVENT,
				"event_collection_creation_failed");
			event.setMessage(failure);
			event.fireEvent();
		}
	}
}

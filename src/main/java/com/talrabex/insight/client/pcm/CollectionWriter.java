package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.dataimport.DataImportModule;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWErrorNotificationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.xml.DataImportEntityBuilder;

import java.util.List;

/**
 * Writes a wizard's collection to its server: creates it (a temporary one gets its IDs) or
 * saves its changes, then runs the data import waiting in the parameters. The panes hear
 * how it went: event_collection_created, or event_collection_creation_failed with the reason.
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
		String failure = null;
		try
		{
			if (!manager.saveCollectionBuildingObject(cbo))
			{
				failure = PersonalCollectionsWizard.getDisplayResource("COLLECTION_SAVE_FAILED");
			}
			else if (module != null)
			{
				List entities = DataImportEntityBuilder.buildEntities(module.processImport(params.getDataImportDataMappings(), false,
					cbo.getInstitutionID(), cbo.getCollectionID(), cbo.getVCID()), cbo.getCollectionTemplate(),
					CollectionKeyWrapper.createCollectionKeyWrapper(cbo), false);
				params.setDataImportModule(null);
				if (manager.importEntities(cbo, entities) != entities.size())
					failure = PersonalCollectionsWizard.getDisplayResource("COLLECTION_IMPORT_INCOMPLETE");
			}
		}
		catch (Exception e)
		{
			failure = e.getMessage();
		}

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

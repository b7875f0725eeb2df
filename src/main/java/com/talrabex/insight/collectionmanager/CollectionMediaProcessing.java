package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsMediaProcessingModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.TabModel;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.server.mediacreation.IMediaBatch;

import java.awt.Cursor;

/**************************************************************************************
 * Implements functionality for the media process list screen.
 *<p>
 * The main process tab is the top-most tab in the media sessions view, and is the
 * user's main way of viewing, creating, and processing media batches.  Processing
 * functionality is performed here.
 *<p>
 * Other page functionality:
 *<ul>
 *    <li>Provide user the ability to import existing media batch files.
 *    <li>Display messages pertaining to the processing state of a media batch.
 *    <li>Process a selected media batch
 * </ul>
 *
 **************************************************************************************/
public class CollectionMediaProcessing extends CollectionMediaBase
                                implements CollectionConstants {

	protected void newBatch(IMediaBatch newBatch) {
	}

	public CollectionMediaProcessing(UINode modelNode, CollectionParameters params) {
		super(modelNode, params);
	}

	//************************************************************************************
	// Overrides base class method.  Sets the current Tab static variable appropriately as
	// a safety measure and updates the status.
	//************************************************************************************
	public void onTabSelect(IWEventBase event) throws InsightWizardException {

		IWSelectEvent selectEvent = (IWSelectEvent)event;

		// go with the selected list/tab - there should be only one
		Object [] objects = selectEvent.getSelectedObjects().toArray();
		SelectionItem selectItem = (SelectionItem)objects[0];

		TabModel selectedTab = (TabModel)selectItem.getListObject();

		// Just a sanity check here.
		if (selectedTab.getAttribute("id").equals("process_list")) {

			currentTabModel = this;

			if (PersonalCollectionsMediaProcessingModel.isNewBatchSinceProcessTabDisplayed()) {

				displayInstructionsMessage();

			} else {

				updateStatus();
			}

			setNewBatchSinceProcessTabDisplayed(false);
		}
	}

	//************************************************************************************
	// Navigates back to the switch task.
	//************************************************************************************
	public void onReturnToSwitcher(IWEventBase event) throws InsightWizardException {

		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
	}

	//************************************************************************************
	// Inherited method from base class CollectionMediaBase.
	//************************************************************************************
	protected String getOwnerTabName() {

		return "process_list";
	}

	/***********************************************************************************
	 * In addition to the super processing, displays the instructions message and sets
	 * the enable state of the process buttons.
	 **********************************************************************************/
	public void onLateActivate(IWEventBase event) throws InsightWizardException {

		super.onLateActivate(event);
		displayInstructionsMessage();
		updateProcessButtons();
	}

	/***********************************************************************************
	 * Spawns a new media batch if currently one does not exist in memory.  Then processes
	 * the dropped files while showing a wait cursor.
	 *
	 * @param fileList A fileList containing one or more existing media batches for
	 * 		loading.
	 **********************************************************************************/
	public void processDrops(Object fileList) {

		try {

			if (params.getCurrentMediaBatch() == null) {

				CollectionMediaSessions.getInstance().onCreateMediaBatch(null);
			}

			setCursor(Cursor.WAIT_CURSOR);
			super.processDrops(fileList);

		} catch (InsightWizardException iwe) {

			logException("Exception creating new media batch.", iwe);

		} finally {
			setCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	//************************************************************************************
	// Disables other operations during the upcoming processing action.
	//************************************************************************************
	public void onProcess(IWEventBase event) {

		CollectionMediaSessions.getInstance().fireDisableSessionList();

		// Call CollectionMediaBase's method
		super.onProcess(event);

		// Spawn off a thread to wait for importing and processing to finish and then
		// re-enable other ops.
		Runnable waitRunnable = new Runnable() {
			public void run() {

				while (importing || params.isProcessing()) {

					try { Thread.sleep(100); } catch (InterruptedException e) {}
				}

				// Re-enable the session list
				CollectionMediaSessions.getInstance().fireEnableSessionsList();
			}
        };

		new Thread(waitRunnable).start();
	}

	public void setUploadSourceImage(Boolean uploadImageBool) throws InsightWizardException {

		params.setUploadSourceImage(uploadImageBool);
	}

	public Boolean getUploadSourceImage() {

		return new Boolean(params.getUploadSourceImage());
	}
}

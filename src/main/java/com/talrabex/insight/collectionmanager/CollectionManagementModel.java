package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.CollectionWriter;
import com.talrabex.insight.client.pcm.PersonalCollectionsBaseModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import javax.swing.JOptionPane;

/**
 * Implements application specific wizard functionality.
 */
public class CollectionManagementModel extends PersonalCollectionsBaseModel
{
	// External prompts...
	private static final String CONFIRM_PROMPT =
		CollectionManager.getDisplayResource("EXIT_CONFIRM_PROMPT");
	private static final String CONFIRM_PROMPT_LOSE =
		CollectionManager.getDisplayResource("EXIT_CONFIRM_PROMPT_LOSE");
	private static final String CONFIRM_TITLE =
		CollectionManager.getDisplayResource("EXIT_CONFIRM_TITLE");
	private static final String SAVE_ERROR_TITLE =
		CollectionManager.getDisplayResource("MEDE_EXCEPTION_TITLE");
	private static final String SAVE_PROMPT_TITLE =
		CollectionManager.getDisplayResource("SAVE_CONFIRM_TITLE");
	private static final String SAVE_PROMPT =
		CollectionManager.getDisplayResource("SAVE_CONFIRM_PROMPT");
	private static final String DELETE_PROMPT_TITLE =
		CollectionManager.getDisplayResource("DELETE_CONFIRM_TITLE");
	private static final String DELETE_PROMPT =
		CollectionManager.getDisplayResource("DELETE_CONFIRM_PROMPT");
	private static final String DELETE_PROMPT_VC =
		CollectionManager.getDisplayResource("DELETE_CONFIRM_PROMPT_VC");

	public CollectionManagementModel(UINode uiNode, CollectionParameters parms)
	{
		super(uiNode, parms);
	}

	/**
	 * We override evt_exit to interspect the main menu exit before the rest of the wizard
	 * is automatically exited from it's cancel button processing.
	 */
	public void onExit(IWEventBase event) throws InsightWizardException
	{
		//  cases:  beginning/leaving a CM session   - no template
		//  beginning/leaving template edit session  - template is old
		//  beginning/leaving template create session- template is new

		String question;
		if (params.getCollectionBuildingObject().isModified() &&
		    ((!params.isCatalogTemplateMode()) ||
		      (params.isCatalogTemplateMode() && (!params.isMostRecentlyEditedTemplateIsNew())))
		   )
		{
			question = CONFIRM_PROMPT_LOSE;
		}
		else
		{
			question = CONFIRM_PROMPT;
		}

		int responce = getUINode().
								getUIManager().
								showConfirmDialog(question, CONFIRM_TITLE, JOptionPane.YES_NO_OPTION);
		if (responce != JOptionPane.YES_OPTION)
		{
			return;
		}

		// execute standard onExit...
		super.onExit(event);

		try
		{
			InsightSmartClient c = new InsightSmartClient(params.getCollectionBuildingObject().getTCI());
			if (c.areConnectionsGood())
				c.endSession(); // close out session

			c.closeConnections();
		}
		catch (Exception e) {}

		System.exit(0);
	}
	
	/**
	 * This can be invoked from the Cancel button...
	 */
	public void onCancel(IWEventBase event) throws InsightWizardException
	{
		// behavior for Cancel is a little different when in "edit"
		// mode than when creating a new collection in "create" mode.
		if (!params.isEditMode())
		{
			onExit(event);
		}
		else
		{
			getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
		}
	}

	/**
	 * Callback for event_export.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onExport(IWEventBase event) throws InsightWizardException
	{
		logInfo("onExport: " + event.getEventID());
	}

	/**
	 * Callback for event_finish.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onFinish(IWEventBase event) throws InsightWizardException
	{
		logInfo("onFinish: " + event.getEventID());

		super.onExit(event);
	}

	/**
	 * Callback for event_task_navigate.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onTaskNavigate(IWEventBase event) throws InsightWizardException
	{
		String targetTaskID = event.getEventSource().getParserTreeElement().getElementId();
		params.setImportBook(targetTaskID.equals("import_book"));
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask(targetTaskID);
	}

	/**
	 * Callback for event_open.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onOpen(IWEventBase event) throws InsightWizardException
	{
		logInfo("onOpen: " + event.getEventID());
	}

	/**
	 * Callback for event_new.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onNew(IWEventBase event) throws InsightWizardException
	{
		logInfo("onNew: " + event.getEventID());
	}

	/**
	 * Callback for evt_save.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onSave(IWEventBase event) throws InsightWizardException
	{
		logInfo("onSave: " + event.getEventID());

		int response =
			getUINode().
				getUIManager().
					showConfirmDialog(
						SAVE_PROMPT,
						SAVE_PROMPT_TITLE,
						JOptionPane.OK_CANCEL_OPTION);
		switch (response)
		{
			case JOptionPane.YES_OPTION:
				// fall through to creation code

				break;

			default:
				// cancel or (X) button -> do nothing.
				return;
		}

		// create the collection now
		new CollectionWriter(getUINode().getUIManager(), params).createCollection();

		// make sure user can't save the same thing again.
		fireMenuEnableEvent("f_save", false);

		// switch user to switch task automatically
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
	}

	/**
	 * Callback for event_props.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onProps(IWEventBase event) throws InsightWizardException
	{
		logInfo("onProps: " + event.getEventID());
	}

	/**
	 * Callback for event_delete.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onDelete(IWEventBase event) throws InsightWizardException
	{
		logInfo("onDelete: " + event.getEventID());

		Object[] options =
			new Object[]
				{CollectionManager.getDisplayResource("DELETE"), CollectionManager.getDisplayResource("CANCEL")};

		String dp;
		if (params.getCollectionBuildingObject().getCollectionType() == CollectionBuildingObject.VIRTUAL_TYPE)
			dp = DELETE_PROMPT_VC;
		else
			dp = DELETE_PROMPT;

		int responce =
			JOptionPane.showOptionDialog(
				getUINode().getUIManager().getWizard().getMainWizardWindow(),
				dp,
				DELETE_PROMPT_TITLE,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
			
		if (responce != JOptionPane.YES_OPTION)
		{
			return;
		}

		boolean deleteSucceeded = false;
		
		try
		{
			deleteSucceeded = 
					params.getCollectionBuildingManager().deleteCollection(params.getCollectionBuildingObject());
		}
		catch (CollectionBuildingIOException e)
		{
		}

		if (deleteSucceeded)
		{
			// go to the "collection was removed" task
			getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_no_collection");
		}
		else
		{
			getUINode().
							getUIManager().
								showMessageDialog(
									CollectionManager.getDisplayResource("DELETE_FAILURE_MESSAGE_TITLE"),
									CollectionManager.getDisplayResource("DELETE_FAILURE_MESSAGE"),
									JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Callback for event_undo.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onUndo(IWEventBase event) throws InsightWizardException
	{
		logInfo("onUndo: " + event.getEventID());
	}

	/**
	 * Callback for event_redo.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onRedo(IWEventBase event) throws InsightWizardException
	{
		logInfo("onRedo: " + event.getEventID());
	}

	/**
	 * Callback for event_launch_inscribe.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onLaunchInscribe(IWEventBase event) throws InsightWizardException
	{
		logInfo("onLaunchInscribe: " + event.getEventID());
	}

	/**
	 * Callback for event_launch_insight.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onLaunchInsight(IWEventBase event) throws InsightWizardException
	{
		logInfo("onLaunchInsight: " + event.getEventID());
	}

	/**
	 * Callback for event_cut.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onCut(IWEventBase event) throws InsightWizardException
	{
		logInfo("onCut: " + event.getEventID());
	}

	/**
	 * Callback for event_copy.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onCopy(IWEventBase event) throws InsightWizardException
	{
		logInfo("onCopy: " + event.getEventID());
	}

	/**
	 * Callback for event_paste.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onPaste(IWEventBase event) throws InsightWizardException
	{
		logInfo("onPaste: " + event.getEventID());
	}

	/**
	 * Callback for event_find.
	 * 
	 * @param event The InsightWizard event that invoked this method.
	 * 
	 * @throws InsightWizardException
	 */
	public void onFind(IWEventBase event) throws InsightWizardException
	{
		logInfo("onFind: " + event.getEventID());
	}
}

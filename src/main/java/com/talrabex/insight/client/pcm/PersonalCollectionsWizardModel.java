package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.server.InsightSmartClient;

import javax.swing.JOptionPane;

/**
 * <pre>
 * This class provides a model for the main PCM wizard frame. 
 * The primary job of this class, currently, is handling the 
 * close/open/save/other frame events.
 * 
 *
 */
public class PersonalCollectionsWizardModel
	extends PersonalCollectionsBaseModel
{
	/**
	 * These prompts are resolved once, when the class loads. A missing resource leaves the
	 * resource name itself as the displayed text.
	 */
	private static final String CONFIRM_PROMPT = PersonalCollectionsWizard.getDisplayResource("EXIT_CONFIRM_PROMPT");
	private static final String CONFIRM_TITLE = PersonalCollectionsWizard.getDisplayResource("EXIT_CONFIRM_TITLE");

	private static final String SAVE_ERROR_TITLE = PersonalCollectionsWizard.getDisplayResource("MEDE_EXCEPTION_TITLE");
	private static final String SAVE_PROMPT_TITLE = PersonalCollectionsWizard.getDisplayResource("SAVE_CONFIRM_TITLE");
	private static final String SAVE_PROMPT = PersonalCollectionsWizard.getDisplayResource("SAVE_CONFIRM_PROMPT");


	public PersonalCollectionsWizardModel(UINode parent, CollectionParameters params)
		throws InsightWizardException
	{
		super(parent, params);
		// Routes the frame's "event_exit" event to onExit below.
		parent.getBaseControllerAdapter().listenOnEvent(parent, "event_exit", "onExit");
	}

/**
*  Determines what to do when an exit event occurs.
*/

	public void onExit(IWEventBase event)
			throws InsightWizardException
	{
		if ( getUINode().getUIManager().showConfirmDialog(CONFIRM_PROMPT, CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
		{
			// The exiting flag is set before super.onExit so that anything triggered during
			// shutdown can tell the application is closing.
			params.setExiting(true) ; // Give others a clue.
			super.onExit(event);

			// When a group workspace exists, control returns to it and the process keeps running.
			if (InsightConstants.main.getGroupWorkspace() != null) {	
				InsightConstants.main.goToGroupWorkspace();	
			}
			else {
				// Ending the server session is best effort. Any exception is swallowed so that
				// System.exit is always reached.
				try {
					InsightSmartClient insightClient = new InsightSmartClient(params.getCollectionBuildingObject().getTCI());
					// endSession is attempted only on good connections, but closeConnections runs
					// either way.
					if ( insightClient.areConnectionsGood() )
						insightClient.endSession();

					insightClient.closeConnections();
				}
				catch (Exception e) { }

				System.exit( 0 );
			}

		}
	}

/**
* Gets called when the wizard is finished.
*/
	public void onFinish(IWEventBase event)
		throws InsightWizardException
	{
		// Unlike onExit, this closes without a confirmation, without setting the exiting flag and
		// without ending the process.
		super.onExit(event);
	}

/**
* Gets called when an open menu option is clicked.
*/

	public void onOpen(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when a new menu option is clicked.
*/

	public void onNew(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Asks for confirmation and then writes the collection.
*/

	public void onSave(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
		// Any answer other than OK, including closing the dialog, abandons the save.
		if (getUINode().getUIManager().showConfirmDialog(SAVE_PROMPT,
			SAVE_PROMPT_TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
	
		new CollectionWriter(getUINode().getUIManager(), params).createCollection();
		
		// Saving is disabled only after createCollection returns, so a thrown exception leaves the
		// save option enabled.
		fireMenuEnableEvent("f_save", false);
	}

/**
* Gets called when a properties menu option is clicked.
*/

	public void onProps(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("edit_colprops");
	}

	public void onDelete(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when an undo menu option is clicked.
*/
	public void onUndo(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when an redo menu option is clicked.
*/
	public void onRedo(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when a cut menu option is clicked.
*/
	public void onCut(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when a copy menu option is clicked.
*/
	public void onCopy(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when a paste menu option is clicked.
*/
	public void onPaste(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

/**
* Gets called when a find menu option is clicked.
*/
	public void onFind(IWEventBase event)
		throws InsightWizardException
	{
		logInfo("PersonalCollectionsWizard: " + event.getEventID());
	}

}

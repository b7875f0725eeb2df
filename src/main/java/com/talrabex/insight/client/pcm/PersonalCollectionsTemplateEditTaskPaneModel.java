package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.catalog.TemplateManager;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JOptionPane;

// <p>Title: PersonalCollectionsTemplateEditTaskPaneModel.java</p>
// <p>Description: This class drives the template editing page.</p>

public class PersonalCollectionsTemplateEditTaskPaneModel
extends PersonalCollectionsBaseTaskPaneModel
{
    /** Title of the change cancel confirmation dialog */
    protected static final String CANCEL_EDIT_PROMPT_TITLE =
        PersonalCollectionsWizard.getDisplayResource("CANCEL_TEMPLATE_EDIT_CONFIRM_TITLE");

    /** Message prompt to display before cancelling template editing */
    protected static final String CANCEL_EDIT_PROMPT =
        PersonalCollectionsWizard.getDisplayResource("CANCEL_TEMPLATE_EDIT_CONFIRM_PROMPT");

	/** Message prompt title when template save fails */
    protected static final String TEMPLATE_SAVE_ERROR_TITLE =
        PersonalCollectionsWizard.getDisplayResource("TEMPLATE_SAVE_ERROR_TITLE");

	/** Message prompt to display when template save fails */
    protected static final String TEMPLATE_SAVE_ERROR_PROMPT =
        PersonalCollectionsWizard.getDisplayResource("TEMPLATE_SAVE_ERROR_PROMPT");

	/** The template that is being edited */
    protected BaseTemplate selectedTemplate = null;

    // PUBLIC METHODS

    public PersonalCollectionsTemplateEditTaskPaneModel(UINode node, CollectionParameters params)
    {
        super(node, params);
    }

    /**
     * The template is read once on activation and is not refreshed until the next activation.
     */
    public void onActivate(IWEventBase event)
        throws InsightWizardException
    {
        super.onActivate(event);

        // Record the currently selected template
        selectedTemplate = getCollectionBuildingObject().getCollectionTemplate();

        // Catch attempts to navigate away from the current view
        listenOnEvent("event_proxy_goto_task", "onGoto");
        // The next and previous proxies are caught as well. Unlike goto, they never get the cancel
        // confirmation.
        listenOnEvent("event_proxy_next", "onNext");
        listenOnEvent("event_proxy_prev", "onPrevious");
    }

    public boolean preEventNotification(IWEventBase e)
    {
    	// The superclass checks first. If it refuses the event, neither the cancel prompt nor the
    	// save runs.
    	if(!super.preEventNotification(e))
        return false;

    	// Check for template modification
        if(e.getEventID().equals("event_proxy_goto_task"))
        {
            // The cast assumes every event with this ID is an IWNavigationEvent. The "id"
            // attribute of the destination element names the target view.
            String destId = ((IWNavigationEvent)e).getDestination().getElement().searchAttributeList("id");

            // Confirm cancelling of the template editing operation
            if(new Boolean(destId.equals("select_catalog_template")))
            {
                // Only navigation back to select_catalog_template asks for confirmation. Other
                // goto destinations skip the prompt but still reach the save check below.
                if(!confirmCancelRequest())
                    return false;
            }
        }

        // See if we have been requested to save the edited template
        if(e.getEventType() == 8)
            return saveTemporaryTemplate();

        // All is OK
        return true;
    }

    /**
     * Saves a modified new template as an unpublished template.
     * If the save fails, asks the user whether to continue.
     *
	 * @return    false if the save failed and the user chose not to continue,
	 *            true if the save succeeded and/or the user chose to continue on
	 */
	protected boolean saveTemporaryTemplate()
	{
		// Save any pending changes
        if(isTemplateChanged() && isNewTemplate())
	    {
            // Only a new template with changes is saved, and it is saved as unpublished. On
            // failure, a Yes answer lets the event go on with the template still unsaved and still
            // marked modified.
            if(!TemplateManager.saveUnpublishedTemplate(selectedTemplate))
            {
				// Ask the user whether to continue
	            return getUINode().getUIManager().showConfirmDialog(TEMPLATE_SAVE_ERROR_PROMPT, TEMPLATE_SAVE_ERROR_TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			}
            else
            {
				// Note that the template was saved
                setTemplateChanged(false);
			}
		}

        // Proceed onward
		return true;
	}

	/**
     * Confirms a request to cancel the template editing operation.  If the
     * template is new or has not been changed, the operation continues
     * without asking the user.
     *
     * @return    true if the operation should continue; false otherwise
     */
    protected boolean confirmCancelRequest()
    {
    	// Ask the user if changes have been made to an existing template.
        if(!isNewTemplate() && isTemplateChanged())
	    {
			// Any answer other than Yes keeps the user on this page. New or unchanged templates
			// never reach this dialog.
			return getUINode().getUIManager().showYesNoConfirmDialog(CANCEL_EDIT_PROMPT_TITLE, getCancelPrompt(), JOptionPane.WARNING_MESSAGE, 0) == JOptionPane.YES_OPTION;
	    }

        // Proceed without asking
	    return true;
    }

    /**
     * This method creates and returns the string to be prompted to the user
     * when they attempt to cancel the template editing operation.
     *
     * @return the formatted cancel operation prompt
     */
    protected String getCancelPrompt()
    {
        // The name is wrapped in single quotes, so a template named Sales passes 'Sales'. Without
        // a recorded template, 'Template' is used.
        return UIManager.expandMacro(CANCEL_EDIT_PROMPT, new Object[] {selectedTemplate != null ? "'" + selectedTemplate.getTemplateName() + "'" : "'Template'"});
	}

    public void onDeactivate(IWEventBase event)
        throws InsightWizardException
    {
    	super.onDeactivate(event);

        // Release action listeners
		deregisterEvent("event_proxy_goto_task");
        // Together with the goto call above, this removes all three listeners that onActivate
        // registered.
        deregisterEvent("event_proxy_prev");
        deregisterEvent("event_proxy_next");
	}

    /**
     * Returns true if the template being edited has been modified
	 *
	 * @return    true if the template being edited has been modified, false otherwise
	 */
	public boolean isTemplateChanged()
    {
        // Needs onActivate to have set selectedTemplate, which starts as null.
        return selectedTemplate.isModified();
	}

	/**
     * Returns true if the template being edited is a new template
	 *
	 * @return    true if the template being edited is a new template, false otherwise
	 */
	public boolean isNewTemplate()
    {
        // Needs onActivate to have set selectedTemplate, which starts as null.
        return selectedTemplate.isNewTemplate();
	}

	/**
     * Sets the template changed parameter
	 *
	 * @param changed    true if the template has been changed, false otherwise
	 */
	public void setTemplateChanged(boolean changed)
    {
        // The flag is stored on the template object, so clearing it after a save lasts beyond this
        // page.
        selectedTemplate.setModified(changed);
	}
}

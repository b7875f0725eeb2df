package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JOptionPane;

// <p>Title: PersonalCollectionsTemplateEditHtmlPaneModel.java</p>
// <p>Description: This class drives the template editing page.</p>

public class PersonalCollectionsTemplateEditHtmlPaneModel
extends PersonalCollectionsBaseHTMLPaneModel
{
    /** Title of the change cancel confirmation dialog */
    protected static final String CANCEL_EDIT_PROMPT_TITLE =
        PersonalCollectionsWizard.getDisplayResource("CANCEL_TEMPLATE_EDIT_CONFIRM_TITLE");

    /** Message prompt to display before cancelling template editing */
    protected static final String CANCEL_EDIT_PROMPT =
        PersonalCollectionsWizard.getDisplayResource("CANCEL_TEMPLATE_EDIT_CONFIRM_PROMPT");

    /** The template that is being edited */
    protected BaseTemplate selectedTemplate = null;

    // PUBLIC METHODS

    public PersonalCollectionsTemplateEditHtmlPaneModel(UINode node, CollectionParameters params)
        throws InsightWizardException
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
    }

    public boolean preEventNotification(IWEventBase e)
    {
        // The superclass checks first. If it refuses the event, no cancel confirmation is shown.
        if(!super.preEventNotification(e))
            return false;

        // Check for template modification
        if(e.getEventID().equals("event_proxy_goto_task"))
        {
            // The cast assumes every event with this ID is an IWNavigationEvent. The destination
            // element's "id" attribute tells which view the user is heading to.
            String destId = ((IWNavigationEvent)e).getDestination().getElement().searchAttributeList("id");

            // Confirm cancelling of the template editing operation
            if((new Boolean(destId.equals("select_catalog_template"))) && !confirmCancelRequest())
            {
                // Returning false refuses the navigation, so the user stays on the edit page after
                // declining the cancel prompt.
                return false;
            }
        }

        // All is OK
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
        // If it is an existing template that has been modified, ask the user to confirm
        if(!getCollectionBuildingObject().getCollectionTemplate().isNewTemplate() && isTemplateChanged())
            return getUINode().getUIManager().showYesNoConfirmDialog(CANCEL_EDIT_PROMPT_TITLE, getCancelPrompt(), JOptionPane.WARNING_MESSAGE, 0) == JOptionPane.YES_OPTION;
        else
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
        // The name is wrapped in single quotes before expansion, so a template named Sales passes
        // 'Sales'. If no template was recorded, the literal 'Template' is used.
        return UIManager.expandMacro(CANCEL_EDIT_PROMPT, new Object[] {selectedTemplate != null ? "'" + selectedTemplate.getTemplateName() + "'" : "'Template'"});
    }

    public void onDeactivate(IWEventBase event)
        throws InsightWizardException
    {
        // This removes the goto listener that onActivate registers.
        super.onDeactivate(event);

        // Release action listeners
        deregisterEvent("event_proxy_goto_task");
    }

    /**
     * Returns true if the template being edited has been modified
     * @return true if the template being edited has been modified, false otherwise
     */
    public boolean isTemplateChanged()
    {
        // Needs onActivate to have run first, because selectedTemplate starts as null. The flag
        // lives on the template, not on this page.
        return selectedTemplate.isModified();
    }

    /**
     * Sets the template changed parameter
     *
     * @param changed    true if the template has been changed, false otherwise
     */
    public void setTemplateChanged(boolean changed)
    {
        // Because the flag is stored on the template object, it stays set after this page is
        // deactivated.
        selectedTemplate.setModified(changed);
    }
}

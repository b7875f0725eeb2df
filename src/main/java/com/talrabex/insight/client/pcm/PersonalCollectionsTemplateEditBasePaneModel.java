/*
 * Base model for wizard panes that edit the collection's template. On activation it takes the
 * template from the collection building object and listens for proxied goto, next and previous
 * events. Before each event it guards leaving the pane. Jumping to catalog template selection asks
 * the user to confirm dropping changes to an existing template. Leaving the node saves a changed
 * new template as unpublished and, if saving fails, asks whether to continue. The change and
 * new-template queries read selectedTemplate, which onActivate sets.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.catalog.TemplateManager;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JOptionPane;

public class PersonalCollectionsTemplateEditBasePaneModel extends PersonalCollectionsBasePaneModel
{
	/**
	 * These prompt texts are looked up once, when the class is initialized, from the wizard's
	 * display resources.
	 */
	protected static final String CANCEL_EDIT_PROMPT_TITLE =
	PersonalCollectionsWizard.getDisplayResource("CANCEL_TEMPLATE_EDIT_CONFIRM_TITLE");

	protected static final String CANCEL_EDIT_PROMPT =
	PersonalCollectionsWizard.getDisplayResource("CANCEL_TEMPLATE_EDIT_CONFIRM_PROMPT");

	protected static final String TEMPLATE_SAVE_ERROR_TITLE =
	PersonalCollectionsWizard.getDisplayResource("TEMPLATE_SAVE_ERROR_TITLE");

	protected static final String TEMPLATE_SAVE_ERROR_PROMPT =
	PersonalCollectionsWizard.getDisplayResource("TEMPLATE_SAVE_ERROR_PROMPT");

	protected BaseTemplate selectedTemplate = null;


	public PersonalCollectionsTemplateEditBasePaneModel(UINode uiNode, CollectionParameters params)
	{
		super(uiNode, params);
	}

	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onActivate(event);
		selectedTemplate = getCollectionBuildingObject().getCollectionTemplate();

		listenOnEvent("event_proxy_goto_task", "onGoto");
		listenOnEvent("event_proxy_next", "onNext");
		listenOnEvent("event_proxy_prev", "onPrevious");
	}

	public boolean preEventNotification(IWEventBase event)
	{
		if (!super.preEventNotification(event))
		{
			return false;
		}


        if (event.getEventID().equals("event_proxy_goto_task"))
        {
			// The destination is identified by the "id" attribute of the navigation event's target
			// element.
			String destination = ((IWNavigationEvent)event).getDestination().getElement()
				.searchAttributeList("id");
			Boolean isCatalogNew =
				new Boolean(destination.equals("select_catalog_template"));
			if (isCatalogNew.booleanValue())
			{
				// Confirmation is asked for only when the target is the catalog template selection
				// task; returning false keeps the user on this pane.
				boolean okayToProceed = confirmCancelRequest();
				if (!okayToProceed)
				{
					return false;
				}
			}
        }
        // event type 8: the node is being left
        if (event.getEventType() == 8)
        {
        	// save templateChanges to temp catalog, or return false
        	try
        	{
        		// The returned value decides whether the node may be left.
        		return saveTemporaryTemplate();
        	}
        	catch (Exception e)
        	{
            	// Any exception while saving leads to the same yes/no dialog as a failed save.
            	logException(e);
            	// saving failed: leave the pane only if the user answers "yes"
            	return getUINode().getUIManager().showConfirmDialog(TEMPLATE_SAVE_ERROR_PROMPT,
            		TEMPLATE_SAVE_ERROR_TITLE, JOptionPane.YES_NO_OPTION) ==
            		JOptionPane.YES_OPTION;
        	}
		}

		return true;
	}

	protected boolean saveTemporaryTemplate()
		throws InsightWizardException
	{
		// Only a changed new template is saved here; for any other template this returns true
		// without saving.
		if (isTemplateChanged() && isNewTemplate())
		{
			boolean saved = TemplateManager.saveUnpublishedTemplate(selectedTemplate);
			if (saved)
			{
				// iff saved, then set modified false and continue
				setTemplateChanged(false);
				return true;
			}
			else
			{
				UIManager uiMgr = getUINode().getUIManager();
	    		// leave the pane only if the user answers "yes"
	    		return uiMgr.showConfirmDialog(TEMPLATE_SAVE_ERROR_PROMPT,
	    			TEMPLATE_SAVE_ERROR_TITLE, JOptionPane.YES_NO_OPTION) ==
	    			JOptionPane.YES_OPTION;
			}
		}
		else
		{
			// nothing required
			return true;
		}
	}

	protected boolean confirmCancelRequest()
	{
		// No prompt is shown for a new template or an unchanged one, so only a changed existing
		// template is asked about.
		if (isNewTemplate() || !isTemplateChanged())
		{
			return true;
		}

		String message = getCancelPrompt();

		UIManager uiMgr = getUINode().getUIManager();
		// The user stays on the pane unless they answer Yes.
		int result = uiMgr.showYesNoConfirmDialog(CANCEL_EDIT_PROMPT_TITLE, message,
			JOptionPane.WARNING_MESSAGE, 0);
		return result == JOptionPane.YES_OPTION;
	}

	protected String getCancelPrompt()
	{
		// The template name is quoted into the prompt, so a template named Maps inserts 'Maps';
		// without a template, 'Template' is used.
		return UIManager.expandMacro(CANCEL_EDIT_PROMPT,
			new Object []
				{ (selectedTemplate != null ?
					"'" + selectedTemplate.getTemplateName() + "'" : "'Template'")});
	}

	public void onDeactivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onDeactivate(event);
		deregisterEvent("event_proxy_goto_task");
		deregisterEvent("event_proxy_next");
		deregisterEvent("event_proxy_prev");
	}

	public boolean isTemplateChanged()
	{
		return selectedTemplate.isModified();
	}

	public boolean isNewTemplate()
	{
		return selectedTemplate.isNewTemplate();
	}

	public void setTemplateChanged(boolean b)
		throws InsightWizardException
	{
		selectedTemplate.setModified(b);
	}
}

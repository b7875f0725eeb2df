package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice of the collection's catalog template among the server's published templates
 * (for a personal collection, the personal ones): the list (getTemplateList, firing
 * event_select) makes the template chosen the collection's. Buttons that need a template
 * listen on event_template_select_enable.
 */
public class PersonalCollectionsCatalogTemplateSelect extends PersonalCollectionsBasePaneModel
{
	protected BaseTemplate selectedTemplate;

	/** the names of the templates listed */
	protected List templateNames = new ArrayList();

	public PersonalCollectionsCatalogTemplateSelect(UINode node, CollectionParameters params)
	{
		super(node, params);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		listenOnEvent("event_select", "onTemplateSelect");
		resetTemplateNames();
		selectedTemplate = getCollectionBuildingObject().getCollectionTemplate();
	}

	/** Lists the templates once the list is active */
	public void onLateActivate(IWEventBase event) throws InsightWizardException
	{
		refreshUI();
		createAndFireDependentButtons(true);
		setTitle();
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		deregisterEvent("event_select");
	}

	/** Shows the name of the template chosen in the window title */
	protected void setTitle() throws InsightWizardException
	{
		InsightWizardIF wizard = getUINode().getUIManager().getWizard();
		wizard.getMainWizardWindow().setTitle(wizard.getApplicationTitle(), getSelectedTemplateName());
	}

	/** Lists the names of the published templates */
	protected void resetTemplateNames() throws InsightWizardException
	{
		templateNames = new ArrayList(getCollectionBuildingTemplate().getCatalogTemplateNames(true,
			getCollectionBuildingObject().isPersonalCollection()));
	}

	public List getTemplateList() throws InsightWizardException
	{
		return convertListToListElements(templateNames, getSelectedTemplateName());
	}

	protected String getSelectedTemplateName()
	{
		return (selectedTemplate != null) ? selectedTemplate.getTemplateName() : null;
	}

	/** @return a copy of the published template of the name, to be edited */
	protected BaseTemplate getTemplateByName(String name) throws InsightWizardException
	{
		return getCollectionBuildingManager().getCatalogTemplate(name, true, getCollectionBuildingObject().isPersonalCollection());
	}

	/** Enables Next and the buttons that need a template while one is chosen */
	protected void createAndFireDependentButtons(boolean isActive) throws InsightWizardException
	{
		fireNextButtonEnableEvent(isActive && selectedTemplate != null);
		createAndFireEnableEvent("event_template_select_enable", isActive && selectedTemplate != null);
	}

	/**
	 * Handles event_select: the template of the name chosen (none for an empty choice)
	 * becomes the collection's.
	 */
	public void onTemplateSelect(IWEventBase event) throws InsightWizardException
	{
		List chosen = ((IWSelectEvent)event).getSelectedObjects();
		String name = chosen.isEmpty() ? null : (String)((SelectionItem)chosen.get(0)).getListObject();
		if (!CoreUtilities.isEqual(name, getSelectedTemplateName()))
		{
			selectedTemplate = (name == null) ? null : getTemplateByName(name);
			getCollectionBuildingObject().setTemplate(selectedTemplate, (selectedTemplate == null) ? null : selectedTemplate.getTemplateName());
			setTitle();
		}
		createAndFireDependentButtons(true);
	}
}

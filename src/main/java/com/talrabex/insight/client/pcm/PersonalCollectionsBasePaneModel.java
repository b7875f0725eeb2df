package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.DefaultBase;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationItemEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.WizardTaskPaneModel;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;

import javax.swing.filechooser.FileFilter;

/**
 * The base of the wizards' task panes: the collection parameters, the changes of the pane
 * (isModified) and their applying (onApply: confirmApplyChanges, applyChanges, then
 * processPostApply), and the events the panes fire to enable menus, buttons and tasks.
 */
public class PersonalCollectionsBasePaneModel extends WizardTaskPaneModel implements LateActivator
{
	protected static final String CANCEL_PROMPT_TITLE = PersonalCollectionsWizard.getDisplayResource("CANCEL_PROMPT_TITLE");
	protected static final String CANCEL_EDIT_ABANDON = PersonalCollectionsWizard.getDisplayResource("CANCEL_EDIT_ABANDON");
	protected static final SelectionItem[] EMPTY_SELECTION_ARRAY = new SelectionItem[0];
	protected static final DefaultTableElement[] EMPTY_TABLE_ELEMENT_ARRAY = new DefaultTableElement[0];

	protected CollectionParameters params;

	/** whether the pane holds changes not applied to the collection yet */
	protected boolean isModified;

	public PersonalCollectionsBasePaneModel(UINode node, CollectionParameters params)
	{
		super(node);
		this.params = params;
	}

	public CollectionParameters getCollectionParameters() { return params; }
	public CollectionBuildingObject getCollectionBuildingObject() { return params.getCollectionBuildingObject(); }
	public CollectionBuildingManager getCollectionBuildingManager() { return params.getCollectionBuildingManager(); }
	public CollectionBuildingTemplate getCollectionBuildingTemplate() { return params.getCollectionBuildingTemplate(); }

	public boolean isModified()
	{
		return isModified;
	}

	/**
	 * Called once the pane and the nodes below it are active; panes load their data here.
	 */
	public void onLateActivate(IWEventBase event) throws InsightWizardException
	{
	}

	/**
	 * Handles event_apply: applies the changes if confirmed, then processPostApply.
	 */
	public void onApply(IWEventBase event) throws InsightWizardException
	{
		if (confirmApplyChanges())
			applyChanges();
		processPostApply(event);
	}

	/** Whether the changes are to be applied; no question by default */
	protected boolean confirmApplyChanges()
	{
		return true;
	}

	/**
	 * Writes the pane's changes into the collection; subclasses do it when this returns true.
	 *
	 * @return whether the changes were applied
	 */
	protected boolean applyChanges()
	{
		return true;
	}

	/** Called after applying (or not): shows the pane's data as they now are */
	protected void processPostApply(IWEventBase event) throws InsightWizardException
	{
		refreshUI();
	}

	/**
	 * Shows a status message; one given as "ns:KEY" is the string T_KEY of the bundle of
	 * root NS and prefix NSWizard (cmm: the Collection Manager's, pcm: the personal
	 * collections manager's).
	 */
	protected int updateStatus(int type, String message, Object[] args)
	{
		if (message.matches("[a-z]+:\\w+"))
		{
			String ns = message.substring(0, message.indexOf(':')).toUpperCase();
			String text = params.getUIConfiguration().getResourceBundle(ns, ns + "Wizard").get("T_" + message.substring(ns.length() + 1));
			message = (text != null) ? text : message;
		}
		return super.updateStatus(type, message, args);
	}

	/** Has the nodes with getters show the models' data again (event_refresh) */
	public void refreshUI()
	{
		try
		{
			createEvent(IWEventType.REFRESH_EVENT, "event_refresh").fireEvent();
		}
		catch (InsightWizardException e)
		{
			logException(e);
		}
	}

	/** Enables the nodes listening on the event id, or disables them */
	public void createAndFireEnableEvent(String eventID, boolean enabled)
	{
		try
		{
			IWEnableEvent event = (IWEnableEvent)createEvent(IWEventType.ENABLE_EVENT, eventID);
			event.setEnabledState(enabled);
			event.fireEvent();
		}
		catch (InsightWizardException e)
		{
			logException(e);
		}
	}

	/** Shows the nodes listening on the event id (show attribute), or hides them */
	public void createAndFireVisibilityEvent(String eventID, boolean visible)
	{
		createAndFireEnableEvent(eventID, visible);
	}

	/** Enables the tasks of the ids in the navigation, or disables them */
	public void createAndFireTaskEnableEvent(String[] taskIDs, boolean enabled) throws InsightWizardException
	{
		IWNavigationItemEnableEvent event = (IWNavigationItemEnableEvent)createEvent(IWEventType.NAVBAR_ENABLE_ITEM_EVENT, "event_navbar_item_enable");
		event.setItemList(taskIDs);
		event.setEnabledState(enabled);
		event.fireEvent();
	}

	public void fireNextButtonEnableEvent(boolean enabled)
	{
		createAndFireEnableEvent("event_btn_next", enabled);
	}

	public void fireApplyButtonEnableEvent(boolean enabled)
	{
		createAndFireEnableEvent("event_btn_apply", enabled);
	}

	public void fireMenuEnableEvent(String itemID, boolean enabled)
	{
		fireMenuEnableEvent(new String[] {itemID}, enabled);
	}

	public void fireMenuEnableEvent(String[] itemIDs, boolean enabled)
	{
		fireMenuEnableEvent(this, itemIDs, enabled);
	}

	/**
	 * Enables the menu items of the ids, or disables them, on behalf of the bean: through
	 * event_menu_enable, once the menus listen on it.
	 */
	static void fireMenuEnableEvent(DefaultBase bean, String[] itemIDs, boolean enabled)
	{
		IWEventHeader header = bean.getPeerController().searchEventHeader("event_menu_enable");
		if (header != null)
		{
			IWMenuEnableEvent event = new IWMenuEnableEvent(header, "event_menu_enable", bean.getUINode());
			event.setItemList(itemIDs);
			event.setEnabledState(enabled);
			event.fireEvent();
		}
	}

	/** @return the paths of the files the user picks, none if he cancels */
	public String[] showFileBrowser(FileFilter filter, boolean isMulti) throws InsightWizardException
	{
		return getPeerView().showFileBrowser(filter, isMulti);
	}
}

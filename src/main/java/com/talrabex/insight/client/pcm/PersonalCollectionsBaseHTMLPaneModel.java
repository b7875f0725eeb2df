/*
 * An HTML pane model that keeps the wizard's collection parameters, reads the collection building
 * object and manager from them, and turns menu enable requests into the static helper of
 * PersonalCollectionsBasePaneModel.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.HTMLPaneModel;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

/**
 * The base of the wizards' panes that show HTML made from the collection.
 */
public class PersonalCollectionsBaseHTMLPaneModel extends HTMLPaneModel
{
	protected CollectionParameters params;

	public PersonalCollectionsBaseHTMLPaneModel(UINode node, CollectionParameters params)
		throws InsightWizardException
	{
		super(node);
		this.params = params;
	}

	/**
	 * Both getters read through params on each call, so params must not be null by then.
	 */
	public CollectionBuildingObject getCollectionBuildingObject() { return params.getCollectionBuildingObject(); }
	public CollectionBuildingManager getCollectionBuildingManager() { return params.getCollectionBuildingManager(); }

	public void fireMenuEnableEvent(String itemID, boolean enabled)
	{
		fireMenuEnableEvent(new String[] {itemID}, enabled);
	}

	public void fireMenuEnableEvent(String[] itemIDs, boolean enabled)
	{
		// The helper fires event_menu_enable only when the peer controller knows that event's
		// header; otherwise nothing happens.
		PersonalCollectionsBasePaneModel.fireMenuEnableEvent(this, itemIDs, enabled);
	}
}

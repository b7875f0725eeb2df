package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.WizardModel;

/**
 * The base of the models of the wizards' frames (the root node): the menus' handlers.
 */
public class PersonalCollectionsBaseModel extends WizardModel
{
	protected CollectionParameters params;

	public PersonalCollectionsBaseModel(UINode node, CollectionParameters params)
	{
		super(node);
		this.params = params;
	}

	public void fireMenuEnableEvent(String itemID, boolean enabled)
	{
		PersonalCollectionsBasePaneModel.fireMenuEnableEvent(this, new String[] {itemID}, enabled);
	}
}

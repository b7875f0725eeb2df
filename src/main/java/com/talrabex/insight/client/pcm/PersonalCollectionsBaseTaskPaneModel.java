package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The base of the task panes that edit the collection's template or its standards.
 */
public class PersonalCollectionsBaseTaskPaneModel extends PersonalCollectionsBasePaneModel
{
	/**
	 * Adds no behaviour to the base pane model; the task panes extend it.
	 */
	public PersonalCollectionsBaseTaskPaneModel(UINode node, CollectionParameters params)
	{
		super(node, params);
	}
}

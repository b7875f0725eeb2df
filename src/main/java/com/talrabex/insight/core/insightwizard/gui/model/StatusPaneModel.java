package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Concrete model for viewing and controlling a StatusPane.
 */
public class StatusPaneModel extends PaneModel
{
	/**
	 * Instantiates a new statuspanemodel with the specified treenode.
	 */
	public StatusPaneModel(UINode node)
	{
		super(node);
	}
}

package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Concrete IWControlModel for separators.
 */
public class SeparatorModel extends DefaultModel
{
	/**
	 * Instantiates a new separatormodel with the specified treenode.
	 */
	public SeparatorModel(UINode node)
	{
		super(node);
	}
}

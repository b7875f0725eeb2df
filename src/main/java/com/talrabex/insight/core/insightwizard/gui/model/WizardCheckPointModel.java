package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * An abstract class for Wizard checkpoint models.
 */
public class WizardCheckPointModel extends DefaultModel
{
	/**
	 * Instantiates a new wizardcheckpointmodel with the specified treenode.
	 */
	public WizardCheckPointModel(UINode node)
	{
		super(node);
	}
}

/*
 * Default controller for a wizard task node; the constructor only hands the node to the base class
 * and adds nothing else.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class WizardTaskController extends DefaultController
{
//------------------------------------------------------------------------------------------------
// constructors
//------------------------------------------------------------------------------------------------

	public WizardTaskController(UINode node)
	{
		super(node);
	}
}

/*
 * Default controller for a wizard checkpoint node, adding no behaviour.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class WizardCheckPointController extends DefaultController
{
	public WizardCheckPointController(UINode node)
	{
		super(node);
	}
}

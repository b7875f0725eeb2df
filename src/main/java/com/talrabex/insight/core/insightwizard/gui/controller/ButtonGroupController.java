package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The controller of a group of buttons shown by the switch value (the "select" attribute).
 */
public class ButtonGroupController extends SwitchingPaneController
{
	public ButtonGroupController(UINode node) throws InsightWizardException
	{
		super(node);
	}
}

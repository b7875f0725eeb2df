package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The controller of a pane of buttons shown by the switch value (the "select" attribute).
 */
public class ButtonPaneController extends SwitchingPaneController
{
	public ButtonPaneController(UINode node) throws InsightWizardException
	{
		super(node);
	}
}

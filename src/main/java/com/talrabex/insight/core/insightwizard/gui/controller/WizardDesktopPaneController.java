/*
 * Pane controller for the wizard desktop pane with no behaviour of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class WizardDesktopPaneController extends PaneController
{
	public WizardDesktopPaneController(UINode node)
	{
		super(node);
	}
}

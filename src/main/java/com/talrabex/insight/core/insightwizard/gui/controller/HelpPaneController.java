/*
 * Adds no behavior: a help pane's HTML text passes through the inherited peer-view calls.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class HelpPaneController extends HTMLPaneController
{
	public HelpPaneController(UINode node)
	{
		super(node);
	}
}

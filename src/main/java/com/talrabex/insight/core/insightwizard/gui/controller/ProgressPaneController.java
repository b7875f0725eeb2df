/*
 * Pane controller for a progress node; it only passes the node to the pane base.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class ProgressPaneController extends PaneController
{
	public ProgressPaneController(UINode node)
	{
		super(node);
	}
}

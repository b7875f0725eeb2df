/*
 * Pane controller for a tree pane node with no added behaviour.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class TreePaneController extends PaneController
{
	public TreePaneController(UINode node)
	{
		super(node);
	}
}

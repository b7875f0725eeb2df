/*
 * A pane controller type with no members beyond the pane's own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class DragPaneController extends PaneController
{
	public DragPaneController(UINode node)
	{
		super(node);
	}
}

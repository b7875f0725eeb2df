/*
 * Pane controller for a task view node with no behaviour of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class TaskViewController extends PaneController
{
	public TaskViewController(UINode node)
	{
		super(node);
	}
}

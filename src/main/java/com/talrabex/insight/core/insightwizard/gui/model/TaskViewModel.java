package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Concrete model for viewing and controlling a TaskView.
 */
public class TaskViewModel extends PaneModel
{
	/**
	 * Instantiates a new taskviewmodel with the specified treenode.
	 */
	public TaskViewModel(UINode node)
	{
		super(node);
	}
}

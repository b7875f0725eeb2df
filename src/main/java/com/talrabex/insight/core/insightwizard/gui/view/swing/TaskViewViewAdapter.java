package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a task view: a pane laying out its children.
 *
 */
public class TaskViewViewAdapter extends PaneViewAdapter
{
	public TaskViewViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

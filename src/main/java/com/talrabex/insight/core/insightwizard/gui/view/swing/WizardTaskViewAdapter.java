package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a wizard task: a pane holding the panes of the task's steps.
 *
 */
public class WizardTaskViewAdapter extends PaneViewAdapter
{
	public WizardTaskViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

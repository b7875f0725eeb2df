package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a wizard task pane: the pane of a navigation step, shown while the step is.
 *
 */
public class WizardTaskPaneViewAdapter extends PaneViewAdapter
{
	public WizardTaskPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

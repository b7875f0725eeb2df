package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a wizard check point: a pane laying out its children.
 *
 */
public class WizardCheckPointViewAdapter extends PaneViewAdapter
{
	public WizardCheckPointViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

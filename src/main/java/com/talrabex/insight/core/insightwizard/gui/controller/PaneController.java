package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardPane;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PaneViewAdapter;

/**
 * The controller of panes, the containers of other nodes.
 */
public class PaneController extends DefaultController
	implements WizardPane
{
	public PaneController(UINode node)
	{
		super(node);
	}

	public void updateTitledBorder()
	{
		((PaneViewAdapter)getPeerView()).updateTitledBorder();
	}
}

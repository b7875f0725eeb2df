package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;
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

	/**
	 * A status pane can show status once adopted, before the panes reporting to it are built
	 * (a WizardTaskPaneModel clears the status as it is made).
	 */
	public void onAdopt(IWEventBase event) throws InsightWizardException
	{
		if (this instanceof StatusView)
			getUINode().initializeUITree();
	}

	public void updateTitledBorder()
	{
		((PaneViewAdapter)getPeerView()).updateTitledBorder();
	}
}

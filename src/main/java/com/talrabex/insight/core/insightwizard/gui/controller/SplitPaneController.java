/*
 * Pane controller for a split pane that passes togglePane calls straight to the peer view, which
 * must implement SplitPane.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.SplitPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class SplitPaneController extends PaneController
	implements SplitPane
{
	public SplitPaneController(UINode node)
	{
		super(node);
	}

	public void togglePane()
	{
		((SplitPane) getPeerView()).togglePane();
	}
}

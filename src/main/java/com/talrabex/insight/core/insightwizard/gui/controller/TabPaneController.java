/*
 * Tab pane controller that asks its peer view, which must implement TabPane, which tab is
 * selected, either as an index or by testing a given Tab.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Tab;
import com.talrabex.insight.core.insightwizard.gui.iface.TabPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class TabPaneController extends PaneController
	implements TabPane
{
	public TabPaneController(UINode node)
	{
		super(node);
	}

	public int getSelectedTab()
	{
		return (((TabPane) getPeerView()).getSelectedTab());
	}

	public boolean isSelectedTab(Tab value)
	{
		return (((TabPane) getPeerView()).isSelectedTab(value));
	}
}

/*
 * Tab controller that forwards index, selection state and title to its peer view, which must
 * implement Tab; the controller itself keeps none of these values.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Tab;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class TabController extends PaneController
	implements Tab
{
	public TabController(UINode node)
	{
		super(node);
	}

	public int getIndex()
	{
		return (((Tab) getPeerView()).getIndex());
	}

	public boolean isSelected()
	{
		return (((Tab) getPeerView()).isSelected());
	}

	public void setSelected(boolean state)
	{
		((Tab) getPeerView()).setSelected(state);
	}

	public String getTabTitle()
	{
		return (((Tab) getPeerView()).getTabTitle());
	}
}

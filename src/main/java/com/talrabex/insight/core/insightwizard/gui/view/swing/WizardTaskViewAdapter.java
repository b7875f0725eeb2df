package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.CardLayout;
import java.awt.Container;

/**
 * The view of a wizard task: a pane holding the panes of the task's steps, one shown at a
 * time in the room of the largest.
 *
 */
public class WizardTaskViewAdapter extends PaneViewAdapter
{
	public WizardTaskViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void addChildComponents()
	{
		Container container = getLayoutComponent();
		container.removeAll();
		container.setLayout(new CardLayout());

		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
		{
			container.add(((SwingViewAdapter)views[i]).getJComponent(), views[i].getUINode().getParserTreeElement().getElementId());
			((SwingViewAdapter)views[i]).setupKeyMap();
		}
	}
}

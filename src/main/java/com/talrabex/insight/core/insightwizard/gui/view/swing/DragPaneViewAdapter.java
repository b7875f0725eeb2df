package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a drag pane: a pane laying out its children.
 *
 */
public class DragPaneViewAdapter extends PaneViewAdapter
{
	public DragPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

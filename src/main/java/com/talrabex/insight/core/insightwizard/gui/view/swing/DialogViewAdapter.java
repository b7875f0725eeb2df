package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of the root of a dialog panel: the pane UIManager.createAndShowDialog shows in its dialog window.
 *
 */
public class DialogViewAdapter extends PaneViewAdapter
{
	public DialogViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

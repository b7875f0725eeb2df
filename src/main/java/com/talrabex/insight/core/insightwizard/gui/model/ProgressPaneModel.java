package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class ProgressPaneModel extends PaneModel
{


	/**
	 *  The constructor:
	 *
	 *  @param  node        The UINode that is associated with this Model
	 *
	 */
	public ProgressPaneModel(UINode node)
	{
		super(node);
	}

}

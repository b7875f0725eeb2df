package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class MenuModel extends DefaultModel
{

	/**
	 *  The constructor:
	 *
	 *  @param  node        The UINode that is associated with this Model
	 *
	 */
	public MenuModel(UINode node)
	{
		super(node);
	}

}

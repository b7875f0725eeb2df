package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class PopupModel extends DefaultModel
{


	/**
	 *  The constructor:
	 *
	 *  @param  node        The UINode that is associated with this Model
	 *
	 */
	public PopupModel(UINode node)
	{
		super(node);
	}

}

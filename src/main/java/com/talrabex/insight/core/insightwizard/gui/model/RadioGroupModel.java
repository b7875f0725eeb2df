package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class RadioGroupModel extends PaneModel
{


	/**
	 *  The constructor:
	 *
	 *  @param  node        The UINode that is associated with this Model
	 *
	 */
	public RadioGroupModel(UINode node)
	{
		super(node);
	}

}

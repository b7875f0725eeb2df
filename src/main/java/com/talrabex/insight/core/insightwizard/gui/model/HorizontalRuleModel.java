package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 *  The model for this UI Node is the HorizontalRuleModel.
 *  DefaultModel is used for this UI Node because the only requirements that it
 *  has over those provided by the DefaultModel is that it will be visible/invisible
 *  and possibly have other parameters modified.
 *
 */
public class HorizontalRuleModel extends DefaultModel
{


	/**
	 *  Default constructor.
	 *
	 *
	 *  @param	node		The UIN for which this model is related to.
	 *
	 */
	public HorizontalRuleModel(UINode node)
	{
		super(node);
	}

}

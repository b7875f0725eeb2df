package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.RadioButton;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class RadioButtonModel extends SelectableModel
	implements RadioButton
{

	/**
	 *  Construct a RadioButtonModel with the given UINode.
	 *
	 *
	 *  @param  node        The UINode that is associated with this Model
	 *
	 */
	public RadioButtonModel(UINode node)
	{
		super(node);
	}

}

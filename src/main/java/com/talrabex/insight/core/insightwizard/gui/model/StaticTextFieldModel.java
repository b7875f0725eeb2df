package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Concrete model for viewing and controlling a Swing based static text field.
 */
public class StaticTextFieldModel extends TextFieldModel
{
	/**
	 * Instantiates a new statictextfieldmodel with the specified treenode.
	 */	
	public StaticTextFieldModel(UINode node)
	{
		super(node);
	}
}

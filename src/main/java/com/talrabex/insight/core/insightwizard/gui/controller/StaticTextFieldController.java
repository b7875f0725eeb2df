/*
 * Text field controller for a static field that only reuses the inherited text field behaviour.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class StaticTextFieldController extends TextFieldController
{
	public StaticTextFieldController(UINode node)
	{
		super(node);
	}
}

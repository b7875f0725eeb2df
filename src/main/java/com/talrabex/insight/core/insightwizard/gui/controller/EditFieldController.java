/*
 * A text field controller type that adds no members of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class EditFieldController extends TextFieldController
{
	public EditFieldController(UINode node)
	{
		super(node);
	}
}

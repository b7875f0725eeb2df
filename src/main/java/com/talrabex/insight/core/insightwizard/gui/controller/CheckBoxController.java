/*
 * Gives the selectable controller the CheckBox type; all selection handling is inherited from
 * SelectableController.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.CheckBox;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class CheckBoxController extends SelectableController
	implements CheckBox
{
	public CheckBoxController(UINode node)
	{
		super(node);
	}
}

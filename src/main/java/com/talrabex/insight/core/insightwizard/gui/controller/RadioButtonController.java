/*
 * Radio button controller whose selection state and subset-gated event handling all come from
 * SelectableController.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.RadioButton;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class RadioButtonController extends SelectableController
	implements RadioButton
{
	public RadioButtonController(UINode node)
	{
		super(node);
	}
}

/*
 * Marks an enableable controller as a Button; all of its behavior comes from
 * EnabledObjectController.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Button;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class ButtonController extends EnabledObjectController
	implements Button
{
	public ButtonController(UINode node)
	{
		super(node);
	}
}

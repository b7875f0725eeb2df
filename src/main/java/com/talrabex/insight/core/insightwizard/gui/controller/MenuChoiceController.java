/*
 * Makes a menu choice an enableable controller that implements MenuChoice using only what
 * EnabledObjectController provides.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.MenuChoice;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class MenuChoiceController extends EnabledObjectController
	implements MenuChoice
{
	public MenuChoiceController(UINode node)
	{
		super(node);
	}
}

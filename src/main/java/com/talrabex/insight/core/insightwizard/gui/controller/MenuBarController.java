/*
 * Gives a menu bar node the behavior of BaseMenuController and adds nothing.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class MenuBarController extends BaseMenuController
{
	public MenuBarController(UINode node)
	{
		super(node);
	}
}

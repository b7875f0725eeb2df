/*
 * Gives a menu node the behavior of BaseMenuController and adds nothing.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class MenuController extends BaseMenuController
{
	public MenuController(UINode node)
	{
		super(node);
	}
}

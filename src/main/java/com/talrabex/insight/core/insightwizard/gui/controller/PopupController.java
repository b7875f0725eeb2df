/*
 * Menu controller for a popup node that adds nothing to the inherited menu behaviour.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class PopupController extends BaseMenuController
{
	public PopupController(UINode node)
	{
		super(node);
	}
}

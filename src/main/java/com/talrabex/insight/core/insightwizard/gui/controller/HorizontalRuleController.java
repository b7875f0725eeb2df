/*
 * Gives a horizontal rule node the default controller behavior and adds nothing of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class HorizontalRuleController extends DefaultController
{
	public HorizontalRuleController(UINode node)
	{
		super(node);
	}
}

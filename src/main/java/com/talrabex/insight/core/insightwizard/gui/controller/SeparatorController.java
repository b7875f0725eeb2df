/*
 * Default controller for a separator node with no behaviour of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class SeparatorController extends DefaultController
{
	public SeparatorController(UINode node)
	{
		super(node);
	}
}

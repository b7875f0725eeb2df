/*
 * Pane controller for a radio group node, adding nothing to the inherited pane behaviour.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class RadioGroupController extends PaneController
{
	public RadioGroupController(UINode node)
	{
		super(node);
	}
}

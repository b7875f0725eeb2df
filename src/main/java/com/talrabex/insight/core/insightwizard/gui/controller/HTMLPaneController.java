/*
 * Forwards HTML text reads and writes to the node's peer view. Each call casts that view to
 * HTMLPane, so a peer of another type throws ClassCastException.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.HTMLPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class HTMLPaneController extends PaneController
	implements HTMLPane
{
	public HTMLPaneController(UINode node)
	{
		super(node);
	}

	public String getHTMLText()
	{
		return ((HTMLPane)getPeerView()).getHTMLText();
	}

	public void setHTMLText(String text)
	{
		((HTMLPane)getPeerView()).setHTMLText(text);
	}
}

/*
 * A pane controller for one card; evaluate hands the value to the peer view, cast to Card, and
 * returns its answer unchanged.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Card;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class CardController extends PaneController
	implements Card
{
	public CardController(UINode node)
	{
		super(node);
	}

	public boolean evaluate(String value)
	{
		return ((Card)getPeerView()).evaluate(value);
	}
}

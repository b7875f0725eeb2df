/*
 * Forwards card pane calls to the peer view, which holds the active card index. Each method casts
 * the view to CardPane and lets its checked exception pass through.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.CardPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class CardPaneController extends PaneController
	implements CardPane
{
	public CardPaneController(UINode node)
	{
		super(node);
	}

	public int getActivePane() throws InsightWizardException
	{
		return ((CardPane)getPeerView()).getActivePane();
	}

	public void setActivePane(int index) throws InsightWizardException
	{
		((CardPane)getPeerView()).setActivePane(index);
	}

	/**
	 * The view decides which pane the selector picks, and its index is returned unchanged.
	 */
	public int selectPane(Object selector) throws InsightWizardException
	{
		return ((CardPane)getPeerView()).selectPane(selector);
	}
}

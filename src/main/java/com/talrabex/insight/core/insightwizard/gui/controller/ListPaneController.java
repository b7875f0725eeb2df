/*
 * Forwards reading and setting a list's elements and its selection to the node's peer view cast to
 * ListPane. The controller holds no list state, so each call answers with whatever the view
 * currently has.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.ListPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

public class ListPaneController extends DefaultController
	implements ListPane
{
	public ListPaneController(UINode node)
	{
		super(node);
	}

	public List getElements()
	{
		return ((ListPane)getPeerView()).getElements();
	}

	public List getSelectedElements()
	{
		return ((ListPane)getPeerView()).getSelectedElements();
	}

	public void selectElements(List elements)
	{
		((ListPane)getPeerView()).selectElements(elements);
	}

	public void setElements(List elements)
	{
		((ListPane)getPeerView()).setElements(elements);
	}
}

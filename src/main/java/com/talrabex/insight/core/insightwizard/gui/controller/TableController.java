/*
 * Table controller that forwards row and selection lists to its peer view, which must implement
 * Table. The lists are raw List values whose element type is whatever the peer uses.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Table;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

public class TableController extends DefaultController implements Table
{
//------------------------------------------------------------------------------------------------
// constructors
//------------------------------------------------------------------------------------------------

	public TableController(UINode node)
	{
		super(node);
	}

//------------------------------------------------------------------------------------------------
// public methods
//------------------------------------------------------------------------------------------------

	public void setTableElements(List value)
	{
		((Table) getPeerView()).setTableElements(value);
	}

	public List getTableElements()
	{
		return (((Table) getPeerView()).getTableElements());
	}

	/**
	 * Reads the selection from the peer on each call; nothing is cached in the controller.
	 */
	public List getSelectedElements()
	{
		return (((Table) getPeerView()).getSelectedElements());
	}

	/**
	 * Passes the list straight to the peer, which decides how its entries map to rows.
	 */
	public void setSelectedElements(List value)
	{
		((Table) getPeerView()).setSelectedElements(value);
	}
}

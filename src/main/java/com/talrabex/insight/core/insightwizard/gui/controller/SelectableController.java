/*
 * Base for selectable controls that forwards selection state to the peer view and gates event
 * handling on an optional "subset" attribute read once at construction. A control placed in a
 * switching pane reacts only while that pane selects its subset.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Selectable;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public abstract class SelectableController extends EnabledObjectController
	implements Selectable, Switchable
{
	protected String activeSubset = null;

	public SelectableController(UINode node)
	{
		super (node);

		activeSubset = getAttribute("subset");
	}

	public void setSelected(boolean state)
	{
		((Selectable) getPeerView()).setSelected(state);
	}

	public boolean isSelected()
	{
		return (((Selectable) getPeerView()).isSelected());
	}

	/**
	 * With no subset the inherited check decides; with one, the parent must be a SwitchingPane
	 * whose selector equals it, otherwise the result is false.
	 */
	public boolean canProcessEvents()
	{
		boolean canProcessEvents = false;

		if (activeSubset == null)
		{
			canProcessEvents = super.canProcessEvents();
		}
		else if (getUINode().getParent().getBaseControllerAdapter() instanceof SwitchingPane)
		{
			String switchValue =
				((SwitchingPane)
					(getUINode().getParent().getBaseControllerAdapter())).getSelector();

			canProcessEvents = activeSubset.equals(switchValue);
		}

		return (canProcessEvents);
	}

	/**
	 * A null subset gives false; otherwise this is an exact string match.
	 */
	public boolean evaluate(String value)
	{
		return (activeSubset != null ? activeSubset.equals(value) : false);
	}
}

/*
 * Forwards password text to its peer view and gates event handling on an optional "subset"
 * attribute read at construction: without one the inherited check decides, with one events pass
 * only while the parent's switching pane selects that value.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Password;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;

public class PasswordController extends EnabledObjectController
	implements Password, Switchable
{
	/**
	 * Null when the node has no "subset" attribute.
	 */
	protected String activeSubset = null;

	public PasswordController(UINode node)
	{
		super(node);

		activeSubset = getAttribute("subset");
	}

	/**
	 * True only for an exact match with a non-null subset, so a field with no subset never matches
	 * any value.
	 */
	public boolean evaluate(String value)
	{
		return (activeSubset != null ? activeSubset.equals(value) : false);
	}

	@Override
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

			// For subset "a", selector "a" gives true and "b" gives false; a parent that is not a
			// SwitchingPane leaves the result false.
			canProcessEvents = activeSubset.equals(switchValue);
		}

		return (canProcessEvents);
	}

	public void setText(String value)
	{
		((Password) getPeerView()).setText(value);
	}

	/**
	 * Casts the peer to TextField, so the peer must also implement that interface for this
	 * overload.
	 */
	public void setText(SelectableString value)
	{
		((TextField) getPeerView()).setText(value);
	}

	public String getText()
	{
		return (((Password) getPeerView()).getText());
	}
}

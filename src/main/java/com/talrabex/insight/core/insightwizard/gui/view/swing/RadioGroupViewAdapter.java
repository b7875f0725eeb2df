package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.ButtonGroup;

/**
 * The view of a radio group: a pane in which one of the radio buttons is selected at a time.
 *
 */
public class RadioGroupViewAdapter extends PaneViewAdapter
{
	/** the group the radio buttons of the child views join */
	protected ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Each group has its own ButtonGroup, so a selection in one group never affects another.
	 */
	public RadioGroupViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}
}

package com.talrabex.insight.core.insightwizard.gui.util;

/**
 * A selectable table row: the row's cell values, with optional application data.
 */
public class DefaultTableElement extends SelectionItem
{
	public DefaultTableElement(Object[] row)
	{
		super(row);
	}

	public DefaultTableElement(Object[] row, Object applicationData)
	{
		super(row, false, applicationData);
	}
}

package com.talrabex.insight.client.datawindow;

/**
 * Told when the user asks for all the data expanders of a window to expand or collapse.
 */
public interface DataExpanderListener
{
	public void expandAllDataExpanders(boolean expand);
}

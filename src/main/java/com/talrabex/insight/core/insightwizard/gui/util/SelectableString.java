package com.talrabex.insight.core.insightwizard.gui.util;

import com.talrabex.insight.core.util.IntegerRange;

/**
 * A string that has a selected range of characters within it.
 *  
 */
public class SelectableString 
{
	/** Base string. */
	protected final String value;
	/** The current selected range. */
	protected IntegerRange selectedRange;
	
	/** A blank <code>SelectableString</code> */
	public static final SelectableString BLANK_SELECTABLE_STRING =
		new SelectableString("");

	/**
	 * Constructor.
	 *
	 * @param inStr The string.
	 *
	 */
	public SelectableString(String inStr)
	{
		this(inStr,false);
	}

	/**
	 * Constructor.
	 *
	 * @param inStr The string line.
	 * @param selected Whether the whole string starts out selected.
	 *
	 */
	public SelectableString(String inStr, boolean selected)
	{
		value = (inStr != null) ? inStr.trim() : "";
		setSelectedRange(0,(selected ? value.length() : 0) );
	}

	/**
	 * Sets the selected range.
	 *
	 * @param start The start location.
	 * @param end The end location.
	 *
	 */	
	public void setSelectedRange(int start, int end)
	{
		selectedRange = new IntegerRange(Math.max(start,0), 
			Math.min(end, value.length()));
	}

	/**
	 * The underlying string.
	 *
	 * @return The string.
	 *
	 */
	public String toString()
	{
		return value;
	}

	/**
	 * Gets the selected range.
	 *
	 * @return The selected range.
	 *
	 */
	public IntegerRange getSelectedRange()
	{
		return selectedRange;
	}
}

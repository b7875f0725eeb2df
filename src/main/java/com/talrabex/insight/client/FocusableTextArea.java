/*
 * A JTextArea that starts with the caret at the beginning of its text and sends itself a
 * focus-gained event whenever focus is requested.
 */
package com.talrabex.insight.client;

import java.awt.event.FocusEvent;

import javax.swing.JTextArea;

public class FocusableTextArea extends JTextArea
{

	public FocusableTextArea()
	{
		super();
	}

	public FocusableTextArea(String text)
	{
		super(text);
		setCaretPosition(0);
	}

	public FocusableTextArea(String text, int rows, int columns)
	{
		super(text, rows, columns);
		setCaretPosition(0);
	}

	public boolean isManagingFocus()
	{
		return false;
	}

	public void requestFocus()
	{
		super.requestFocus();
		// The synthetic event goes straight to this area, with its parent named as the event
		// source.
		dispatchEvent(new FocusEvent(this.getParent(), FocusEvent.FOCUS_GAINED, false));
	}

	public void setText(String text)
	{
		super.setText(text);
		setCaretPosition(0);
	}
}

package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The view of an edit field: a text area of several lines ("rows" attribute), wrapping
 * at words and scrolling.
 *
 */
public class EditFieldViewAdapter extends TextFieldViewAdapter
{
	public EditFieldViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected JComponent createTextComponent()
	{
		JTextArea area = new JTextArea(Integer.parseInt(getAttribute("rows", "4")), 0);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		textComponent = area;
		return new JScrollPane(area);
	}

	public void setEnabled(boolean enabled)
	{
		textComponent.setEnabled(enabled);
	}

	public void setEnabled()
	{
		setEnabled(true);
	}

	public void setDisabled()
	{
		setEnabled(false);
	}
}

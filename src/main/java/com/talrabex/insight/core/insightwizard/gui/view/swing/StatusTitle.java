package com.talrabex.insight.core.insightwizard.gui.view.swing;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The title line of a status pane: the title of the step shown, in bold.
 *
 */
public class StatusTitle extends JLabel
{
	public StatusTitle(StatusPaneViewAdapter statusPane)
	{
		super(" ");
		setFont(getFont().deriveFont(Font.BOLD));
	}

	public void setStatusTitle(String title)
	{
		setText(title != null && title.length() > 0 ? title : " ");
	}

	public String getStatusTitle()
	{
		return getText().trim();
	}
}

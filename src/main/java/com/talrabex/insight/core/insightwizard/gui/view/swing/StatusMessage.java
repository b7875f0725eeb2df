package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The message line of a status pane: the current message, in a color of its level
 * (warnings orange, errors red).
 *
 */
public class StatusMessage extends JLabel
{
	protected String message;
	protected int level = StatusView.STATUS_NULL;

	public StatusMessage(StatusPaneViewAdapter statusPane)
	{
		super(" ");
	}

	/**
	 * Shows the message; it comes with its $S macros already expanded.
	 */
	public void setStatusMessage(int statusLevel, String statusMessage, Object[] args)
	{
		level = statusLevel;
		message = statusMessage;
		setForeground(level == StatusView.STATUS_ERROR ? Color.red
			: level == StatusView.STATUS_WARNING ? Color.orange.darker() : UIManager.getColor("Label.foreground"));
		setText(message != null && message.length() > 0 ? message : " ");
	}

	public String getStatusMessage()
	{
		return message;
	}

	public int getStatusLevel()
	{
		return level;
	}

	public void clearStatus()
	{
		setStatusMessage(StatusView.STATUS_NULL, null, null);
	}
}

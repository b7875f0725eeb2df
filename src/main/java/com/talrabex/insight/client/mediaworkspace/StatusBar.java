package com.talrabex.insight.client.mediaworkspace;

import com.talrabex.insight.client.CollectionConfiguration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The line below the media workspace's desktop that tells what the media windows are doing.
 */
public class StatusBar extends JLabel
{
	public StatusBar()
	{
		super(" ");
		setOpaque(true);
		setBackground(CollectionConfiguration.CONTROL_BACKGROUND);
		setForeground(CollectionConfiguration.TEXT_COLOR);
		setFont(CollectionConfiguration.SMALL_FONT);
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
	}

	/** Shows the message, or clears the bar for null */
	public void setStatus(String message)
	{
		setText((message == null || message.length() == 0) ? " " : message);
	}
}

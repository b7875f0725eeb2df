package com.talrabex.insight.client;

import javax.swing.JPanel;

/**
 * A panel without a layout manager: its children keep the bounds they are given.
 */
public class NoLayoutPanel extends JPanel
{
	public NoLayoutPanel()
	{
		super(null);
	}
}

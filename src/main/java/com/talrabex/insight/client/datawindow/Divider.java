package com.talrabex.insight.client.datawindow;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A solid bar of one colour: a rule or spacer between data, or a link's underline.
 */
public class Divider extends JPanel
{
	public Divider(int width, int height, Color color)
	{
		super(null);
		setOpaque(true);
		setBackground(color);
		setPreferredSize(new Dimension(width, height));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
	}
}

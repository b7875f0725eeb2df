package com.talrabex.insight.client.mediaworkspace;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Outlines a region of an image, in image pixels of the resolution shown.
 */
public class RegionMarker extends JPanel
{
	public RegionMarker(Rectangle region, Color color)
	{
		super(null);
		setOpaque(false);
		setBorder(new LineBorder(color, 2));
		setBounds(region);
	}
}

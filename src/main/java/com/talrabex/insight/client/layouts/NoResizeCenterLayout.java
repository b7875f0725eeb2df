/*
 * Lays out a container by centring each child at its current size: layoutContainer only moves
 * children and never resizes them. Both the preferred and the minimum size are the largest child
 * width and height plus the insets.
 */
package com.talrabex.insight.client.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Centers each component in its container at the size it was given, never resizing it.
 */
public class NoResizeCenterLayout implements LayoutManager
{
	/**
	 * No constraints are kept, because both layout passes read the children straight from the
	 * parent.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	/** The size of the largest component plus the container's insets */
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		Dimension size = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			// Current sizes are read, not preferred ones, so children must be sized first;
			// children of 100x50 and 80x70 with insets of 5 all round give 110x80.
			size.width = Math.max(size.width, c.getWidth());
			size.height = Math.max(size.height, c.getHeight());
		}
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			// Offsets use integer halves: a 101-wide child in 200 pixels sits 49 in, and a child
			// wider than the area gets a negative offset and overhangs both sides.
			c.setLocation(insets.left + (width - c.getWidth()) / 2, insets.top + (height - c.getHeight()) / 2);
		}
	}
}

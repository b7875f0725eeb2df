/*
 * Shows a thin, highlight-coloured strip, horizontal or vertical, that the user drags along one
 * axis only. Each drag moves it by the mouse's travel since the last event, measured in the
 * parent's coordinates.
 */
package com.talrabex.insight.client.mediaworkspace;

import com.talrabex.insight.client.CollectionConfiguration;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A line laid over an image (horizontal or vertical) that the user drags across it, to line
 * up parts of the image.
 */
public class MovableLine extends JPanel
{
	protected boolean horizontal;
	protected Point pressed;

	public MovableLine(boolean horizontal, int position, int length)
	{
		super(null);
		this.horizontal = horizontal;
		setBackground(CollectionConfiguration.HIGHLIGHT_COLOR);
		if (horizontal)
			setBounds(0, position, length, 2);
		else
			setBounds(position, 0, 2, length);

		MouseAdapter dragger = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// This is measured in the parent's coordinates because the line itself moves under
				// the mouse.
				pressed = SwingUtilities.convertPoint(MovableLine.this, e.getPoint(), getParent());
			}

			public void mouseDragged(MouseEvent e)
			{
				Point p = SwingUtilities.convertPoint(MovableLine.this, e.getPoint(), getParent());
				if (MovableLine.this.horizontal)
					setLocation(getX(), getY() + p.y - pressed.y);
				else
					setLocation(getX() + p.x - pressed.x, getY());
				pressed = p;
			}
		};
		// Both listeners are needed, since the press sets the point that each drag reads.
		addMouseListener(dragger);
		addMouseMotionListener(dragger);
	}
}

package com.talrabex.insight.client.mediaworkspace;

import com.talrabex.insight.client.media.MediaViewer;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop manager of the media workspace: after a media window moves or changes size, each
 * media window is told whether another window lies over part of it (eclipsed), so that it can draw
 * its border to stand out.
 */
public class LunaDesktopManager extends DefaultDesktopManager
{
	protected JDesktopPane desktop;

	public LunaDesktopManager(JDesktopPane desktop)
	{
		this.desktop = desktop;
	}

	public void endDraggingFrame(javax.swing.JComponent f)
	{
		super.endDraggingFrame(f);
		checkEclipsed();
	}

	public void activateFrame(JInternalFrame f)
	{
		super.activateFrame(f);
		if (f instanceof MediaViewer)
			((MediaViewer) f).setActive();
		checkEclipsed();
	}

	/** Tells every media window whether a window above it covers part of it */
	public void checkEclipsed()
	{
		Component[] frames = desktop.getComponents();
		// the desktop keeps its components front to back
		for (int i = 0; i < frames.length; i++)
		{
			if (frames[i] instanceof MediaViewer && frames[i].isVisible())
			{
				Rectangle bounds = frames[i].getBounds();
				boolean eclipsed = false;
				for (int j = 0; j < i && !eclipsed; j++)
				{
					eclipsed = frames[j].isVisible() && frames[j].getBounds().intersects(bounds);
				}
				((MediaViewer) frames[i]).setBorderMode(eclipsed);
			}
		}
	}
}

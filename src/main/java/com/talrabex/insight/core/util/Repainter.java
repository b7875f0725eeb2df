package com.talrabex.insight.core.util;

import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Repaints the program's windows at once, e.g. after the locale has changed; on the event thread,
 * to which a call from another thread hands the repaint on.
 */
public class Repainter
{
	public static void repaintImmediately()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					repaintImmediately();
				}
			});
			return;
		}
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (windows[i].isShowing() && windows[i] instanceof RootPaneContainer)
			{
				JRootPane root = ((RootPaneContainer) windows[i]).getRootPane();
				root.paintImmediately(0, 0, root.getWidth(), root.getHeight());
			}
		}
	}
}

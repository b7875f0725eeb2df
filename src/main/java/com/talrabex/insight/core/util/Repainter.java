package com.talrabex.insight.core.util;

import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

/**
 * Repaints the program's windows at once, e.g. after the locale has changed.
 */
public class Repainter
{
	public static void repaintImmediately()
	{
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

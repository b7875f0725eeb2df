package com.talrabex.insight.client.lunametal;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * <b>MultipleSelectionListUI</b> is a list UI in which a plain click adds a row to the
 * selection or takes it out, as a click with the menu shortcut key does in other lists.
 */
public class MultipleSelectionListUI extends BasicListUI
{
    public static ComponentUI createUI(JComponent c)
    {
	return new MultipleSelectionListUI();
    }

    protected MouseInputListener createMouseInputListener()
    {
	final MouseInputListener handler = super.createMouseInputListener();
	return new MouseInputAdapter()
	{
	    public void mousePressed(MouseEvent e)
	    {
		handler.mousePressed(toggling(e));
	    }

	    public void mouseReleased(MouseEvent e)
	    {
		handler.mouseReleased(toggling(e));
	    }

	    public void mouseDragged(MouseEvent e)
	    {
		handler.mouseDragged(toggling(e));
	    }
	};
    }

    /** The event with the menu shortcut key held down */
    protected static MouseEvent toggling(MouseEvent e)
    {
	return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
		e.getModifiersEx() | Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
		e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }
}

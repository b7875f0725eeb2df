/*
 * Adjusts how a JTree scrolls to reveal rows and can stop it from scrolling sideways. installUI
 * registers the UI as a property listener on the tree. A Boolean "Tree.disableAutoscrollRight"
 * client property then sets the disableAutoScrollRight flag, which ensureRowsAreVisible consults:
 * when the flag is set, the rectangle it scrolls to is pinned to x=0 instead of following the node
 * or the current horizontal view. debugOut sends messages, tagged with the class name, to the
 * shared Debug output.
 */
package com.talrabex.insight.client.lunametal;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;

public class LunaMetalTreeUI 
	extends MetalTreeUI 
	implements PropertyChangeListener
{

    public static ComponentUI createUI(JComponent c)
    {
	return new LunaMetalTreeUI();
    }


    public static void debugOut(String message)
    {
	// Messages without an explicit level go out at level 2.
	debugOut(message, 2);
    }

    public static void debugOut(String message, int debugLevel)
    {
	Debug.debugOut("LunaMetalTreeUI: " + message, debugLevel);
    }


    /**
     * Set only through propertyChange; while false, scrolling behaves like the superclass.
     */
    protected boolean disableAutoScrollRight = false;


    public void installUI(JComponent c)
    {
	super.installUI(c);
	if (c instanceof JTree)
	{
	    c.addPropertyChangeListener(this);
	}
    }


    protected void ensureRowsAreVisible(int startRow, int endRow)
    {
	// Nothing scrolls unless the tree is installed and the row range lies within the tree's
	// current row count.
	if ((tree != null) && (startRow >= 0) && 
		(endRow < this.getRowCount(tree)))
	{
	    if (startRow == endRow) 
	    {
		Rectangle bounds = this.getPathBounds(tree, 
			this.getPathForRow(tree, startRow));
		if (bounds != null) 
		{
		    if (disableAutoScrollRight) 
		    {
			// Moving the target to the left edge scrolls the tree fully left instead of right
			// toward the node's indented position.
			bounds.x = 0;
		    }
		    tree.scrollRectToVisible(bounds);
		}
            }
	    else 
	    {
		// Scroll the maximum number of rows; and make sure
		// lead row is visible
		Rectangle plchBounds = this.getPathBounds(tree, 
			this.getPathForRow(tree, startRow));
		Rectangle visRect = tree.getVisibleRect();
		Rectangle lastBounds = plchBounds;
		int beginY = plchBounds.y;
		int maxY = beginY + visRect.height;

		// Rows are added until one's bottom passes maxY, and setting counter to endRow ends the
		// loop. Example: rows 20 high, start row at y=100 and visible height 60 give maxY=160. The
		// rows at 120 and 140 fit, since 140+20 is not above 160, and the row at 160 overflows.
		// The scroll target is then y=100, height 80.
		for (int counter=startRow+1;counter<=endRow;counter++)
		{
		    lastBounds = this.getPathBounds(tree, 
			    this.getPathForRow(tree, counter));
		    if ((lastBounds.y + lastBounds.height) > maxY) 
		    {
			counter = endRow;
		    }
		}
		// A 1-pixel-wide target keeps the horizontal scroll at the current view (or at 0 when
		// disabled), so only the vertical position changes to show the rows.
		tree.scrollRectToVisible(new Rectangle(
			(disableAutoScrollRight ? 0 : visRect.x),
			beginY, 1, 
			(lastBounds.y + lastBounds.height) - beginY));
	    }
	}
    }


    public void propertyChange(PropertyChangeEvent pce)
    {
	if (InsightUtilities.isNonEmpty(pce.getPropertyName()))
	{
	    if (pce.getPropertyName().equalsIgnoreCase(
		    "Tree.disableAutoscrollRight"))
	    {
		// A new value that is not a Boolean, such as null, leaves the flag as it was.
		if (pce.getNewValue() instanceof Boolean)
		{
		    disableAutoScrollRight = ((Boolean)pce.getNewValue()).
			booleanValue();
		}
	    }
	}
    }
}

/*
 * Paints a tabbed pane's content border around the area that the tabs leave free.
 * paintContentBorder starts from the pane's bounds minus its insets and removes the tab area from
 * the side named by the tab placement. It then passes the remaining rectangle to the four Metal
 * edge painters, drawing the top, left, bottom and right edges in that order.
 */
package com.talrabex.insight.client.lunametal;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class LunaMetalTabbedPaneUI extends MetalTabbedPaneUI
{
    public static ComponentUI createUI(JComponent c)
    {
	return new LunaMetalTabbedPaneUI();
    }

    /**
     * Paints the four borders surrounding the content area
     */

    protected void paintContentBorder(Graphics g, int tabPlacement,
                                      int selectedIndex) {
        int width = tabPane.getWidth();
        int height = tabPane.getHeight();
        Insets insets = tabPane.getInsets();
    
        int x = insets.left;
        int y = insets.top;
        int w = width - insets.right - insets.left;
        int h = height - insets.top - insets.bottom;
        
        // Example: a 400x300 pane with zero insets and a 25-pixel tab area gives, for TOP, y=25
        // and h=275. For BOTTOM it keeps y=0 and gives h=275. With an 80-pixel tab column, LEFT
        // gives x=80 and w=320, and RIGHT keeps x=0 and gives w=320.
        switch(tabPlacement) {
        case LEFT:
            x += calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
            w -= (x - insets.left);
            break;
        case RIGHT:
            w -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
            break;
        case BOTTOM:
            h -= calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
            break;
        case TOP:
        // Any placement value not listed falls through to the TOP layout, and since this is the
        // last case no break is needed.
        default:
            y += calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
            h -= (y - insets.top);
        }
        
        // Paint the border
        paintContentBorderTopEdge(g, tabPlacement, selectedIndex, x, y, w, h);
        paintContentBorderLeftEdge(g, tabPlacement, selectedIndex, x, y, w, h);
        paintContentBorderBottomEdge(g, tabPlacement, selectedIndex, x, y, w, h);
        paintContentBorderRightEdge(g, tabPlacement, selectedIndex, x, y, w, h);
    }  

}

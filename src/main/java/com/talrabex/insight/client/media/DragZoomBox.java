package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.layouts.NoResizeCenterLayout;
import com.talrabex.insight.server.Debug;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * <code>DragZoomBox</code> Displays the boundaries of the current zoom/looking-glass view.
 */
public class DragZoomBox extends JPanel implements MouseListener, MouseMotionListener {

    /** Border of the zoom box. */
    public static final Border ZOOM_BOX_FULL_BORDER =
        new CompoundBorder(new MatteBorder(1, 1, 1, 1, CollectionConfiguration.HIGHLIGHT_COLOR),
                           new MatteBorder(1, 1, 1, 1, CollectionConfiguration.WINDOW_BACKGROUND));
    
    /** The master image viewer. */
    protected ImageViewer viewer;

    /** Last mouse event in source coordinates. */
    protected int eventX;
    protected int eventY;
    
    /** Beginning coordinates of the box */
    protected int startX;
    protected int startY;
    
    /** crosshair at the center of the box */
    protected JPanel crossHair;
    
    /**
     * This class displays the boundaries of a pan zoom or looking glass zoom.
     */
    public DragZoomBox(ImageViewer viewer) {
        super(new NoResizeCenterLayout());
        this.viewer = viewer;
        setOpaque(false);
        setBorder(ZOOM_BOX_FULL_BORDER);
        
        // Create the crosshair
        
        // Crosshair container
        crossHair = new JPanel(null);
        crossHair.setOpaque(false);
        crossHair.setSize(3,3);
        
        // Horizontal panel
        JPanel horzPanel = new JPanel(null);
        horzPanel.setOpaque(true);
        horzPanel.setBackground(CollectionConfiguration.HIGHLIGHT_COLOR);
        horzPanel.setSize(3,1);
        horzPanel.setLocation(0,1);
        
        // Vertical Panel
        JPanel vertPanel = new JPanel(null);
        vertPanel.setOpaque(true);
        vertPanel.setBackground(CollectionConfiguration.HIGHLIGHT_COLOR);
        vertPanel.setSize(1,3);
        vertPanel.setLocation(1,0);
        
        crossHair.add(horzPanel);
        crossHair.add(vertPanel);
        
        add(crossHair);
        
        setSize(0, 0);
    }

    /**
     * Don't do anything on mouse click.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Don't do anything on mouse entered.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Don't do anything on mouse exited.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Store the event start coordinates (converted to virtual coordinates).
     */
    public void mousePressed(MouseEvent event) {
        Point srcPoint = SwingUtilities.convertPoint((Component) event.getSource(),
            event.getX(), event.getY(), viewer.getViewportLayer());
        eventX = event.getX();
        eventY = event.getY();
        startX = srcPoint.x;
        startY = srcPoint.y;
        setBounds(startX, startY, 0, 0);
    }

    /**
     * Shouldn't need to do anything on a mouse released on the overlay.
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * On mouse drag, draw the dragged box to give the user some feedback.
     */
    public void mouseDragged(MouseEvent event) {
        Point currDragPoint = SwingUtilities.convertPoint((Component) event.getSource(),
            event.getX(), event.getY(), viewer.getViewportLayer());
        Rectangle newBounds = new Rectangle();
        newBounds.x = Math.min(currDragPoint.x, startX);
        newBounds.y = Math.min(currDragPoint.y, startY);
        newBounds.width = Math.max(currDragPoint.x, startX) - newBounds.x;
        newBounds.height = Math.max(currDragPoint.y, startY) - newBounds.y;
        
        // Check for boundaries

        // Make sure we aren't starting out beyond the edges of the viewport
        if (newBounds.x < 0) newBounds.x = 0;
        if (newBounds.y < 0) newBounds.y = 0;
        
        // Make sure we aren't returning a zero-area rectangle
        if (newBounds.width <= 0) newBounds.width = 1;
        if (newBounds.height <= 0) newBounds.height = 1;
        
        // Make sure not to extend beyond the edge of the image layer
        if (newBounds.x + newBounds.width > viewer.getWidth() - 6) newBounds.width = viewer.getWidth() - 6 - newBounds.x;
        if (newBounds.y + newBounds.height > viewer.getHeight() - 6) newBounds.height = viewer.getHeight() - 6 - newBounds.y;
        
        // Stay inside the image
        Rectangle currImageBounds = SwingUtilities.convertRectangle(viewer.getVirtualViewport(),
                                                                    viewer.getVirtualViewport().getImageBounds(),
                                                                    viewer.getViewportLayer());
        newBounds = newBounds.intersection(currImageBounds);
        
        if (newBounds.width <= 0 || newBounds.height <= 0) {
            newBounds.width = 0;
            newBounds.height = 0;
        }
        
        setBounds(newBounds);
        
        // Make sure that we not only redraw the box, but the 
        // cross hair as well.
        doLayout();
        
        // Re-paint this to ensure it is valid
        repaint();
    }

    /**
     * Don't do anything on a mouse move on the overlay.
     */
    public void mouseMoved(MouseEvent e) {
    }

    // Debug methods
    
    public static void debugOut(String msg) {
        debugOut(msg, 2);
    }

    public static void debugOut(String msg, int level) {
        Debug.debugOut("DragZoomBox: " + msg, level);
    }
}

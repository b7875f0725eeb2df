/*
 * Gives the media windows a shared base as internal frames that the user drags by pressing
 * anywhere on the media. A press records the frame's bounds and the grab point, first in the
 * source component's coordinates and then in root coordinates. Each drag event adds the cursor's
 * displacement from the press to those saved bounds, clamps the result so the grab point stays
 * inside the parent, and hands it to the desktop manager. The release ends the drag. Subclasses
 * supply all media behaviour, and the collection key values are read from the subclass's
 * thumbnail.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.core.util.Repainter;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.links.ImageLink;
import com.talrabex.insight.client.mediaworkspace.ControlPanel;
import com.talrabex.insight.client.mediaworkspace.LunaDesktopManager;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 *	Represents a media display window (internal frame).  Provides mouse
 * handling and window moving.  Media-specific handling is left to subclasses.
 */

public abstract class MediaViewer extends JInternalFrame
	implements MouseListener, MouseMotionListener, CollectionKey
{
	/**
	 *	Debug function, can be toggled off without breaking stuff.  Outputs
	 * the params to the Debug stream at the given dbl.
	 */
	public static void debugOut(String msg) { debugOut(msg, 2); }
	/**
	 *	Debug function, can be toggled off without breaking stuff.  Outputs
	 * the params to the Debug stream at the given dbl.
	 */
	public static void debugOut(String msg, int dbl) { Debug.debugOut("MediaViewer: " + msg, dbl); }

	public static final int NO_STATE 	= 0;
	public static final int MAXIMIZED 	= 1;
	public static final int MINIMIZED 	= 2;

	public static final int Y_INSETS = 6;
	public static final int X_INSETS = 6;

	/**
	 * Shared by every viewer: when set, mouseDragged swallows exactly one drag event and clears
	 * the flag instead of moving the frame.
	 */
	public static boolean IGNORE_NEXT_MOUSE_DRAG = false;
	public static final int PROGRESS_HEIGHT = 4;

	public static final int OFFSET_PIXELS = 20;
	/**
	 * Works out to 160 pixels, eight steps of OFFSET_PIXELS; currentOffset is static, so every
	 * viewer shares one running value that starts at 20.
	 */
	public static final int OFFSET_MAXIMUM = OFFSET_PIXELS * 8;
	public static int currentOffset = OFFSET_PIXELS;

	protected ControlPanel theControlPanel;


	protected boolean fullyConstructed = false;
	/**
	 * A zero rectangle until the first press; mousePressed replaces it with the frame's bounds,
	 * and every drag position is computed from it.
	 */
	protected Rectangle startingBounds = new Rectangle(0, 0, 0, 0);
	/**
	 * The press point in the event source's own coordinates; the drag clamp uses it as the grab
	 * offset.
	 */
	protected int eventX;
	protected int eventY;
	/**
	 * The same press point converted to root-component coordinates, the fixed reference for
	 * measuring cursor displacement.
	 */
	protected int parentX;
	protected int parentY;

	/**
	 * Guarded by synchronizing on the Vector itself in add and remove; toolListeners gets no such
	 * lock and is iterated during mouse presses.
	 */
	protected Vector listeners = new Vector();
	protected Vector toolListeners = new Vector();
	protected ImageLink theImageLink = null;

	protected boolean isFastDragModeEnabled = true;

	// Object to lock on when processing lifecycle-related mutations and operations, mainly to
	// serialize access to the isFullyConstructed and isClosing fields
	protected final Object lifecycleLock = new Object();

	//--------------------------------------------------------------------------------
	// Init
	//--------------------------------------------------------------------------------

	public MediaViewer(String title) { this(title, true, false, false, false); }

	/**
	 * The frame is made visible as soon as it is constructed; the one-argument constructor yields
	 * a resizable frame that cannot be closed, maximized or minimized.
	 */
	public MediaViewer(String title, boolean resizeable, boolean closeable, boolean maximizable, boolean minimizable)
	{
		super(title, resizeable, closeable, maximizable, minimizable);
		setVisible(true);
	}

	// Returns object to lock on when processing lifecycle-related mutations and operations, mainly
	// to serialize access to the isFullyConstructed and isClosing fields
	public Object getLifecycleLock()
	{
		// Callers synchronize on this object themselves; the class never locks on it.
		return lifecycleLock;
	}
	
	public boolean isFastDragModeEnabled()
	{
		return isFastDragModeEnabled;
	}
	
	public void setFastDragModeEnabled(boolean isFastDragModeEnabled)
	{
		this.isFastDragModeEnabled = isFastDragModeEnabled;
	}

	//--------------------------------------------------------------------------------
	// MediaViewer Public / Package Methods
	//--------------------------------------------------------------------------------

	public abstract long getObjectID();
	public abstract long getImageID();
	public abstract int getMediaType();
	public abstract int getResolution();
	public abstract Locale getMediaViewerLocale();
	public abstract boolean isLoadStarted();
	public abstract void startLoading();
	public abstract void setActive();
	public abstract void setActive(boolean animate);
	public abstract boolean isZooming();
	public abstract boolean isFullyConstructed();
	public abstract boolean isClosing();
	public abstract void close();
	public abstract void maximize();
	public abstract void minimize();
	public abstract int getImageTypeViewed();
	public abstract ImageFile[] getImageFiles();
	public abstract ImageFile getImageFile(int position);
	public abstract ImageIcon getThumbnailImage();
	public abstract Thumbnail getThumbnail();
	public abstract ImageIcon getMiniThumbnail();
	public abstract ImageIcon getLargeThumbnail();
	public abstract MediaWorkspace getMediaWorkspace();
	public abstract Dimension getTotalImageSize();
	public abstract Rectangle getViewportRectangle();
	public abstract void setViewPosition(Point p);
	public abstract void setViewPosition(Point p, boolean animate);
	public abstract boolean isViewingPortionalImage();
	public abstract void reload();
	public abstract boolean hasLinks();
	public abstract int getImageState();

	public void setImageLink(ImageLink link) { theImageLink = link; }

	public void setBorderMode(boolean isEclipsed) { }

	public void addMediaViewerListener(MediaViewerListener viewerListener)
	{
		// put the viewer in the listeners Vector if not already present
		synchronized(listeners)
		{
			// The contains check keeps a listener from being registered twice, with equality
			// decided by equals.
			if(!listeners.contains(viewerListener))
				listeners.addElement(viewerListener);
		}
	}

	public void removeMediaViewerListener(MediaViewerListener thisListener)
	{
		// remove the viewer from the listeners Vector
		synchronized(listeners)
		{
			// Removing a listener that was never added leaves the Vector unchanged.
			listeners.removeElement(thisListener);
		}
	}
	
	public void addMediaViewerToolListener(MediaViewerToolListener toolListener)
	{
	    // Same duplicate check as addMediaViewerListener, but without holding a lock.
	    if(!toolListeners.contains(toolListener))
	        toolListeners.addElement(toolListener);
	}
	
	public void removeMediaViewerToolListener(MediaViewerToolListener toolListener)
	{
	    toolListeners.removeElement(toolListener);
	}

	public void beginSizing(int edge) {}
	public void endSizing() {}

	//--------------------------------------------------------------------------------
	// Overrides of JInternalFrame Methods
	//--------------------------------------------------------------------------------

	public Dimension getMinimumSize() { return CollectionConfiguration.MINIMUM_IMAGE_WINDOW_SIZE; }

	public void setBounds(int x, int y, int width, int height)
	{
		// After every bounds change, moves made by dragging included, a LunaDesktopManager is
		// asked to re-check eclipsing; this is skipped when the frame has no desktop pane yet or
		// uses another manager.
		super.setBounds(x, y, width, height);
		
		JDesktopPane dp = getDesktopPane();
		
		if (dp != null)
		{
			DesktopManager dm = dp.getDesktopManager();
			
			if (dm instanceof LunaDesktopManager)
			{
				((LunaDesktopManager) dm).checkEclipsed();
			}
		}
	}

	//--------------------------------------------------------------------------------
	// MouseListener Methods
	//--------------------------------------------------------------------------------

	/**
	 *	Causes the internal frame to be dragged to follow the cursor.  Does
	 * constraint avoidance to keep window edges within the parent container.
	 */
	public void mouseDragged(MouseEvent e)
	{
		if(!IGNORE_NEXT_MOUSE_DRAG)
		{
			// Root-component coordinates do not shift when this frame moves, so the cursor
			// displacement stays correct while the source moves with the frame.
			Point mouseP = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), null);
			Insets insets = getInsets();
			Dimension parentSize = getParent().getSize();
			int parentWidth = parentSize.width;
			int parentHeight = parentSize.height;

			// Start position plus cursor displacement, e.g. start x 100, press at root x 300,
			// cursor now at 340 gives newX 140.
			int newX = startingBounds.x + -(parentX - mouseP.x);
			int newY = startingBounds.y + -(parentY - mouseP.y);

			//constraint avoidance
			if((newX + insets.left) <= -eventX)
				newX = -eventX - insets.left;
			// The clamps keep the grabbed point inside the parent. With eventX 50 and left and
			// right insets of 5, newX stays at or above -55, and in an 800-wide parent it stays at
			// or below 745.
			if((newY + insets.top) <= -eventY)
				newY = -eventY - insets.top;
			if((newX + eventX + insets.right) > parentWidth)
				newX = parentWidth - eventX - insets.right;
			if((newY + eventY + insets.bottom) > parentHeight)
				newY = parentHeight - eventY - insets.bottom;

			// Position changes go through the desktop manager so it controls how the frame is
			// moved.
			getDesktopPane().getDesktopManager().dragFrame(this, newX, newY);

			// On Mac OS X the screen is repainted at once after each move.
			if(InsightConstants.EXECUTING_ON_MAC_OS_X)
				Repainter.repaintImmediately();
		}
		else
			IGNORE_NEXT_MOUSE_DRAG = false;
	}

	public void mouseMoved(MouseEvent e) { }
	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

	/**
	 *	Starts dragging this media window, notifies the tool listeners of the
	 * press and makes this window active.
	 */
	public void mousePressed(MouseEvent e)
	{
		// The desktop manager is told that the drag is starting before any of the drag state is
		// recorded.
		getDesktopPane().getDesktopManager().beginDraggingFrame(this);

		Point mouseP = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), null);

		eventX = e.getX();
		eventY = e.getY();

		parentX = mouseP.x;
		parentY = mouseP.y;
		// Component.getBounds returns a new Rectangle, so later moves do not alter this saved
		// start.
		startingBounds = getBounds();

		if(toolListeners.size() > 0)
		{
		    // Tool listeners receive the press in source coordinates, not the root coordinates
		    // used for dragging.
		    Point pressedPoint = new Point(e.getX(), e.getY());
		    
            for(int i = 0; i < toolListeners.size(); i++)
                ((MediaViewerToolListener) toolListeners.elementAt(i)).mousePressedOnMedia(pressedPoint, this);
		}

		// Activation happens only after every tool listener has seen the press.
		setActive();
	}

	/**
	 *	Ends dragging this media window.
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Closes the drag that mousePressed opened with beginDraggingFrame.
		getDesktopPane().getDesktopManager().endDraggingFrame(this);

		if(InsightConstants.EXECUTING_ON_MAC_OS_X)
			Repainter.repaintImmediately();
	}

	//--------------------------------------------------------------------------------
	// CollectionKey Methods
	//--------------------------------------------------------------------------------

	public String getInstitutionID() { return getThumbnail().getInstitutionID(); }
	/**
	 * Collection key parts come from getThumbnail, so it must return a non-null thumbnail whenever
	 * a key is read.
	 */
	public String getCollectionID() { return getThumbnail().getCollectionID(); }
	public String getVCID() { return getThumbnail().getVCID(); }
	public String toKeyString() { return CollectionKeyWrapper.toKeyString(this); }

}

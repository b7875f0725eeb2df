package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.NoLayoutPanel;
import com.talrabex.insight.client.links.AnnotationLink;
import com.talrabex.insight.client.links.Link;
import com.talrabex.insight.client.links.LinkEditorWindow;
import com.talrabex.insight.client.mediaworkspace.MovableLine;
import com.talrabex.insight.client.mediaworkspace.RegionMarker;
import com.talrabex.insight.client.mpd.ZoomLensImageViewer;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A VirtualViewport that displays a loaded portion of a JP2 image and
 * loads new portions as the view moves.
 *
 **/

public class Jp2VirtualViewport extends VirtualViewport
{

//==============================================================================
// PUBLIC CONSTANTS
//==============================================================================

	/** The width buffer for the image part to load. */
	public static final int X_BUFFER = 200;

	/** The height buffer for the image part to load. */
	public static final int Y_BUFFER = 200;

//==============================================================================
// PROTECTED DATA MEMBERS
//==============================================================================

	/** A Component to hold the portion of the jp2 image being displayed */
	protected NoLayoutPanel thePortionHolder = new NoLayoutPanel();

	/** this is our real viewport that holds our image panel */
	protected JViewport theView = new JViewport();

	/** The object on which the Jp2 image is displayed */
	protected JLabel thePortionLabel;

	/** The icon used in thePortionLabel */
	protected ImageIcon thePortionIcon;

	/** The ImageViewer that owns this component */
	protected ImageViewer theImageViewer = null;

	/** The url of the currently loaded file, without coordinates */
	protected String theFile = null;

	/** The virtual size of the plane viewed */
	protected Dimension virtualSize = new Dimension(0, 0);

	/** the x,y position of the loaded portion. */
	protected Point portionPoint = new Point(0, 0);

	/** Size of the loaded portion. */
	protected Dimension portionSize = new Dimension(0,0);

	/** Size of the loaded portion for first plane */
	protected Dimension portionSize2 = null;

	/** the level of detail */
	protected int  theLevel = 0;

	/** the "latest" calculated view position. */
	protected Point newlyCalculatedPoint;

	/** In a loading state */
	protected boolean busy=false;

	/** the "latest" collectionkey to be used */
	protected CollectionKey collectionKey;

	/** Whether the currently displayed image may be flushed - true by default. */
	protected boolean imageFlushable = true;

	/** A variable that is true when the viewport has been flushed */
	protected boolean viewportFlushed = false;

	/** The loader used to load the portion of this image */
	protected Jp2PortionLoader loader = null;

    /** Used by ZoomLens.  See reload method below for explanation. */
    protected boolean continueReloading = true;

//==============================================================================
// CONSTRUCTORS
//==============================================================================

	 /**
     * Creates a new Jp2VirtualViewport with default settings.
     */
	public Jp2VirtualViewport()
	{
		theView.setView(thePortionHolder);
		add(theView);
	}

	/**
	 * Constructs a new Jp2Viewport with a String representation of the
	 * jp2 file from where the image data should originate.
	 *
     * @param theFile The file's name.
     * @param theImageViewer The ImageViewer for this viewport.
	 */
	public Jp2VirtualViewport(String theFile, int theLevel, ImageViewer theImageViewer)
	{
		this.theFile         = theFile;
		this.theLevel        = theLevel;
		this.theImageViewer  = theImageViewer;
		// The viewer doubles as the collection key handed to each Jp2PortionLoader.
		collectionKey        = this.theImageViewer;

		thePortionHolder.setBackground(CollectionConfiguration.RULE_COLOR);

		theView.setView(thePortionHolder);
		setLayout(new BorderLayout());
		add(theView, BorderLayout.CENTER);
	}

//==============================================================================
//  Public / Fine Control
//==============================================================================

	/**
	 * sets whether this viewport allows for its current image to be flushed.
	 *
	 * @param aBoolean the new setting of this property.  By default this property
	 * is set to true.
	 */
	public void markCurrentImageFlushable(boolean aBoolean)
	{	imageFlushable=aBoolean;
	}

	/**
	 * Flushes the currently displayed image if it is flushable; otherwise the
	 * image is kept and it is marked flushable again.
	 */
	public void flushCurrentImage()
	{	if (thePortionIcon != null && imageFlushable)
		{	Image i = thePortionIcon.getImage();
			// imageFlushable is a one-shot opt-out. A flush request while it is false keeps the
			// image and re-arms it, so the next request does flush. A request with no icon also
			// re-arms it.
			if(i != null)
				i.flush();
		}
		else
			markCurrentImageFlushable(true);
	}


//==============================================================================
// PUBLIC METHODS
//==============================================================================

	/**
	 * Flush this viewport. Flushes the image in the Viewport.
	 */
	public void flush()
	{
		// This stops a load that is still in flight from delivering into this viewport.
		if (loader != null)
			loader.setStillNeeded(false);

		// Once set, late loader callbacks to doneLoadingPortion and errorLoadingPortion are
		// ignored.
		viewportFlushed = true;
		flushCurrentImage();

		if (thePortionHolder != null)
			thePortionHolder.removeAll();

		if (thePortionLabel != null)
			thePortionLabel.setIcon(null);

		if (theView != null)
			theView.setView(null);

		// After flush the viewport cannot be reused. Only setViewPosition checks for a null view;
		// methods such as reload, setVirtualSize and addLink would fail.
		thePortionIcon  = null;
		thePortionHolder = null;
		theView         = null;
		thePortionLabel = null;
		theImageViewer  = null;
		loader          =null;
	}

	/**
	 * @param busy whether the viewport is busy transferring image data.
	 */
	public void setBusy(boolean busy)
	{	this.busy=busy;
	}

	/**
	 * Sets the ImageViewer for this viewport.
	 *
	 * @param theImageViewer The ImageViewer to which this viewport is assigned.
	 */
	public void setImageViewer(ImageViewer theImageViewer)
	{
		this.theImageViewer = theImageViewer;
		collectionKey=theImageViewer;
	}

	/**
	 * Specifies the file of this image.
	 * @param theFile The JP2 image file.
	 */
	public void setFile(String theFile)
		{ this.theFile = theFile;}

	/**
	 * Sets the current level to be displayed.
	 */
	public void setLevel(int theLevel)
	{
		this.theLevel = theLevel;
	}

    /**
     * @return the First plane size
     */
    public Dimension getVirtualSize()
        {return virtualSize;}

    /**
     * Sets the First plane size.
     *
     * @param size the new First plane size
     *
     * @see VirtualViewport#setVirtualSize(Dimension)
     */
    public void setVirtualSize(Dimension size)
    {
        virtualSize=size;
		// Preferred size and view size both use the full plane, so scrolling covers the whole
		// image even though only a portion is loaded.
		thePortionHolder.setPreferredSize(virtualSize);
		theView.setViewSize(virtualSize);
    }


    /**
     * The new view, the icon and it's upper left coordinates.
     */
	public void setView(ImageIcon j, int x, int y)
	{
        if (thePortionLabel != null)
            thePortionHolder.remove(thePortionLabel);

        // The outgoing image is flushed before its icon is dropped, unless it was marked
        // unflushable.
        flushCurrentImage();
        thePortionIcon = j;
        thePortionLabel = new JLabel(thePortionIcon);
        thePortionHolder.add(thePortionLabel);

		portionPoint = new Point(x, y);
		portionSize  = new Dimension(thePortionIcon.getIconWidth(),
                                     thePortionIcon.getIconHeight());

		// the icon size is -1 while the image is not yet known
		if (portionSize.width == -1 ||
		    portionSize.height == -1)
		{
		    debugOut("Error -> portion size is not set: " + portionSize);
		}

		// The label is positioned and sized explicitly at the portion's origin in plane
		// coordinates, so it sits where its pixels belong in the whole image.
		thePortionLabel.setLocation(x, y);
		thePortionLabel.setSize(thePortionLabel.getPreferredSize());

	    debugOut("Portion label's bounds: " + thePortionLabel.getBounds());
	}

    /**
     * Calculates the bounds of the portion of the JP2 image, that will
     * be loaded.
     * @param viewRect a current view rect
     * @param pixelSize a size of the frame
     * @return bounds of the jp2 portion
     */

    public Rectangle calculateJP2PortionRect(Rectangle viewRect, Dimension pixelSize)
    {
        return calculatePortionRect(viewRect, pixelSize);
    }

    /**
     * Loads a new portion of the image if the current view is no longer
     * contained in the loaded portion and no load is in progress.
     */
	public void reload()
	{
        // With no file there is nothing to request.
        if (theFile == null)
            return;

        // this is a very ugly hack to accomodate the ZoomLens needs.
        // it reloads the bigger image after the transform occurs
        // but that means at the time of reload, the original bounds is done, but ImageViewer resets
        // it's setTransformValue to be 1, as if there was no lens original.  That means that here
        // theImageViewer.isBeyondImageEdge() cannot be used
        if (theImageViewer instanceof ZoomLensImageViewer)
        {
            // continueReloading is cleared by errorLoadingPortion when the lens is beyond the
            // image edge. Exactly one reload is skipped, and the flag is reset for the next one.
            if (!continueReloading)
            {
                continueReloading = true;
                return;
            }
        }

        // test if the view is still in the portionarea
        // take into account the "plane" view size and the actual scrollpanes
        Point topleft    = theView.getViewPosition();

        // This is set lazily from portionSize on the first reload and later updated only from the
        // requested portion rectangle.
        if (portionSize2 == null)
            portionSize2 = new Dimension(portionSize.width, portionSize.height);
		// The view counts as covered only if it lies fully inside the loaded origin plus
		// portionSize2. portionSize2 is the size requested at the last reload, not the clipped
		// size that was actually loaded.
		if (topleft.x >= portionPoint.x && topleft.y >= portionPoint.y &&
			topleft.x + theView.getExtentSize().width <= portionPoint.x + portionSize2.width &&
			topleft.y + theView.getExtentSize().height <= portionPoint.y + portionSize2.height)
        {
			// The view is already covered, so any zoom in progress is treated as finished.
			if(theImageViewer.isZooming())
				theImageViewer.setZooming(false);
			return;
        }
		// Only one portion load runs at a time. busy is cleared by doneLoadingPortion or
		// errorLoadingPortion; a reload arriving meanwhile is dropped.
		if(!busy)
		{
		    busy = true;

    		// get the portion rectange to reload.
    		Rectangle partRect = calculatePortionRect(getViewRect(), virtualSize);
            debugOut("calculated portion rectangle for JP2 - " + partRect);
			portionSize2.setSize(partRect.getSize());
			// doneLoadingPortion places the loaded icon here, so this must be set before the
			// loader starts.
			newlyCalculatedPoint=partRect.getLocation();

            // set the portion rect.
            portionSize = partRect.getSize();

            //
            // need to convert the width and height so that they do not
            // exceed the image size.
            //
            int width = partRect.width;
            int height = partRect.height;

            // Only width and height need clipping. calculatePortionRect leaves x at 0 whenever the
            // portion exceeds the plane, so after clipping the request always lies inside the
            // image.
            if (partRect.width > virtualSize.width)
                width = virtualSize.width;
            if (partRect.height > virtualSize.height)
                height = virtualSize.height;

            //
            // WE ASSUME THAT THE partRect X,Y PAIR IS ALREADY SET CORRECTLY!
            //

    		// and finally, set the viewport loading the url
    		String newFile = Jp2URL.generateJp2URL(theFile, theLevel, partRect.x, partRect.y, width, height);
    		// The replaced loader is told its result is unwanted before the new one starts.
    		if (loader != null)
    			loader.setStillNeeded(false);
    		loader = new Jp2PortionLoader(this, newFile, collectionKey);
    		loader.start();
		}
	}

    /**
     * Calculates the portion rect for the given view rectangle, enlarged by
     * the buffers and kept within the given size.
     * @return a constructed portion rectangle compatible with the given image
     */
    public static Rectangle calculatePortionRect(Rectangle viewPlaneRect, Dimension pixelSize)
    {
        // The portion is the view enlarged by X_BUFFER and Y_BUFFER and centred on it. For
        // example, view (100,50) 400x300 in a 1000x800 plane gives 600x500 at (0,-50), and y is
        // then clamped to 0.
        Rectangle rv = new Rectangle();
        rv.width  = viewPlaneRect.width + (X_BUFFER);
        rv.height = viewPlaneRect.height + (Y_BUFFER);
        rv.x = viewPlaneRect.x - (rv.width - viewPlaneRect.width) / 2;
        rv.y = viewPlaneRect.y - (rv.height - viewPlaneRect.height) / 2;
        // Far edges are clamped before near edges. If the portion is wider than the plane, x first
        // goes negative, then ends at 0, and the width stays too large for the caller to clip.
        if (rv.x + rv.width > pixelSize.width)
        {
            rv.x = pixelSize.width - rv.width;
        }
        if (rv.y + rv.height > pixelSize.height)
        {
            rv.y = pixelSize.height - rv.height;
        }
        if (rv.x < 0)
            rv.x =0;
        if (rv.y < 0)
            rv.y =0;
        return rv;
    }


	/**
	 * Generates a rescaled version of this viewport.
	 * @param newVirtualSize the virtual size of the new viewport
	 * @return a newly constructed Jp2VirtualViewport, with it's own view
     */
    public Jp2VirtualViewport generateScaledInstance(Dimension newVirtualSize)
    {
		// The new viewport has no file, so its reload returns at once and it only ever shows this
		// scaled copy.
		Jp2VirtualViewport viewport = new Jp2VirtualViewport();
        // this viewport is for 1st plane, always
        viewport.setVirtualSize(newVirtualSize);

		// This requires a portion to have been loaded; thePortionIcon must be non-null.
		Image thisImage = thePortionIcon.getImage();
        // The icon size is scaled by the same ratio as the plane, so the copy keeps its share of
        // the new plane.
        Point newPoint = translatePoint(
                             new Point(
                                 thePortionIcon.getIconWidth(),
                                 thePortionIcon.getIconHeight()
                             )
                             , newVirtualSize
                          );
		Image newImage = thisImage.getScaledInstance(newPoint.x, newPoint.y, Image.SCALE_FAST);
		ImageIcon icon = new ImageIcon(newImage);
		// we must resample our portion point, too.
        Point p = translatePoint(portionPoint, newVirtualSize);
		viewport.setView(icon, p.x, p.y);
		return viewport;
	}

    /**
     * Scales a point from the current virtual size to the given size.
     */
    protected Point translatePoint(Point point, Dimension newSize)
    {
        // This multiplies before dividing to keep precision, and the result truncates. For
        // example, (300,200) scaled from 1200x800 to 600x400 gives (150,100). A zero virtual size
        // throws ArithmeticException.
        return new Point(
                    (point.x * newSize.width) / virtualSize.width,
                    (point.y * newSize.height) / virtualSize.height
               );
    }


    /**
     * Sets the loaded portion of the image.
     *
     * @param r the image intersection area on the entire image.
     * It consists of the X and Y coordinates within the image of the portion, and
     * also the width and height of the portion.
     */
    public void setPortionRect(Rectangle r)
    {
        portionPoint = r.getLocation();
        portionSize  = r.getSize();
    }

    /**
     * Returns the current portion of the image being
     * held.
     */
    public Rectangle getPortionRect()
        { return new Rectangle(portionPoint, portionSize); }

    /**
     * Returns the portion size.
     * @see #getPortionRect()
     */
    public Dimension getPortionSize()
        { return portionSize; }


//==============================================================================
// VIRTUALVIEWPORT.java METHODS
//==============================================================================

	/**
	 * Sets the view position to the specified point.
	 *
     * @param p The point where the view should be positioned.
	 */
	public void setViewPosition(Point p)
	{
		if(theView!=null) theView.setViewPosition(p);
	}

    /**
     * The View Plane size
     */
    public Dimension getExtentSize()
        { return theView.getExtentSize(); }

    /**
     * The View Plane position
     */
	public Point getViewPosition()
        {
			return theView.getViewPosition();
		}

    /**
     * The View Plane size
     */
    public Dimension getViewSize()
        { return theView.getViewSize(); }


	public Rectangle getViewRect()
		{ return theView.getViewRect();}


    /**
     * @return the currently displayed image's ImageIcon
     */
    public ImageIcon getImageIcon()
        { return thePortionIcon; }

	/**
	 * Adds a new Link to the VirtualViewport, adjusting the font size of
	 * annotation links when fonts are scaled dynamically.
	 *
	 * @param l The new AnnotationLink.
	 */
	public void addLink(Link l)
	{
		if (l instanceof AnnotationLink
			&& theImageViewer.isDynamicallyScalingFonts())
		{
			int oldFontSize = l.getFont().getSize();
			// Only half the scaling is applied, by averaging the factor with 1. For example,
			// factor 2.0 on a 12-point font gives (1+2)/2*12 = 18, which is then snapped to the
			// nearest editor font size.
			int newFontSize = new Float(((double)1 + theImageViewer.getFontScalingFactor()) / 2
								  * l.getFont().getSize()).intValue();
			if (newFontSize != oldFontSize)
				((AnnotationLink)l).changeFontSize(LinkEditorWindow.getNearestFontSize(newFontSize));
		 }
		// Removing first avoids a duplicate child. Adding at index 0 puts the link on top of the
		// image label, which is added later at the end.
		thePortionHolder.remove(l);
		thePortionHolder.add(l, 0);
	}

	/**
	 * Removes a Link from the VirtualViewport.
	 *
	 * @param l The AnnotationLink to be removed.
	 */
	public void removeLink(Link l)
	{
		thePortionHolder.remove(l);
 		thePortionHolder.repaint();
	}

	/**
	 * Adds a new MovableLine to the VirtualViewport.
	 *
	 * @param line The new MovableLine.
	 */
	public void addMovableLine(MovableLine line)
	{
		// Removal first and index 0 keep one copy, painted above the image.
		thePortionHolder.remove(line);
		thePortionHolder.add(line, 0);
		thePortionHolder.repaint();
	}

	/**
	 * Removes a MovableLine from the VirtualViewport.
	 *
	 * @param line The MovableLine to be removed.
	 */
	public void removeMovableLine(MovableLine line)
	{
		thePortionHolder.remove(line);
		thePortionHolder.repaint();
	}

	/**
	 * Adds a new RegionMarker to the VirtualViewport.
	 *
	 * @param rm The new RegionMarker.
	 */
	public void addRegionMarker(RegionMarker rm)
	{
		// Removal first and index 0 keep one copy, painted above the image.
		thePortionHolder.remove(rm);
		thePortionHolder.add(rm, 0);
		thePortionHolder.repaint();
	}

	/**
	 * Removes a RegionMarker from the VirtualViewport.
	 *
	 * @param rm The RegionMarker to be removed.
	 */
	public void removeRegionMarker(RegionMarker rm)
	{
		thePortionHolder.remove(rm);
		thePortionHolder.repaint();
	}

	/**
	 * Retrieves the bounds of the loaded image being displayed in this
	 * VirtualViewport, relative to this Viewport.
	 *
	 * @return the image's bounds.
	 */
	public Rectangle getImageBounds()
	{
        // The holder's bounds are in the inner viewport's coordinates, so they are converted into
        // this component's coordinates.
        return SwingUtilities.convertRectangle(
				thePortionHolder.getParent(),
				thePortionHolder.getBounds(),
				this);
    }


//==============================================================================
// PUBLIC METHODS -- Jp2PortionLoader releated
//==============================================================================

	/**
     * Sets the thePortionLabel's icon and "flushes" the older image
	 * @see #reload()
     */
    public void doneLoadingPortion(Image img)
    {
		if (!viewportFlushed)
		{
			// The loaded image is resized to screen size before display, so icon and portion sizes
			// are screen sizes when dynamic scaling is on.
			if (getRescaler().isDynamicScaling()) // rescale icon to the screensize that our iconpanel is displayed
				img = getRescaler().rescaleImageToScreensize(img);
			setView(new ImageIcon(img), newlyCalculatedPoint.x, newlyCalculatedPoint.y);
			theImageViewer.setProgressVisible(false);
			if(theImageViewer.isZooming())
				theImageViewer.setZooming(false);
			InsightConstants.main.getMediaWorkspace().loadNextImage();
			busy=false;
			// This runs again so that if the view moved during the load, a fresh portion is
			// requested for the new position.
			reload();
		}
    }

	/**
     * Handles a failed portion load and flushes the given image.
	 * @see #reload()
     */
    public void errorLoadingPortion(Image img)
    {
        // ZoomLens: stop the next reload when the lens is beyond the image edge
        if (theImageViewer instanceof ZoomLensImageViewer)
        {
            if (theImageViewer.isBeyondImageEdge())
                continueReloading = false;
        }

		if (!viewportFlushed)
		{
			debugOut("Insight encountered an error while loading JP2 portion.");
			theImageViewer.setProgressVisible(false);
			if (theImageViewer.isZooming())
				theImageViewer.setZooming(false);
			// A partial image from a failed load is released here, since nothing displays it.
			if (img != null)
				img.flush();
			busy = false;
		}
    }

//==============================================================================
// STATIC METHODS
//==============================================================================

	/**
	 * Sends a debug string to the system console with preceding identification
	 * of the Class of origin.  Uses debug level 2.
	 *
	 * @param str  Debug string to be displayed.
	 */
	public static void debugOut(String str)
	{	debugOut(str, 2);
	}

	/**
	 *  Sends a debug string to the system console with preceding identification
	 * of the Class of origin.
	 *
	 * @param str  Debug string to be displayed.
	 * @param level Debug level to write in.
	 */
	public static void debugOut(String str, int level)
	{	Debug.debugOut("Jp2VirtualViewport: " + str, level);
	}
}

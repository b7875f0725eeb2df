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
 * This is a JViewport that can be scrolled virtually without the buildup
	of images in the workspace.  All changes to its view can be done by
	simply setting the portion image and point.  When the view moves outside
	the loaded portion, a new SID portion around it is requested.
 */
public class SidVirtualViewport extends VirtualViewport
{
	/** set the horizontal (X) buffer size to scroll without loading a new
	image */
	public static final int X_BUFFER = 200;


	/** set the vertical (Y) buffer size to scroll without loading a new
	image */
	public static final int Y_BUFFER = 200;


	// the component holding the portion image
	protected NoLayoutPanel thePortionHolder = new NoLayoutPanel();


	/**
	 * Inner viewport whose view position reload() compares against the loaded portion's bounds.
	 */
	protected JViewport theView = new JViewport();


	// the portion image we are working with.
	protected JLabel thePortionLabel;


	protected ImageIcon thePortionIcon;


	// the image viewer that the image needs to be set to when it is
	// complete
	protected ImageViewer theImageViewer = null;


	// the file URL to the image
	protected String theFile = null;


	// the virtual image size.  this is needed to stop SID from drifting
	// beyond the image's edges.  It is set by the setVirtualSize() function.
	protected Dimension virtualSize = new Dimension(0, 0);


	// the location of the calculated image portion
	protected Point portionPoint = new Point(0,0);


	// the size of the calculated image portion
	protected Dimension portionSize = new Dimension(0, 0);


	// the level we are proceeding on
	protected int theLevel = 0;


	// the location of the newly calculated portion we are waiting for
	protected Point newlyCalculatedPoint;


	/** whether or not load calls cannot be acted upon */
	protected boolean busy = false;


	/**
	 * Passed to each loader. Both the constructor and setImageViewer set it to the image viewer.
	 */
	protected CollectionKey collectionKey;


	/**
	 * False spares the current image from flushing once; flushCurrentImage then resets it to true.
	 */
	protected boolean imageFlushable = true;

	/**
	 * Once true, done and error callbacks are ignored. It is never reset.
	 */
	protected boolean viewportFlushed = false;

	/**
	 * Only the most recent loader; older ones are told they are no longer needed.
	 */
	protected SidPortionLoader loader = null;

	/**
	 * False makes the next reload() return at once; that reload resets it to true.
	 */
	protected boolean continueReloading = true;


	/**
	 * Constructs a blank viewport.  The image viewer, and other image
	 * data must be set before it is usuable.
	 */
	public SidVirtualViewport()
	{
		theView.setView(thePortionHolder);
		add(theView);
	}


	/**
	 * Constructs a SIDVirtualViewport.
	 *
	 * @param theFile a URL to the lowest level mimg file
	 * @param theLevel the level this image is on
	 * @param theImageViewer the image viewer to set the image to when it is
	 * done loading
	 */
	public SidVirtualViewport(String theFile,
					   int theLevel,
					   ImageViewer theImageViewer)
	{
		this.theFile = theFile;
		this.theLevel = theLevel;
		this.theImageViewer = theImageViewer;
		this.collectionKey = this.theImageViewer;

		thePortionHolder.setBackground(CollectionConfiguration.RULE_COLOR);

		theView.setView(thePortionHolder);
		setLayout(new BorderLayout());
		add(theView, BorderLayout.CENTER);
	}


	//**********************************************************************
	//** flusing and reloading functions
	public void markCurrentImageFlushable(boolean value)
	{
		imageFlushable = value;
	}

	/**
	 * When the image is marked unflushable, or there is no icon, nothing is flushed and the mark
	 * is used up.
	 */
	public void flushCurrentImage()
	{
		if (thePortionIcon != null && imageFlushable)
		{
			Image img = thePortionIcon.getImage();
			if (img != null)
			{
				img.flush();
			}
		}
		else
		{
			markCurrentImageFlushable(true);
		}
	}

	/**
	 * Close any resources that this viewport is holding.
	 */
	public void flush()
	{
		// Stops the loader first, then sets viewportFlushed before clearing fields, so a load
		// finishing concurrently cannot call setView on cleared components. Afterwards, methods
		// that use theView or thePortionHolder without a null check must not be called.
		if (loader != null)
		{
	  		loader.setStillNeeded(false);
  		}
  		viewportFlushed = true;

  		flushCurrentImage();

  		if (thePortionHolder != null)
  		{
			thePortionHolder.removeAll();
  		}
		if (thePortionLabel != null)
		{
			thePortionLabel.setIcon(null);
		}
		if (theView != null)
		{
			theView.setView(null);
		}

		thePortionIcon = null;
		thePortionHolder = null;
		theView = null;
		thePortionLabel = null;
		theImageViewer = null;
		loader = null;
	}

	public void setBusy(boolean val)
	{
		busy = val;
	}


	public void setImageViewer(ImageViewer imageViewer)
	{
		theImageViewer = imageViewer;
		collectionKey = imageViewer;
	}


	/**
	 * Sets the file URL associated with the level 0 image.
	 *
	 * @param theFile the file URL of the image
	 */
	public void setFile(String theFile)
	{
		this.theFile = theFile;
	}


	/**
	 * Sets the level this image is on.
	 *
	 * @param theLevel the level this image is on
	 */
	public void setLevel(int theLevel)
	{
		this.theLevel = theLevel;
	}


	/**
	 * Gets the virtual size of the viewport.
	 */
	public Dimension getVirtualSize()
	{
		return(virtualSize);
	}


	/**
	 * Sets the virtual size of the viewport.  This size is somewhat
	 * arbitrary as it is only used to help limit SID from drifting beyond
	 * the edges of the image.  Its value is used to set the preferred size
	 * of the portion pane.
	 */
	public void setVirtualSize(Dimension virtualSize)
	{
		this.virtualSize = virtualSize;
		// The holder's preferred size and the view size are kept equal to the virtual size.
		thePortionHolder.setPreferredSize(virtualSize);
		theView.setViewSize(virtualSize);
	}


	/**
	 * Sets the iamge icon in the portion pane.
	 *
	 * @param image the image to place in the portion pane
	 * @param xOffset the x offset of the portion
	 * @param yOffset the y offset of the portion
	 */
	public void setView(ImageIcon image, int xOffset, int yOffset)
	{
		if( thePortionLabel != null )
		{
			// Only the previous portion label is removed; links, lines and markers stay in the
			// holder.
			thePortionHolder.remove(thePortionLabel);
		}

		// make sure we free the currentImage memory before we replace it with the new one
		flushCurrentImage();

		thePortionIcon = image;
		thePortionLabel = new JLabel(thePortionIcon);
		thePortionHolder.add(thePortionLabel);

		// store the portion's point and size
		portionPoint = new Point(xOffset, yOffset);
		// The image must not be null.
		portionSize = new Dimension(image.getIconWidth(), image.getIconHeight());

		// ImageIcon reports -1 when the image has no size yet. With a -1 side, reload() always
		// finds the view outside the portion and requests a new one.
		if (portionSize.width == -1 || portionSize.height == -1)
		{
			debugOut("Error -> portion size is not set: " + portionSize);
		}

		thePortionLabel.setLocation(xOffset, yOffset);
		// The label gets its bounds here, not from a layout.
		thePortionLabel.setSize(thePortionLabel.getPreferredSize());

		debugOut("Portion label's bounds: "+ thePortionLabel.getBounds());
	}


	public Rectangle calculateSIDPortionRect(Rectangle theViewport, Dimension theImageSize)
	{
		return(calculatePortionRect(theViewport, theImageSize));
	}


	/**
	 * Reloads the image data to be displayed in the the pane.
	 */
	public void reload()
	{
		// if the SID file isn't set yet, we can't get any images.
		if (theFile != null)
		{
			// a zoom lens past the image edge skips this one reload
			if (theImageViewer instanceof ZoomLensImageViewer && !continueReloading)
			{
				continueReloading = true;
				return;
			}

			// see if the view has left the current portion
			Point pt = theView.getViewPosition();
			// Tested against portionPoint, the portion now shown, not against
			// newlyCalculatedPoint, which is still loading.
			if (pt.x < portionPoint.x ||
				pt.y < portionPoint.y ||
				pt.x + theView.getExtentSize().width > portionPoint.x + portionSize.width ||
				pt.y + theView.getExtentSize().height > portionPoint.y + portionSize.height)
			{
				// skip if already loading an image
				if( !busy )
				{
					// Blocks further requests until done or error clears it. A view that moves
					// during the load is handled by the reload() at the end of doneLoadingPortion.
					busy = true;
					// persist the calulated point
					Rectangle portion = calculatePortionRect(getViewRect(), virtualSize);
					debugOut("calculated portion rectangle for SID - "+ portion);
					newlyCalculatedPoint = portion.getLocation();
					// The size changes now, but the point only changes when the image arrives;
					// setView then sets both from the icon.
					portionSize = portion.getSize();
					String url = SidURL.generateSidURL(theFile,
								theLevel, portion.x, portion.y, portion.width,
								portion.height);

					// turn off any pending URL download threads
					if (loader != null)
			  		{
				  		loader.setStillNeeded(false);
			  		}

					loader = new SidPortionLoader(this, url, collectionKey);
					loader.start();
				}
			}
			else
			{
				// if we're in the middle of a zoom and we're still inside the portion...
				if (theImageViewer.isZooming())
				{
					// ...we're done zooming
					theImageViewer.setZooming(false);
				}
			}
		}
	}


	/**
	 * Calculates a new portion rectangle around the viewport.  If part goes off the edge, the rectangle is
	 * shifted to fit within the bounds of the image.

	 * @return a Rectangle that represents the calculated portion
	 */
	public static Rectangle calculatePortionRect(Rectangle viewport, Dimension imageSize)
	{
		// Pads the viewport by half a buffer on each side. Example: a 400x300 view at (50,900) in
		// a 1000x1000 image gives 600x500 at (-50,800). The bottom edge shifts y to 500 and x
		// clamps to 0, giving (0,500,600,500).
		Rectangle portion = new Rectangle();

		portion.width = viewport.width + X_BUFFER;
		portion.height = viewport.height + Y_BUFFER;
		portion.x = viewport.x - X_BUFFER / 2;
		portion.y = viewport.y - Y_BUFFER / 2;

		// keep all portions uniform size
		if (portion.x + portion.width > imageSize.width)
		{
			// The rectangle is shifted, never shrunk, so every portion has the same size.
			portion.x = imageSize.width - portion.width;
		}

		if (portion.y + portion.height > imageSize.height)
		{
			portion.y = imageSize.height - portion.height;
		}

		// Applied after the far-edge shift, so a portion larger than the image starts at 0 and
		// extends past the far edge.
		if (portion.x < 0)
		{
			portion.x = 0;
		}

		if (portion.y < 0)
		{
			portion.y = 0;
		}

		return portion;
	}


	/**
	 * Generates and returns a scaled instance of this VirtualViewport.
	 */
	public SidVirtualViewport generateScaledInstance(Dimension newSize)
	{
		// Requires a loaded portion and a nonzero virtual size. Example: virtual width 2000 scaled
		// to 1000 turns a 600-wide portion at x=400 into 300 wide at x=200.
		SidVirtualViewport scaledInstance = new SidVirtualViewport();
		scaledInstance.setVirtualSize(newSize);

		// rescale the portion image
		Image portionImage = thePortionIcon.getImage();
		Point newPoint = translatePoint(new Point(thePortionIcon.getIconWidth(), thePortionIcon.getIconHeight()),
										newSize);
		Image newImage = portionImage.getScaledInstance(newPoint.x, newPoint.y, Image.SCALE_FAST);

		ImageIcon theImageIcon = new ImageIcon(newImage);
		Point thePoint = translatePoint(portionPoint, newSize);

		scaledInstance.setView(theImageIcon, thePoint.x, thePoint.y);

		return(scaledInstance);
	}


	/**
	 * Translates an x,y point from current size points to
	 * the putsize's points.
	 *
	 * @param translateMe the point that must be translated
	 * @param putSize the size to translate the point into
	 */
	protected Point translatePoint(Point translateMe, Dimension putSize)
	{
		Point translated = new Point();
		// Multiplying before dividing keeps precision; the result truncates toward zero. The
		// product must fit in an int, and a zero virtual size throws ArithmeticException.
		translated.x = (translateMe.x * putSize.width) /
			virtualSize.width;
		translated.y = (translateMe.y * putSize.height) /
			virtualSize.height;
		return(translated);
	}


	/**
	 * Sets the portion rectangle that is drawn to the screen.
	 */
	public void setPortionRect(Rectangle value)
	{
		// Changes only the stored bounds, not the displayed image.
		portionPoint = value.getLocation();
		portionSize = value.getSize();
	}


	/**
	 * Gets the portion rectangle that is drawn to the screen.
	 */
	public Rectangle getPortionRect()
	{
		return(new Rectangle(portionPoint, portionSize));
	}


	/**
	 * Returns the size of the drawn portion.
	 */
	public Dimension getPortionSize()
	{
		// Returns the field itself, so changes to the result alter the stored size.
		return portionSize;
	}


	/**
	 * Sets the view to the given point.
	 */
	public void setViewPosition(Point pt)
	{
		if( theView != null )
		{
			theView.setViewPosition(pt);
		}
	}


	/**
	 * Gets the size of the viewport's view.
	 */
	public Dimension getExtentSize()
	{
		return theView.getExtentSize();
	}


	/**
	 * Returns the current view position.
	 */
	public Point getViewPosition()
	{
		return theView.getViewPosition();
	}


	/**
	 * Returns the current view size.
	 */
	public Dimension getViewSize()
	{
		return(theView.getViewSize());
	}


	/**
	 * Returns the current view rect.
	 */
	public Rectangle getViewRect()
	{
		return theView.getViewRect();
	}


	/**
	 * Returns the imageIcon stored by this virtual viewport.
	 */
	public ImageIcon getImageIcon()
	{
		return thePortionIcon;
	}


	/**
	 * Adds a link to the portion holder.  It first checks to see if it
	 * should change the size of the link text.
	 */
	public void addLink(Link link)
	{
		// change the font if needed to reflect the current scaling/zoom level
		if (link instanceof AnnotationLink && theImageViewer.isDynamicallyScalingFonts())
		{
			int oldSize = link.getFont().getSize();
			// Moves the size halfway toward the scaling factor: a factor of 3 turns 12 into 24,
			// and 0.5 turns 12 into 9. intValue truncates.
			int newSize = new Float(((1.0 + theImageViewer.getFontScalingFactor()) / 2.0) * link.getFont().getSize()).intValue();
			if( newSize != oldSize )
			{
				((AnnotationLink)link).changeFontSize(LinkEditorWindow.getNearestFontSize(newSize));
			}
		}

		// Re-adding at index 0 puts the link at the top of the stacking order, above the portion
		// label.
		thePortionHolder.remove(link);
		thePortionHolder.add(link, 0);
	}


	/**
	 * Removes a link from the portion holder.
	 */
	public void removeLink(Link link)
	{
		thePortionHolder.remove(link);
		thePortionHolder.repaint();
	}


	/**
	 * Adds MovableLine to the portion holder.
	 */
	public void addMovableLine(MovableLine ml)
	{
		thePortionHolder.remove(ml);
		thePortionHolder.add(ml, 0);
		thePortionHolder.repaint();
	}


	/**
	 * Removes MovableLine from the portion holder.
		 */
	public void removeMovableLine(MovableLine ml)
	{
		thePortionHolder.remove(ml);
		thePortionHolder.repaint();
	}


	/**
	 * Adds RegionMarker to the portion holder.
	 */
	public void addRegionMarker(RegionMarker rm)
	{
		thePortionHolder.remove(rm);
		thePortionHolder.add(rm, 0);
		thePortionHolder.repaint();
	}


	/**
	 * Removes RegionMarker from the portion holder.
	 */
	public void removeRegionMarker(RegionMarker rm)
	{
		thePortionHolder.remove(rm);
		thePortionHolder.repaint();
	}


	/**
	 * Retunrs the image's bounding rectangle.
	 */
	public Rectangle getImageBounds()
	{
		// get the portion holders bounds
		Rectangle bounds = thePortionHolder.getBounds();

		// need to convert it to the viewport's coordinates (ie add in the viewport's view position)
		return(SwingUtilities.convertRectangle(thePortionHolder.getParent(), bounds, this));
	}


	/**
	 * Called from a loader or image-fetching thread, not necessarily the event thread.
	 */
	public void doneLoadingPortion(Image portionImage)
	{
		if (!viewportFlushed)
		{
			if( getRescaler().isDynamicScaling() )
			{
				// if doing dynamic scaling then we need to rescale to the screen size
				// used for high rez images displayed at low rez monitors
				portionImage = getRescaler().rescaleImageToScreensize(portionImage);
			}

			// set the new loaded image to the view
			setView(new ImageIcon(portionImage), newlyCalculatedPoint.x, newlyCalculatedPoint.y);

			theImageViewer.setProgressVisible(false);

			// if we're in the middle of a zoom and we're waiting for only the new image to finish
			if (theImageViewer.isZooming())
			{
				// we're done zooming
				theImageViewer.setZooming(false);
			}

			// if another image was put into the queue (mediaLoadManager) as we were loading, call for that one, if none are queued this won't have any effect
			InsightConstants.main.getMediaWorkspace().loadNextImage();

			// Cleared before reload() so that reload can request another portion if the view moved
			// during this load.
			busy = false;
			
			// check if the portion we just loaded is no longer valid by the time it finished loading
			reload();
		}
	}


	public void errorLoadingPortion(Image portionImage)
	{
		// Checked before viewportFlushed, so the flag is set even after a flush.
		if(theImageViewer instanceof ZoomLensImageViewer)
		{
			if(theImageViewer.isBeyondImageEdge())
			{
				// a zoom lens hanging over the image edge skips the next reload
				continueReloading = false;
			}
		}
		
		if (!viewportFlushed)
		{
			debugOut("Insight encountered an error while loading SID portion.");

			theImageViewer.setProgressVisible(false);

			// if we're in the middle of a zoom and we're waiting for this
			// image to load as well
			if (theImageViewer.isZooming())
			{
				// we're done zooming
				theImageViewer.setZooming(false);
			}

			// free the memory to the garbage collector
			if (portionImage != null)
				portionImage.flush();

			// let this image be reloaded
			busy = false;
		}
	}


	/**
	 * Prints the message to debug with the default level.
	 */
	public static void debugOut(String message)
	{
		debugOut(message, 2);// default level
	}


	/**
	 * Prints the message to debug with the specified level.
	 */
	public static void debugOut(String message, int level)
	{
		Debug.debugOut("SidVirtualViewport: "+ message, level);
	}
}

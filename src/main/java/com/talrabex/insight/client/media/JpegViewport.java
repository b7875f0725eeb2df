/*
 * Shows one image inside a JViewport through a nested chain: the viewport's view is viewHolder,
 * which centres imageHolder, which in turn holds the image label with links, movable lines and
 * region markers stacked above it. The constructor shows a fast-scaled placeholder of
 * imageToScale, or a plain coloured block of scaleDim when there is none. reload then starts a
 * JpegImageLoader, and its callbacks jpegLoadComplete and jpegLoadFailed either swap in the real
 * image or report back to the image viewer. The busy flag stops later reloads from starting
 * another loader until setBusy(false). flush tears the component tree down and marks the object
 * dead so that late callbacks do nothing.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.NoLayoutPanel;
import com.talrabex.insight.client.layouts.NoResizeCenterLayout;
import com.talrabex.insight.client.links.AnnotationLink;
import com.talrabex.insight.client.links.Link;
import com.talrabex.insight.client.links.LinkEditorWindow;
import com.talrabex.insight.client.mediaworkspace.MovableLine;
import com.talrabex.insight.client.mediaworkspace.RegionMarker;
import com.talrabex.insight.server.ImageFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class JpegViewport extends VirtualViewport implements JpegLoadListener {

	/**
	 * Scrolling viewport whose view is viewHolder; it becomes null after flush.
	 */
	protected JViewport theViewport = new JViewport();
	protected JPanel viewHolder = new JPanel(new NoResizeCenterLayout());
	/**
	 * Has no layout manager, so the label and the overlays keep the bounds that are set on them
	 * directly.
	 */
	protected JPanel imageHolder = new NoLayoutPanel();
    protected JLabel imageLabel;
    protected ImageIcon imageIcon;

	/**
	 * Receives zoom state and load results; every use is guarded against null.
	 */
	protected ImageViewer theImageViewer;
	protected ImageFile jpegImageFile;
	protected String cachingId;
	protected Image imageToScale;
	protected Dimension scaleDim;

	protected Image currentImage = null;
    /**
     * The most recently started loader; a replaced loader is marked as no longer needed.
     */
    protected JpegImageLoader loader = null;
    /**
     * Set by reload and cleared only through setBusy.
     */
    protected boolean busy = false;
    /**
     * Once true, jpegLoadComplete ignores every result.
     */
    protected boolean flushed = false;

	protected Dimension virtualSize;


    public JpegViewport(		ImageFile jpegImageFile,
       										ImageViewer theImageViewer,
       										String cachingId,
       										Image imageToScale,
       										Dimension scaleDim) {

    	super();

		this.jpegImageFile = jpegImageFile;
		this.theImageViewer = theImageViewer;
		this.cachingId = cachingId;
		this.imageToScale = imageToScale;
		this.scaleDim = scaleDim;

        // A placeholder is built only when there is an image and a strictly positive target size;
        // otherwise the else branch builds a plain coloured block of scaleDim.
        if (imageToScale != null && scaleDim != null && scaleDim.width > 0 && scaleDim.height > 0) {

			Image rescaledImage = imageToScale.getScaledInstance(scaleDim.width, scaleDim.height, Image.SCALE_FAST);

            //*** Wait until the image is done loading before passing it back ***

            ImageWaiter iw = new ImageWaiter(rescaledImage);

			// When DEPLOY_DIRECTOR_LAUNCH is true, the wait is capped at 10 polls of 50 ms, which
			// is about half a second; otherwise it polls until the scaled image reports done, and
			// interrupts are ignored.
			int waits = 0;

            while (!iw.isDone()
            			&& (!InsightConstants.DEPLOY_DIRECTOR_LAUNCH || waits < 10)) {
            	waits++;
                try { Thread.sleep(50); } catch (InterruptedException e) {}
            }
            imageIcon = new ImageIcon(rescaledImage);
			imageLabel = new JLabel(imageIcon);

			imageLabel.setSize(imageLabel.getPreferredSize());
        }
        else {

			imageLabel = new JLabel();
			imageLabel.setBackground(CollectionConfiguration.RULE_COLOR);
			imageLabel.setOpaque(true);
			imageLabel.setPreferredSize(scaleDim);
			imageLabel.setSize(scaleDim);
        }

		// Because imageHolder has no layout manager, it must be sized to the label explicitly, and
		// the label must be placed at its origin.
		imageHolder.setSize(imageLabel.getSize());
		imageHolder.add(imageLabel);
		imageLabel.setLocation(0,0);

		viewHolder.setBackground(CollectionConfiguration.RULE_COLOR);
		viewHolder.add(imageHolder, BorderLayout.CENTER);

		theViewport.setView(viewHolder);

			//
			// Use a BorderLayout for the JpegViewport with theViewport CENTERed in it.
			//
		setLayout(new BorderLayout());
		add(theViewport, BorderLayout.CENTER);

		Dimension imageSize = scaleDim;	// just a handy re-name...

	 	// virtualSize, the preferred size and the viewport's view size all refer to the same
	 	// scaleDim object, not to copies.
	 	virtualSize = imageSize;

		setPreferredSize(imageSize);
		viewHolder.setPreferredSize(imageSize);	// size topmost in hierarchy only
		theViewport.setViewSize(imageSize);
		theViewport.repaint();

    }

	public void doLayout() {
		super.doLayout();
	}


    public void setBusy(boolean value) {
    	busy = value;
    }

    public void setImageViewer(ImageViewer imageViewer) {
    	theImageViewer = imageViewer;
    }

    public Image getCurrentImage() {
    	return(currentImage);
    }

	/////////////////////////////////
	//
	// methods
	//
	/////////////////////////////////

    public void reload() {
    	reload(true);
    }

	/**
	 * Only the first call starts a loader and puts the viewer into zooming state; a call made
	 * while busy instead clears the viewer's zooming flag if it is set.
	 */
	public void reload(boolean useCache) {
        if (!busy) {
            busy = true;
			if (theImageViewer != null) {
            	theImageViewer.setZooming(true);
            }
            // The earlier loader is flagged before being replaced, so that only the newest loader
            // is marked as still needed.
            if (loader != null) {
                loader.setStillNeeded(false);
            }
            loader = new JpegImageLoader(this, theImageViewer, jpegImageFile,
                                                           cachingId, scaleDim);
            loader.useCache(useCache);
            loader.start();
        }
        else if(theImageViewer != null && theImageViewer.isZooming()) {
			theImageViewer.setZooming(false);
		}
    }

    public void setView(Image image) {
    	setView(image, true);
    }

    protected void setView(Image image, boolean repaint) {

		currentImage = image;

 		imageIcon = new ImageIcon(image);

 		// The label is recreated when missing, with the same placeholder styling as the
 		// constructor, and the holder is rebuilt only when it is also null.
 		if(imageLabel == null) {
	        imageLabel = new JLabel();
	        imageLabel.setBackground(CollectionConfiguration.RULE_COLOR);
	        imageLabel.setOpaque(true);
	        imageLabel.setPreferredSize(scaleDim);
	        imageLabel.setSize(scaleDim);

			if(imageHolder == null) {
				imageHolder = new NoLayoutPanel();
				imageHolder.setSize(imageLabel.getSize());
				imageHolder.add(imageLabel);
				imageLabel.setLocation(0,0);
			}
        }

		// Set the imageLabel to use the new icon
		imageLabel.setIcon(imageIcon);
		// The label and the holder take the icon's size, so a 640x480 image makes both 640x480
		// whatever the placeholder size was.
		imageLabel.setSize(imageIcon.getIconWidth(), imageIcon.getIconHeight());
		imageHolder.setSize(imageLabel.getSize());
	 	// The scaling subclass passes false here so that it can set the preferred and virtual
	 	// sizes before it repaints.
	 	if (repaint) {
	 		theViewport.repaint();
	 	}
    }

	public void flush() {

		// The flag is set first so that a load completing during teardown is ignored by
		// jpegLoadComplete.
		flushed = true;

    	if (loader != null) {
    		loader.setStillNeeded(false);
			loader.flush();
    	}
    	if (viewHolder != null){
	    	viewHolder.removeAll();
    	}
    	if (imageHolder != null){
    		imageHolder.removeAll();
    	}

    	// After this point the label, holders and viewport are null, so only getViewRect among the
    	// viewport accessors still returns normally.
    	imageLabel.setIcon(null);
    	theViewport.setView(null);

        loader = null;
        currentImage = null;
	    imageIcon = null;
	    viewHolder = null;
	    imageLabel = null;
	    theViewport = null;
		imageHolder = null;

		theImageViewer = null;
		jpegImageFile = null;
		imageToScale = null;

    }

  public Dimension getVirtualSize() {
		// The stored Dimension itself is returned, so a caller that changes it changes this
		// viewport's virtual size.
		return virtualSize;
	}

	// The virtual size is fixed at construction; requests to change it are ignored.
	public void setVirtualSize(Dimension newSize) {
	}

	public Dimension getExtentSize() {
		return theViewport.getExtentSize();
	}

	public Point getViewPosition() {
		return theViewport.getViewPosition();
	}

	public void setViewPosition(Point p) {
		theViewport.setViewPosition(p);
	}

	public Dimension getViewSize() {
		return theViewport.getViewSize();
	}

	public Rectangle getViewRect() {
		// After flush this returns null instead of a rectangle.
		if(theViewport !=  null) {
			return theViewport.getViewRect();
		}
		return null;
	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	public void addLink(Link link) {

		// Only annotation links have their font adjusted, and only when the viewer scales fonts
		// dynamically.
		if (link instanceof AnnotationLink) {
			if(theImageViewer != null && theImageViewer.isDynamicallyScalingFonts()) {

				int linkFontSize = link.getFont().getSize();

				// The new size lies halfway between the current size and that size times the
				// viewer's factor, truncated: 12 pt with factor 2.0 gives 18, and with factor 0.5
				// gives 9, before being snapped to the nearest editor font size.
				int newFontSize = new Float((1.0 + theImageViewer.getFontScalingFactor())
												/ 2.0 * link.getFont().getSize()).intValue();

				if(newFontSize != linkFontSize) {
					((AnnotationLink) link).changeFontSize(LinkEditorWindow.getNearestFontSize(newFontSize));
				}
			}
		}

		// Removing the link first avoids adding it twice, and index 0 places it above every other
		// child in Swing's painting order; unlike the methods below, no repaint is requested here.
		imageHolder.remove(link);
		imageHolder.add(link, 0);
	}

	public void removeLink(Link link) {
		imageHolder.remove(link);
		imageHolder.repaint();
	}

	public void addMovableLine(MovableLine movableLine) {
		imageHolder.remove(movableLine);
		imageHolder.add(movableLine, 0);
		imageHolder.repaint();
	}

	public void removeMovableLine(MovableLine movableLine) {
		imageHolder.remove(movableLine);
		imageHolder.repaint();
	}

	public void addRegionMarker(RegionMarker marker) {
		imageHolder.remove(marker);
		imageHolder.add(marker, 0);
		imageHolder.repaint();
	}

	public void removeRegionMarker(RegionMarker marker) {
		imageHolder.remove(marker);
		imageHolder.repaint();
	}

    public Rectangle getImageBounds() {
        Rectangle imageBounds = imageHolder.getBounds();
        // The holder's bounds are in viewHolder's coordinates, so they are converted into this
        // component's coordinate space.
        imageBounds = SwingUtilities.convertRectangle(imageHolder.getParent(), imageBounds, this);
        return imageBounds;
    }

		//////////////////////////
		//
		// JpegLoadListener interface implementations
		//
		//////////////////////////

	public void jpegLoadComplete(Image image) {
		if (!flushed) {	// no point doing anything if dead...
			if (image != null) {
				setView(image);
			}
			// zoomComplete is called even when the image is null.
			if (!flushed && theImageViewer != null) { // test again in case flushed during setView
				theImageViewer.zoomComplete(image);
			}
		}
	}

	/**
	 * On failure the viewer leaves zooming state, and the media workspace is asked to move on to
	 * its next image; neither happens when no viewer is set.
	 */
	public void jpegLoadFailed() {
		if(theImageViewer != null) {
			theImageViewer.setZooming(false);
			InsightConstants.main.getMediaWorkspace().loadNextImage();
		}
	}

}

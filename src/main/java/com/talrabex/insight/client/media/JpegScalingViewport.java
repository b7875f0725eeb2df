/*
 * Wraps the base JPEG viewport so that callers work in one coordinate space while the inner
 * viewport works in another, converting between them with the rescaler's scaling factor.
 * Positions, links, movable lines and region markers going in are multiplied by the factor. View
 * position, extent, view size, view rectangle and image-bounds origin coming out are divided by
 * it, while the virtual size is multiplied. setView rescales each incoming image to screen size
 * first. setImageViewer copies in the new viewer's rescaler so later conversions use it.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.links.Link;
import com.talrabex.insight.client.mediaworkspace.MovableLine;
import com.talrabex.insight.client.mediaworkspace.RegionMarker;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

public class JpegScalingViewport extends JpegViewport {

    /** Low detail debugging */
    public static void debugOut(String msg) { debugOut(msg, 2); }

    /** Dynamic detail debugging */
    public static void debugOut(String msg, int level) {
        // The class name is prefixed so these messages can be told apart in the shared debug
        // output; the one-argument overload always passes level 2.
        Debug.debugOut("JpegScalingViewport: " + msg, level);
    }

    public JpegScalingViewport(ImageFile jpegImageFile,
                                   ImageViewer theImageViewer,
                                   String cachingId,
                                   Image imageToScale,
                                   Dimension scaleDim) {

        super(jpegImageFile, theImageViewer, cachingId, imageToScale, scaleDim);
    }

    public void setView(Image image) {

        // The screen-sized copy becomes currentImage, and the base setView is called with repaint
        // off because the sizes below must be set before the single repaint at the end.
        currentImage = getRescaler().rescaleImageToScreensize(image);

        setView(currentImage, false);

        Dimension imageSize = new Dimension((currentImage.getWidth(this)),
                                            (currentImage.getHeight(this)));

        viewHolder.setPreferredSize(imageSize);

	 	// The virtual size is the screen-sized image scaled back up by separate width and height
	 	// factors, truncated to int; for example 800x600 with factors 1.5 and 2.0 gives 1200x1200.
	 	virtualSize = new Dimension(
	 		(int) (imageSize.width * getRescaler().getWidthScaleFactor()),
			(int) (imageSize.height * getRescaler().getHeightScaleFactor()));

        theViewport.repaint();
    }

    public void setViewPosition(Point newTopLeft) {
		setViewPosition(newTopLeft, true);
	}

	/**
	 * With relative false the point is used unchanged; with true it is taken as outer coordinates
	 * and multiplied into inner ones.
	 */
	public void setViewPosition(Point newTopLeft, boolean relative) {
		if(!relative) {
			super.setViewPosition(newTopLeft);
			return;
		}

		// For example, with factor 2.0 the point (150, 75) becomes (300, 150); fractional results
		// are truncated toward zero.
		Point newPoint = new Point(
			(int) (newTopLeft.x * getRescaler().getScalingFactor()),
			(int) (newTopLeft.y * getRescaler().getScalingFactor()));
		super.setViewPosition(newPoint);
	}

    public Point getViewPosition() {
    	// This is the inverse of the relative setViewPosition; with factor 2.0 an inner position
    	// of (301, 151) reads back as (150, 75) because the division is truncated.
    	Point oldPoint = super.getViewPosition();
    	Point newPoint = new Point(
    		(int) (oldPoint.x / getRescaler().getScalingFactor()),
    		(int) (oldPoint.y / getRescaler().getScalingFactor()));
    	return newPoint;
    }

    public void setImageViewer(ImageViewer newImageViewer) {
    	super.setImageViewer(newImageViewer);
    	// The rescaler is replaced together with the viewer so later conversions use the new
    	// viewer's factor.
    	setRescaler(newImageViewer.getRescaler());
    }

	public void reload() {
		super.reload();
	}

	public void flush() {
		super.flush();
	}

	public Dimension getVirtualSize() {
		// Unlike the other getters here, this multiplies the stored size by the factor instead of
		// dividing it.
		Dimension sizeToUnscale = super.getVirtualSize();
		Dimension newSize = new Dimension(
			(int) (sizeToUnscale.width * getRescaler().getScalingFactor()),
			(int) (sizeToUnscale.height * getRescaler().getScalingFactor()));
		return newSize;
	}
	public void setVirtualSize(Dimension newSize) {
		// The size is divided by the factor before it reaches the base class, which is the inverse
		// of getVirtualSize.
		Dimension newScaledSize = new Dimension(
			(int) (newSize.width / getRescaler().getScalingFactor()),
			(int) (newSize.height / getRescaler().getScalingFactor()));
		super.setVirtualSize(newScaledSize);
	}
	public Dimension getExtentSize() {
		// The extent, view size and view rectangle below are all divided by the factor, with each
		// field truncated separately.
		Dimension oldSize = super.getExtentSize();
		Dimension newSize = new Dimension(
					(int) (oldSize.width / getRescaler().getScalingFactor()),
					(int) (oldSize.height / getRescaler().getScalingFactor()));
		return newSize;
	}
	public Dimension getViewSize() {
		Dimension oldSize = super.getViewSize();
		Dimension newSize = new Dimension(
					(int) (oldSize.width / getRescaler().getScalingFactor()),
					(int) (oldSize.height / getRescaler().getScalingFactor()));
		return newSize;
	}

	public Rectangle getViewRect() {
		Rectangle oldRect = super.getViewRect();
		Rectangle newRect = new Rectangle(
						(int) (oldRect.x / getRescaler().getScalingFactor()),
						(int) (oldRect.y / getRescaler().getScalingFactor()),
						(int) (oldRect.width / getRescaler().getScalingFactor()),
						(int) (oldRect.height / getRescaler().getScalingFactor()));
        return newRect;
	}

	public ImageIcon getImageIcon() {
		ImageIcon oldIcon = super.getImageIcon();
		return oldIcon;
	}

	public void setBusy(boolean value) {
		super.setBusy(value);
	}

	public void addLink(Link link) {
		// Only the link's position is scaled; its width and height keep their current values.
		link.setBounds(
			(int) (link.getX() * getRescaler().getScalingFactor()),
			(int) (link.getY() * getRescaler().getScalingFactor()),
			link.getWidth(),
			link.getHeight());
		super.addLink(link);
	}

	public void removeLink(Link link) {
		super.removeLink(link);
	}

	public void addMovableLine(MovableLine movableLine) {
		// Unlike links, movable lines and region markers have all four bounds scaled, so their
		// size also grows or shrinks with the factor.
		movableLine.setBounds(
			(int) (movableLine.getX() * getRescaler().getScalingFactor()),
			(int) (movableLine.getY() * getRescaler().getScalingFactor()),
			(int) (movableLine.getWidth() * getRescaler().getScalingFactor()),
			(int) (movableLine.getHeight() * getRescaler().getScalingFactor()));
		super.addMovableLine(movableLine);
	}

	public void removeMovableLine(MovableLine movableLine) {
		super.removeMovableLine(movableLine);
	}

	public void addRegionMarker(RegionMarker marker) {
		marker.setBounds(
			(int) (marker.getX() * getRescaler().getScalingFactor()),
			(int) (marker.getY() * getRescaler().getScalingFactor()),
			(int) (marker.getWidth() * getRescaler().getScalingFactor()),
			(int) (marker.getHeight() * getRescaler().getScalingFactor()));
		super.addRegionMarker(marker);
	}

	public void removeRegionMarker(RegionMarker marker) {
		super.removeRegionMarker(marker);
	}

    public Rectangle getImageBounds() {
        Rectangle imageBounds = super.getImageBounds();

        float scalingFactor = getRescaler().getScalingFactor();
        // Only the origin is divided by the factor; the width and height are returned as the base
        // class computed them.
        Rectangle newImageBounds = new Rectangle(
                                            (int)(imageBounds.x / scalingFactor),
                                            (int)(imageBounds.y / scalingFactor),
                                            imageBounds.width,
                                            imageBounds.height);
        return newImageBounds;
    }

	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}
}

package com.talrabex.insight.client.media;

import com.talrabex.insight.client.links.Link;
import com.talrabex.insight.client.mediaworkspace.MovableLine;
import com.talrabex.insight.client.mediaworkspace.RegionMarker;
import com.talrabex.insight.server.Debug;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * Jp2ScalingViewport extends Jp2VirtualViewport by wrapping all of the
 * common JViewport methods with a translation filter.  This filter allows
 * the ZoomLens to perform coordinate operations in terms of pixel
 * coordinates of the original unscaled image.
 *
 **/
public class Jp2ScalingViewport extends Jp2VirtualViewport
{

//==============================================================================
// CONSTRUCTORS
//==============================================================================

	/**
	 * Constructs a new Jp2ScalingViewport and attaches it to the specified ImageViewer.
	 *
     * @param theFile The url of the image.
	 */
	public Jp2ScalingViewport(String theFile, int theLevel, ImageViewer theImageViewer)
	{
		super(theFile, theLevel, theImageViewer);
	}

//==============================================================================
// PUBLIC METHODS
//==============================================================================

	/**
	 * The image icon for the view, and it's upper left coordinates.
	 *
	 * @param iv The icon image.
	 * @param x Upper-left x position.
	 * @param y Upper-left y position.
	 *
	 * @see VirtualViewport#setView(ImageIcon,int,int)
	 */
	public void setView(ImageIcon iv, int x, int y)
	{
		super.setView(iv, (int)(x * getRescaler().getScalingFactor()), (int)(y * getRescaler().getScalingFactor()));
	}

	/**
	 * Sets the view position to the specified point.
	 *
	 * @param p The point where the view should be positioned.
	 *
	 * @see VirtualViewport#setViewPosition(Point)
	 */
	public void setViewPosition(Point p)
	{	setViewPosition(p, true);
	}

	/**
	 * Sets the view position to the specified point.
	 *
	 * @param p The point where the view should be positioned.
	 * @param scale Use the specified point unscaled.
	 *
	 * @see VirtualViewport#setViewPosition(Point)
	 */
    @Override
	public void setViewPosition(Point p, boolean scale)
	{
		if(!scale)
			super.setViewPosition(p);
		else
			super.setViewPosition(new Point((int)(p.x * getRescaler().getScalingFactor()), (int)(p.y * getRescaler().getScalingFactor())));
	}

	/**
	 * Retrieves the current view position.
	 *
	 * @return The view position.
	 *
	 * @see VirtualViewport#getViewPosition()
	 */
	public Point getViewPosition()
	{
        Point ret = super.getViewPosition();
	    return new Point((int) (ret.x / getRescaler().getScalingFactor()), (int) (ret.y / getRescaler().getScalingFactor()));
    }

	/**
	 * Sets the ImageViewer for this viewport.
	 *
	 * @param theImageViewer The ImageViewer to which this viewport is assigned.
	 *
	 * @see VirtualViewport#setImageViewer(ImageViewer)
	 */
    @Override
	public void setImageViewer(ImageViewer theImageViewer)
	{
		super.setImageViewer(theImageViewer);
		setRescaler(theImageViewer.getRescaler());
	}

	/**
	 * Reloads the image for this viewport based on the current view.
	 *
	 * @see VirtualViewport#reload()
	 */
    @Override
	public void reload()
    {
        super.reload();
    }

	/**
	 * Flush this viewport
	 */
	public void flush()
	{
		super.flush();
	}

	/**
	 * @return the First plane size
	 */
	public Dimension getVirtualSize()
	{
		Dimension size = super.getVirtualSize();
		return new Dimension((int)(size.width * getRescaler().getScalingFactor()), (int)(size.height * getRescaler().getScalingFactor()));
	}

	/**
	 * Sets the First plane size.
	 *
	 * @param size the new First plane size
	 *
	 * @see VirtualViewport#setVirtualSize(Dimension)
	 */
    @Override
	public void setVirtualSize(Dimension size)
	{
		super.setVirtualSize(new Dimension((int)(size.width / getRescaler().getScalingFactor()), (int)(size.height / getRescaler().getScalingFactor())));
	}

	/**
	 * @return the View Plane size
	 *
	 * @see VirtualViewport#getExtentSize()
	 */
    @Override
	public Dimension getExtentSize()
	{
		Dimension ret = super.getExtentSize();
		return new Dimension((int)(ret.width / getRescaler().getScalingFactor()), (int)(ret.height / getRescaler().getScalingFactor()));
	}

	/**
	 * @return the View Plane size
	 */
    @Override
	public Dimension getViewSize()
	{
		Dimension ret = super.getViewSize();
		return new Dimension((int)(ret.width / getRescaler().getScalingFactor()), (int)(ret.height / getRescaler().getScalingFactor()));
	}

	/**
	 * Retrieves the current view rectangle.
	 *
	 * @return The view rectangle.
	 *
	 * @see VirtualViewport#getViewRect()
	 */
    @Override
	public Rectangle getViewRect()
	{
		Rectangle rect = super.getViewRect();
		return new Rectangle((int)(rect.x / getRescaler().getScalingFactor()),
							 (int)(rect.y / getRescaler().getScalingFactor()),
							 (int)(rect.width / getRescaler().getScalingFactor()),
							 (int)(rect.height / getRescaler().getScalingFactor()));
	}

	/**
	 * @return the currently displayed image's ImageIcon
	 */
	public ImageIcon getImageIcon()
	{
		return super.getImageIcon();
	}

	/**
	 * @param busy whether the viewport is busy transferring image data.
	 */
	public void setBusy(boolean busy)
	{	super.setBusy(busy);
	}

	/**
	 * Adds a new Link to the VirtualViewport, scaling its location.
	 *
	 * @param link The new AnnotationLink.
	 */
	public void addLink(Link link)
	{
        link.setBounds((int)(link.getX() * getRescaler().getScalingFactor()),
                        (int)(link.getY() * getRescaler().getScalingFactor()),
                        link.getWidth(),
                        link.getHeight());

		super.addLink(link);
	}

	/**
	 * Removes a Link from the VirtualViewport.
	 *
	 * @param link The AnnotationLink to be removed.
	 */
	public void removeLink(Link link)
	{	super.removeLink(link);
	}

	/**
	 * Adds a new MovableLine to the VirtualViewport, scaling its bounds.
	 *
	 * @param line The new MovableLine.
	 */
	public void addMovableLine(MovableLine line)
	{
        line.setBounds((int)(line.getX() * getRescaler().getScalingFactor()),
                        (int)(line.getY() * getRescaler().getScalingFactor()),
                        (int)(line.getWidth() * getRescaler().getScalingFactor()),
                        (int)(line.getHeight() * getRescaler().getScalingFactor()));

		super.addMovableLine(line);
	}

	/**
	 * Removes a MovableLine from the VirtualViewport.
	 *
	 * @param line The MovableLine to be removed.
	 */
	public void removeMovableLine(MovableLine line)
	{	super.removeMovableLine(line);
	}

	/**
	 * Adds a new RegionMarker to the VirtualViewport, scaling its bounds.
	 *
	 * @param marker The new RegionMarker.
	 */
	public void addRegionMarker(RegionMarker marker)
	{
        marker.setBounds((int)(marker.getX() * getRescaler().getScalingFactor()),
                        (int)(marker.getY() * getRescaler().getScalingFactor()),
                        (int)(marker.getWidth() * getRescaler().getScalingFactor()),
                        (int)(marker.getHeight() * getRescaler().getScalingFactor()));

		super.addRegionMarker(marker);
	}

	/**
	 * Removes a RegionMarker from the VirtualViewport.
	 *
	 * @param marker The RegionMarker to be removed.
	 */
	public void removeRegionMarker(RegionMarker marker)
	{	super.removeRegionMarker(marker);
	}

	/**
	 * Retrieves the bounds of the loaded image being displayed in this
	 * VirtualViewport.  The location is converted back by the scaling factor.
	 *
	 * @return the image's bounds.
	 */
	public Rectangle getImageBounds()
	{
		Rectangle rect = super.getImageBounds();
		float factor   = getRescaler().getScalingFactor();
		return new Rectangle((int)(rect.x / factor), (int)(rect.y / factor),
							 rect.width, rect.height);
	}

    /**
     * Calculates the dimension of the portion of the JP2 image that will
     * be loaded.
     *
     * @param viewRect The current view rect.
     * @param pixelSize Size of the frame.
     *
     * @return bounds of the jp2 portion.
     */
    public Rectangle calculateJP2PortionRect(Rectangle viewRect, Dimension pixelSize)
    {
        return calculatePortionRect(new Rectangle( (int)(viewRect.x / getRescaler().getScalingFactor()), (int)(viewRect.y / getRescaler().getScalingFactor()),
                                        (int)(viewRect.width / getRescaler().getScalingFactor()), (int)(viewRect.height / getRescaler().getScalingFactor())),
                              new Dimension( (int)(pixelSize.width / getRescaler().getScalingFactor()), (int)(pixelSize.height / getRescaler().getScalingFactor())));
    }


	/**
	 * @return preferred size of the component.
	 */
    @Override
	public Dimension getPreferredSize()
	{	return super.getPreferredSize();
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
	{	Debug.debugOut("Jp2ScalingViewport: " + str, level);
	}
}

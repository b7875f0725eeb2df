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
 * SidScalingViewport is a subclass of SidVirtualViewport that handles real
 * world coordinates.  It is implements the rescaling that is needed when
 * the client's resolution does not match the image's logical resolution.<p>
 * Its logical coordinate system is equivelent to SidVirtualViewport's, and
 * its viewport coordinate system is relative to the screensize.  So it has
 * to covert between the two coordinates systems every time it is accessed.
 */

public class SidScalingViewport extends SidVirtualViewport
{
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
		Debug.debugOut("SidScalingViewport: "+ message, level);
	}


	public SidScalingViewport(String url,
							  int level,
							  ImageViewer imageViewer)
	{
		super(url, level, imageViewer);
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
		super.setView(image, (int)(xOffset*getRescaler().getScalingFactor()), (int)(yOffset*getRescaler().getScalingFactor()));
	}


	/**
	 * Sets the view point to the specified point.
	 *
	 * @param point the point at which the view should be placed
	 */
	public void setViewPosition(Point point)
	{
		setViewPosition(point, true);
	}
	
	
	/**
	 * Sets the view point to the specified point. Takes into account scaling - if you are scrolling
	 * to a point that is from a previous viewport, then use this function with rescale set to true.
	 * otherwise give the point in the coordinates of this viewport and rescale set to false.
	 *
	 * @param point the point at which the view should be placed
	 * @param rescale whether or not this point must by translated to be in the coordinates of this viewport
	 */
	public void setViewPosition(Point point, boolean rescale)
	{
		if (!rescale)
		{
			super.setViewPosition(point);
		}
		else
		{
			super.setViewPosition(new Point((int)(point.x*getRescaler().getScalingFactor()), (int)(point.y*getRescaler().getScalingFactor())));
		}
	}


	/**
	 * Gets the view point.
	 */
	public Point getViewPosition()
	{
		Point pt = super.getViewPosition();
		return new Point((int)(pt.x/getRescaler().getScalingFactor()), (int)(pt.y/getRescaler().getScalingFactor()));
	}


	/**
	 * Sets the image viewer for this image and takes over its rescaler.
	 */
	public void setImageViewer(ImageViewer theViewer)
	{
		super.setImageViewer(theViewer);
		setRescaler(theViewer.getRescaler());
	}


	/**
	 * Reloads the image data to be displayed in the the pane.
	 */
	public void reload()
	{
		super.reload();
	}


	/**
	 * Frees up the image's memory.
	 */
	public void flush()
	{
		super.flush();
	}


	/**
	 * Gets the virtual size of the viewport.
	 */
	public Dimension getVirtualSize()
	{
		Dimension size = super.getVirtualSize();
		return new Dimension((int)(size.width*getRescaler().getScalingFactor()), (int)(size.height*getRescaler().getScalingFactor()));
	}


	/**
	 * Sets the virtual size of the viewport.  This size is somewhat
	 * arbitrary as it is only used to help limit SID from drifting beyond
	 * the edges of the image.  Its value is used to set the preferred size
	 * of the portion pane.
	 */
	public void setVirtualSize(Dimension vSize)
	{
		super.setVirtualSize(new Dimension((int)(vSize.width/getRescaler().getScalingFactor()), (int)(vSize.height/getRescaler().getScalingFactor())));
	}


	/**
	 * Gets the size of the viewport's view.
	 */
	public Dimension getExtentSize()
	{
		Dimension size = super.getExtentSize();
		return new Dimension((int)(size.width/getRescaler().getScalingFactor()), (int)(size.height/getRescaler().getScalingFactor()));
	}


	/**
	 * Gets the view size.
	 */
	public Dimension getViewSize()
	{
		Dimension size = super.getViewSize();
		return new Dimension((int)(size.width/getRescaler().getScalingFactor()), (int)(size.height/getRescaler().getScalingFactor()));
	}


	/**
	 * Gets the view rectangle.
	 */
	public Rectangle getViewRect()
	{
		Rectangle rect = super.getViewRect();
		return new Rectangle((int)(rect.x/getRescaler().getScalingFactor()), (int)(rect.y/getRescaler().getScalingFactor()), (int)(rect.width/getRescaler().getScalingFactor()), (int)(rect.height/getRescaler().getScalingFactor()));
	}


	/**
	 * Returns an image icon which represents the current image portion
	 * in the viewport.
	 */
	public ImageIcon getImageIcon()
	{
		return(super.getImageIcon());
	}


	/**
	 * Sets whether load calls are currently ignored.
	 * @param busy true while a portion is being loaded
	 */
	public void setBusy(boolean busy)
	{
		super.setBusy(busy);
	}


	/**
	 * Adds a link to the portion holder.
	 */
	public void addLink(Link link)
	{
		link.setBounds((int)(link.getX()*getRescaler().getScalingFactor()),
							  (int)(link.getY()*getRescaler().getScalingFactor()),
							  link.getWidth(), link.getHeight());
		super.addLink(link);
	}


	/**
	 * Removes a link from the portion holder.
	 */
	public void removeLink(Link link)
	{
		super.removeLink(link);
	}


	/**
	 * Adds a Movable Line to the portion holder.
	 */
	public void addMovableLine(MovableLine ml)
	{
		ml.setBounds((int)(ml.getX()*getRescaler().getScalingFactor()),
					 (int)(ml.getY()*getRescaler().getScalingFactor()),
					 (int)(ml.getWidth()*getRescaler().getScalingFactor()),
					 (int)(ml.getHeight()*getRescaler().getScalingFactor()));
		super.addMovableLine(ml);
	}


	/**
	 * Removes a MovableLine from the portion holder.
	 */
	public void removeMovableLine(MovableLine ml)
	{
		super.removeMovableLine(ml);
	}

	/**
	 * Adds a Region Marker to the portion holder.
	 */
	public void addRegionMarker(RegionMarker rm)
	{
		rm.setBounds((int)(rm.getX()*getRescaler().getScalingFactor()),
					 (int)(rm.getY()*getRescaler().getScalingFactor()),
					 (int)(rm.getWidth()*getRescaler().getScalingFactor()),
					 (int)(rm.getHeight()*getRescaler().getScalingFactor()));
		super.addRegionMarker(rm);
	}


	/**
	 * Removes a Region Marker from the portion holder.
	 */
	public void removeRegionMarker(RegionMarker rm)
	{
		super.removeRegionMarker(rm);
	}


	/**
	 * Returns the image's bounding rectangle.
	 */
	public Rectangle getImageBounds()
	{
		Rectangle bounds = super.getImageBounds();
		float factor = getRescaler().getScalingFactor();
		return new Rectangle((int)(bounds.x/factor), (int)(bounds.y/factor), bounds.width, bounds.height);
	}


	public Rectangle calculateSIDPortionRect(Rectangle theViewport, Dimension theImageSize) 
	{
		//first scale down the viewport to 1:1
		Rectangle scaledViewport = new Rectangle((int)(theViewport.x/getRescaler().getScalingFactor()),
											 (int)(theViewport.y/getRescaler().getScalingFactor()),
											 (int)(theViewport.width/getRescaler().getScalingFactor()),
											 (int)(theViewport.height/getRescaler().getScalingFactor()));
		//then scale down the image size to 1:1
		Dimension scaledImageSize = 
			new Dimension((int)(theImageSize.width/getRescaler().getScalingFactor()), (int)(theImageSize.height/getRescaler().getScalingFactor()));

		return calculatePortionRect(scaledViewport, scaledImageSize);
	}


	public Dimension getPreferredSize()
	{
		return super.getPreferredSize();
	}
}

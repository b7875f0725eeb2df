package com.talrabex.insight.client.media;

import com.talrabex.insight.client.links.Link;
import com.talrabex.insight.client.mediaworkspace.MovableLine;
import com.talrabex.insight.client.mediaworkspace.RegionMarker;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The view of an image in an ImageViewer: a viewport onto the image at one resolution (its
 * virtual size), which may hold only the loaded part of it (JPEG: the whole image; MrSID and
 * JPEG2000: a portion around the view), with the links, lines and region markers drawn on it.
 * A rescaler scales images too large for the screen down (the *ScalingViewports).
 */
public abstract class VirtualViewport extends JPanel
{
	protected ImageRescaler rescaler = ImageRescaler.DEFAULT_RESCALER;

	public ImageRescaler getRescaler()
	{
		return rescaler;
	}

	public void setRescaler(ImageRescaler rescaler)
	{
		this.rescaler = rescaler;
	}

	/**
	 * Moves the view to the point; the scaling viewports take it in unscaled image pixels
	 * when relative, else as it is.
	 */
	public void setViewPosition(Point p, boolean relative)
	{
		setViewPosition(p);
	}

	public abstract void flush();
	public abstract void setBusy(boolean busy);
	public abstract void setImageViewer(ImageViewer imageViewer);
	public abstract void reload();
	public abstract Dimension getVirtualSize();
	public abstract void setVirtualSize(Dimension size);
	public abstract Dimension getExtentSize();
	public abstract Point getViewPosition();
	public abstract void setViewPosition(Point p);
	public abstract Dimension getViewSize();
	public abstract Rectangle getViewRect();
	public abstract ImageIcon getImageIcon();
	public abstract void addLink(Link link);
	public abstract void removeLink(Link link);
	public abstract void addMovableLine(MovableLine line);
	public abstract void removeMovableLine(MovableLine line);
	public abstract void addRegionMarker(RegionMarker marker);
	public abstract void removeRegionMarker(RegionMarker marker);
	public abstract Rectangle getImageBounds();
}

package com.talrabex.insight.client.mpd;

import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.media.VirtualViewport;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

/**
 * A lens over a page: a small window showing the part of the page under it at the next
 * resolution. Dragging the lens moves it over the page and its view follows; an edge of the
 * lens that reaches the edge of the page is locked, and the lens goes no further that way.
 */
public class ZoomLens
{
	public static final Dimension LENS_SIZE = new Dimension(240, 170);
	/** The desktop layer of the lens: above the media windows, below the remotes */
	public static final Integer ZOOM_LENS_LAYER = new Integer(50);

	/** The edges: right, left, top, bottom */
	public static final int RIGHT = 10;
	public static final int LEFT = 11;
	public static final int TOP = 12;
	public static final int BOTTOM = 13;

	protected ImageViewer pageViewer;
	protected ZoomLensImageViewer lens;
	protected JDesktopPane desktop;
	protected boolean[] locks = new boolean[4];
	protected Point pressed;
	protected Point pressedLocation;

	public ZoomLens(ImageViewer pageViewer, MediaWorkspace workspace)
	{
		this.pageViewer = pageViewer;
		desktop = workspace.getDesktop();
		int resolution = Math.min(pageViewer.getResolution() + 1, pageViewer.getImageFileVector().size() - 1);
		lens = new ZoomLensImageViewer(pageViewer.getThumbnail(), pageViewer.getImageFileVector(), resolution,
			pageViewer.theImage, pageViewer.getImageFile(resolution).imageSize, pageViewer.getControlPanel(), workspace);
		lens.setParentZoomLens(this);
		Rectangle page = pageViewer.getBounds();
		lens.setBounds(page.x + (page.width - LENS_SIZE.width) / 2, page.y + (page.height - LENS_SIZE.height) / 2,
			LENS_SIZE.width, LENS_SIZE.height);
		desktop.add(lens, ZOOM_LENS_LAYER);
		lens.validate();
		lens.startLoading();
		follow();
	}

	public ZoomLensImageViewer getLensViewer()
	{
		return lens;
	}

	/** Shows in the lens the part of the page under its centre */
	public void follow()
	{
		VirtualViewport page = pageViewer.getVirtualViewport();
		if (page == null)
			return;
		Point centre = SwingUtilities.convertPoint(desktop,
			new Point(lens.getX() + lens.getWidth() / 2, lens.getY() + lens.getHeight() / 2), page);
		Rectangle image = page.getImageBounds();
		Dimension pageSize = pageViewer.getTotalImageSize();
		Dimension lensSize = lens.getTotalImageSize();
		Rectangle view = lens.getViewportRectangle();
		removeAllLocks();
		lens.setZoomViewPosition(new Point(
			(int) ((long) (centre.x - image.x) * lensSize.width / pageSize.width) - view.width / 2,
			(int) ((long) (centre.y - image.y) * lensSize.height / pageSize.height) - view.height / 2), true, false);
	}

	public void lock(int edge, boolean locked)
	{
		locks[edge - RIGHT] = locked;
	}

	public boolean isLocked(int edge)
	{
		return locks[edge - RIGHT];
	}

	public void removeAllLocks()
	{
		for (int i = 0; i < locks.length; i++)
			locks[i] = false;
	}

	public void mousePressedInImageViewer(MouseEvent event)
	{
		pressed = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), desktop);
		pressedLocation = lens.getLocation();
	}

	/** Moves the lens with the mouse, but not past a locked edge */
	public void mouseDraggedInImageViewer(MouseEvent event)
	{
		if (pressed == null)
			return;
		Point p = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), desktop);
		int x = pressedLocation.x + p.x - pressed.x;
		int y = pressedLocation.y + p.y - pressed.y;
		if ((isLocked(RIGHT) && x > lens.getX()) || (isLocked(LEFT) && x < lens.getX()))
		{
			x = lens.getX();
			pressedLocation.x = x - (p.x - pressed.x);
		}
		if ((isLocked(BOTTOM) && y > lens.getY()) || (isLocked(TOP) && y < lens.getY()))
		{
			y = lens.getY();
			pressedLocation.y = y - (p.y - pressed.y);
		}
		lens.setLocation(x, y);
		follow();
	}

	public void mouseReleasedInImageViewer(MouseEvent event)
	{
		pressed = null;
		lens.reload();
	}

	public void close()
	{
		lens.close();
		desktop.repaint();
	}
}

/*
 * Shows one record's image in a desktop window whose content is a layered pane. The viewport for
 * the current resolution fills the default layer, the progress bar sits above it, and a drag zoom
 * box sits above both. Every change of resolution goes through showResolution, whether it comes
 * from startLoading, zoom, zoomToBox or a double click. showResolution swaps in a new viewport,
 * rescales the record's links onto it and centres the view. resolution, totalImageSize and
 * viewportRectangle are updated along with each new viewport and view move. A JPEG viewport
 * reports its finished load through zoomComplete, which clears the zooming flag and moves the
 * workspace on to its next image.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.links.Link;
import com.talrabex.insight.client.mediaworkspace.ControlPanel;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.links.LinkData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * A media window showing an image. Its image files (one for each resolution, smallest first)
 * are shown through the viewport for their kind: JPEG (and other whole images) through a
 * JpegViewport, MrSID and JPEG2000 through the portion viewports, which load the part around
 * the view as it moves. Dragging the image moves it; dragging with shift, or with the control
 * panel's zoom box on, draws a box the image is zoomed to; a double click zooms in there (out
 * with shift). Dragging the window's edge moves the window.
 */
public class ImageViewer extends MediaViewer
	implements ProgressListener
{
	public static void debugOut(String msg) { debugOut(msg, 2); }
	public static void debugOut(String msg, int level) { Debug.debugOut("ImageViewer: " + msg, level); }

	/**
	 * This is the thickness of the matte border that setBorderMode draws on every side.
	 */
	public static final int BORDER = X_INSETS / 2;

	/** The image shown last, scaled up as a first view when the resolution changes */
	public ImageIcon theImage;

	protected Thumbnail theThumbnail;
	/**
	 * Holds ImageFile elements indexed by resolution; the links are scaled against the last
	 * element as the full size.
	 */
	protected Vector imageFileVector;
	protected int resolution;
	protected Container mainWindow;

	/** The image's size at the resolution shown, and the part of it in view */
	protected Dimension totalImageSize;
	protected Rectangle viewportRectangle = new Rectangle();

	protected VirtualViewport virtualViewport;
	protected JLayeredPane viewportLayer;
	protected JPanel progressBar = new JPanel(null);
	protected boolean progressVisible = false;
	/**
	 * This is the total used by the one-argument setProgress; while it stays 0, that call never
	 * shows the bar.
	 */
	protected int progressEnd = 0;

	protected ImageRescaler rescaler = ImageRescaler.DEFAULT_RESCALER;
	/**
	 * Link components are built once in startLoading, then rescaled and added to each new
	 * viewport.
	 */
	protected Vector links = new Vector();

	/**
	 * Set when showResolution starts a viewport and cleared by zoomComplete or setZooming(false).
	 */
	protected boolean zooming = false;
	protected boolean loadStarted = false;
	protected boolean closing = false;
	protected int imageState = NO_STATE;
	protected Rectangle restoreBounds;

	protected DragZoomBox zoomBox;
	/**
	 * The mouse point and view position at the press of a plain drag; a null pressPoint means no
	 * image drag is under way.
	 */
	protected Point pressPoint;
	protected Point pressViewPosition;

	public ImageViewer(Thumbnail thumbnail, Vector imageFileVector, int resolution, ImageIcon theImage,
		Dimension totalImageSize, ControlPanel controlPanel, Container mainWindow)
	{
		super(thumbnail.getText());
		this.theThumbnail = thumbnail;
		this.imageFileVector = imageFileVector;
		this.resolution = resolution;
		this.theImage = theImage;
		this.totalImageSize = (totalImageSize != null) ? totalImageSize : getImageFile(resolution).imageSize;
		this.theControlPanel = controlPanel;
		this.mainWindow = mainWindow;

		viewportLayer = new JLayeredPane()
		{
			// Fills the layer with the viewport and refreshes viewportRectangle, so every resize
			// of the window keeps the view rectangle in step.
			public void doLayout()
			{
				if (virtualViewport != null)
					virtualViewport.setBounds(0, 0, getWidth(), getHeight());
				updateViewportRectangle();
			}
		};
		viewportLayer.addMouseListener(this);
		viewportLayer.addMouseMotionListener(this);
		progressBar.setBackground(CollectionConfiguration.HIGHLIGHT_COLOR);
		// PALETTE_LAYER lies above the viewport's DEFAULT_LAYER, so the bar is drawn over the
		// image.
		viewportLayer.add(progressBar, JLayeredPane.PALETTE_LAYER);

		JPanel content = new JPanel(new BorderLayout());
		content.add(viewportLayer, BorderLayout.CENTER);
		// The content pane also listens, so presses on the border (outside the viewport layer)
		// reach the superclass and drag the window; onImage tells the two apart by source.
		content.addMouseListener(this);
		content.addMouseMotionListener(this);
		setContentPane(content);
		setBorderMode(false);

		// With the whole image as the preferred size, pack sizes the window to the image at the
		// starting resolution plus the border.
		viewportLayer.setPreferredSize(this.totalImageSize);
		pack();
		synchronized (lifecycleLock)
		{
			fullyConstructed = true;
		}
	}

	//--------------------------------------------------------------------------------
	// Loading and zooming
	//--------------------------------------------------------------------------------

	/** Builds the viewport for the resolution shown and loads its image, with the record's links */
	public void startLoading()
	{
		loadStarted = true;
		// Links are fetched only while the list is empty, so a repeat call adds no duplicates, but
		// a record with no links is asked again.
		if (InsightConstants.main != null && links.isEmpty())
		{
			Vector data = InsightConstants.main.getLinks(theThumbnail, getObjectID());
			for (int i = 0; data != null && i < data.size(); i++)
				links.addElement(new Link((LinkData) data.elementAt(i)));
		}
		// Starts at the image centre; for 1000x800 that is (500,400), from which showResolution
		// subtracts half the view's extent.
		showResolution(resolution, new Point(totalImageSize.width / 2, totalImageSize.height / 2));
	}

	/** Zooms in (steps > 0) or out by that many resolutions, keeping the centre of the view */
	public void zoom(int steps)
	{
		// Steps are clamped between MINIMUM_RESOLUTION and the last file: at resolution 2 of 5
		// files, +4 gives 4. Without a viewport nothing happens.
		int newResolution = Math.max(CollectionConfiguration.MINIMUM_RESOLUTION,
			Math.min(imageFileVector.size() - 1, resolution + steps));
		if (newResolution != resolution && virtualViewport != null)
		{
			Dimension newSize = getImageFile(newResolution).imageSize;
			Rectangle view = virtualViewport.getViewRect();
			// The centre of the current view is carried to the new size: a view at (100,50) of
			// 400x300 on a 1000-wide image has centre (300,200), which becomes (600,400) at 2000
			// wide.
			showResolution(newResolution, scale(new Point(view.x + view.width / 2, view.y + view.height / 2), newSize));
		}
	}

	/**
	 * Zooms to the box (in the viewport layer): the highest resolution at which the box still
	 * fits the window, centred on the box.
	 */
	public void zoomToBox(Rectangle box)
	{
		Rectangle image = virtualViewport.getImageBounds();
		// The box centre is made relative to the image's bounds within the layer.
		Point centre = new Point(box.x + box.width / 2 - image.x, box.y + box.height / 2 - image.y);
		// The fit is the magnification at which the box fills the layer: a box of 200x100 in an
		// 800x600 layer gives min(4,6)=4. The max of 1 avoids division by zero.
		double fit = Math.min(viewportLayer.getWidth() / (double) Math.max(1, box.width),
			viewportLayer.getHeight() / (double) Math.max(1, box.height));
		int newResolution = resolution;
		// The loop climbs while the next file is no wider than the current width times the fit.
		// With widths 500, 1000, 2000 and 4000, shown at 1000 with fit 4, it stops at 4000.
		while (newResolution + 1 < imageFileVector.size()
			&& getImageFile(newResolution + 1).imageSize.width <= totalImageSize.width * fit)
			newResolution++;
		// When no higher resolution fits, the view is only recentred on the box.
		if (newResolution == resolution)
			setViewPosition(new Point(centre.x - viewportRectangle.width / 2, centre.y - viewportRectangle.height / 2), false);
		else
			showResolution(newResolution, scale(centre, getImageFile(newResolution).imageSize));
	}

	/** The point of the image at the size shown, at the new size */
	protected Point scale(Point p, Dimension newSize)
	{
		// The long products keep large pixel positions from overflowing: (300,200) from 1000x800
		// to 2000x1600 gives (600,400).
		return new Point((int) ((long) p.x * newSize.width / totalImageSize.width),
			(int) ((long) p.y * newSize.height / totalImageSize.height));
	}

	/** Shows the image at the resolution, centred on the point, through a new viewport */
	protected void showResolution(int newResolution, Point centre)
	{
		ImageFile file = getImageFile(newResolution);
		VirtualViewport old = virtualViewport;
		Image preview = (theImage == null) ? null : theImage.getImage();
		// The old JPEG viewport's current image is preferred as the preview, and it must be read
		// before the old viewport is flushed below.
		if (old instanceof JpegViewport && ((JpegViewport) old).getCurrentImage() != null)
			preview = ((JpegViewport) old).getCurrentImage();

		// The new resolution and size are set before the viewport is built, so the clamping in
		// setViewPosition and the link scaling use the new size.
		resolution = newResolution;
		totalImageSize = file.imageSize;
		setZooming(true);
		virtualViewport = createViewport(file, preview);
		virtualViewport.setImageViewer(this);
		virtualViewport.addMouseListener(this);
		virtualViewport.addMouseMotionListener(this);
		if (old != null)
		{
			viewportLayer.remove(old);
			old.flush();
		}
		viewportLayer.add(virtualViewport, JLayeredPane.DEFAULT_LAYER);
		// Layout is forced here so that the new viewport has the layer's bounds before its extent
		// is read for the view position.
		viewportLayer.doLayout();
		virtualViewport.validate();
		// Link regions are in pixels of the last, full-size file, so each link is scaled from
		// there to the size shown.
		Dimension fullSize = getImageFile(imageFileVector.size() - 1).imageSize;
		for (int i = 0; i < links.size(); i++)
		{
			Link link = (Link) links.elementAt(i);
			link.scaleTo(totalImageSize, fullSize);
			// The links are added again because the old viewport that held them has been removed.
			virtualViewport.addLink(link);
		}
		Dimension extent = viewportLayer.getSize();
		// The view is placed so that the point sits in the middle of the layer; setViewPosition
		// clamps it to the image.
		setViewPosition(new Point(centre.x - extent.width / 2, centre.y - extent.height / 2), false);
		// Reloading after the view is placed makes loading start with the part in view.
		virtualViewport.reload();
	}

	/** The viewport for the kind of the image file: MrSID, JPEG2000, or a whole image */
	protected VirtualViewport createViewport(ImageFile file, Image preview)
	{
		// Extensions are matched anywhere in the lowercased URL, so their case does not matter.
		String url = file.URL.toLowerCase();
		if (url.indexOf(".sid") > -1 || url.indexOf(".jp2") > -1 || url.indexOf(".jpx") > -1)
		{
			int level = getLevel(file);
			VirtualViewport portional;
			if (url.indexOf(".sid") > -1)
				portional = getRescaler().isDynamicScaling() ? new SidScalingViewport(file.URL, level, this)
					: new SidVirtualViewport(file.URL, level, this);
			else
				portional = getRescaler().isDynamicScaling() ? new Jp2ScalingViewport(file.URL, level, this)
					: new Jp2VirtualViewport(file.URL, level, this);
			portional.setVirtualSize(file.imageSize);
			return portional;
		}
		// The cache key joins the institution, collection and image IDs with the hex hash of the
		// file's URL, giving each file of a record its own key.
		String cachingId = getInstitutionID() + "-" + getCollectionID() + "-" + getImageID() + "-"
			+ Integer.toHexString(file.URL.hashCode());
		if (getRescaler().isDynamicScaling())
			return new JpegScalingViewport(file, this, cachingId, preview, file.imageSize);
		return new JpegViewport(file, this, cachingId, preview, file.imageSize);
	}

	/**
	 * The level of detail a portional image file is shown at: how many times its size halves the
	 * size of the largest resolution of the same file.
	 */
	protected int getLevel(ImageFile file)
	{
		Dimension full = file.imageSize;
		for (int i = 0; i < imageFileVector.size(); i++)
		{
			ImageFile other = getImageFile(i);
			if (other.URL.equals(file.URL) && other.imageSize.width > full.width)
				full = other.imageSize;
		}
		int level = 0;
		// The level is the largest n for which the width shifted left n times still fits the full
		// width: 1000 against 4000 gives 2, and 1500 against 4000 gives 1.
		while ((file.imageSize.width << (level + 1)) <= full.width)
			level++;
		return level;
	}

	/** Called by the JPEG viewport when its image has loaded */
	public void zoomComplete(Image image)
	{
		// A null image keeps the previous image as the next preview.
		if (image != null)
			theImage = new ImageIcon(image);
		setProgressVisible(false);
		setZooming(false);
		MediaWorkspace workspace = getMediaWorkspace();
		if (workspace != null)
			workspace.loadNextImage();
	}

	public boolean isZooming() { return zooming; }

	public void setZooming(boolean zooming)
	{
		this.zooming = zooming;
		if (!zooming)
			setProgressVisible(false);
	}

	/** Whether the view reaches past the edge of the image */
	public boolean isBeyondImageEdge()
	{
		// The view can exceed the image when the window is larger than the image at this
		// resolution.
		return viewportRectangle.x < 0 || viewportRectangle.y < 0
			|| viewportRectangle.x + viewportRectangle.width > totalImageSize.width
			|| viewportRectangle.y + viewportRectangle.height > totalImageSize.height;
	}

	public ImageRescaler getRescaler() { return rescaler; }
	public boolean isDynamicallyScalingFonts() { return rescaler.isDynamicScaling(); }
	public float getFontScalingFactor() { return rescaler.getScalingFactor(); }

	//--------------------------------------------------------------------------------
	// Progress
	//--------------------------------------------------------------------------------

	public void setProgressVisible(boolean visible)
	{
		progressVisible = visible;
		// The bar is hidden by giving it zero bounds rather than by removing it.
		if (!visible)
			progressBar.setBounds(0, 0, 0, 0);
	}

	public void setProgressEnd(int end)
	{
		progressEnd = end;
	}

	public void setProgress(int progress)
	{
		setProgress(progress, progressEnd);
	}

	public void setProgress(int progress, int total)
	{
		// Progress that reaches the total does not hide the bar; only setProgressVisible(false) or
		// setZooming(false) does. At 250 of 1000 in an 800-wide layer, the bar is 200 wide.
		if (total > 0 && progress < total)
		{
			progressVisible = true;
			progressBar.setBounds(0, viewportLayer.getHeight() - PROGRESS_HEIGHT,
				(int) ((long) viewportLayer.getWidth() * progress / total), PROGRESS_HEIGHT);
		}
	}

	//--------------------------------------------------------------------------------
	// The view
	//--------------------------------------------------------------------------------

	public void setViewPosition(Point p) { setViewPosition(p, false); }

	/** Moves the view to the point (kept within the image), loading what comes into view */
	public void setViewPosition(Point p, boolean animate)
	{
		if (virtualViewport == null)
			return;
		Dimension extent = virtualViewport.getExtentSize();
		// Keeps the view inside the image: with a 1000-wide image and a 400-wide extent, x stays
		// within 0..600. When the extent is larger than the image, the outer max gives 0.
		Point q = new Point(Math.max(0, Math.min(p.x, totalImageSize.width - extent.width)),
			Math.max(0, Math.min(p.y, totalImageSize.height - extent.height)));
		virtualViewport.setViewPosition(q);
		updateViewportRectangle();
		// Portional viewports load only the part around the view, so they reload on every move;
		// whole-image viewports do not.
		if (isViewingPortionalImage())
			virtualViewport.reload();
	}

	protected void updateViewportRectangle()
	{
		if (virtualViewport != null)
			viewportRectangle = new Rectangle(virtualViewport.getViewPosition(), virtualViewport.getExtentSize());
	}

	public VirtualViewport getVirtualViewport() { return virtualViewport; }
	public Component getViewportLayer() { return viewportLayer; }
	public Rectangle getViewportRectangle() { return viewportRectangle; }
	public Dimension getTotalImageSize() { return totalImageSize; }

	public boolean isViewingPortionalImage()
	{
		return virtualViewport instanceof SidVirtualViewport || virtualViewport instanceof Jp2VirtualViewport;
	}

	public void reload()
	{
		if (virtualViewport != null)
			virtualViewport.reload();
	}

	//--------------------------------------------------------------------------------
	// Mouse: the image is dragged or zoomed, the window is dragged by its edge
	//--------------------------------------------------------------------------------

	protected boolean onImage(MouseEvent e)
	{
		// Any source other than the content pane counts as the image, whether that is the layer or
		// the viewport.
		return e.getSource() != getContentPane();
	}

	public void mousePressed(MouseEvent e)
	{
		if (!onImage(e))
		{
			super.mousePressed(e);
			return;
		}
		setActive();
		// A shift press, or one made in the control panel's zoom-box mode, starts a zoom box on
		// the drag layer, and the later events are passed on to it.
		if (e.isShiftDown() || (theControlPanel != null && theControlPanel.isZoomBoxMode()))
		{
			zoomBox = new DragZoomBox(this);
			viewportLayer.add(zoomBox, JLayeredPane.DRAG_LAYER);
			zoomBox.mousePressed(e);
		}
		else if (virtualViewport != null)
		{
			pressPoint = e.getPoint();
			pressViewPosition = virtualViewport.getViewPosition();
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (!onImage(e))
			super.mouseDragged(e);
		else if (zoomBox != null)
			zoomBox.mouseDragged(e);
		else if (pressPoint != null)
		{
			int speed = CollectionConfiguration.DRAG_SPEED_COEFFICIENT;
			// The view moves against the mouse, scaled by the drag coefficient: from (100,100), a
			// move of +10,+5 with a coefficient of 2 gives (80,90).
			setViewPosition(new Point(pressViewPosition.x - (e.getX() - pressPoint.x) * speed,
				pressViewPosition.y - (e.getY() - pressPoint.y) * speed), false);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (!onImage(e))
		{
			super.mouseReleased(e);
			return;
		}
		if (zoomBox != null)
		{
			Rectangle box = zoomBox.getBounds();
			viewportLayer.remove(zoomBox);
			viewportLayer.repaint();
			zoomBox = null;
			// A box of 2 pixels or less in either direction is taken as a click, and no zoom
			// happens.
			if (box.width > 2 && box.height > 2)
				zoomToBox(box);
		}
		pressPoint = null;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (onImage(e) && e.getClickCount() == 2 && virtualViewport != null)
		{
			Rectangle image = virtualViewport.getImageBounds();
			// The point is converted into viewport coordinates because the source may be the layer
			// or the viewport.
			Point p = javax.swing.SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), virtualViewport);
			int steps = e.isShiftDown() ? -1 : 1;
			int newResolution = Math.max(0, Math.min(imageFileVector.size() - 1, resolution + steps));
			if (newResolution != resolution)
				showResolution(newResolution, scale(new Point(p.x - image.x, p.y - image.y), getImageFile(newResolution).imageSize));
		}
	}

	//--------------------------------------------------------------------------------
	// MediaViewer
	//--------------------------------------------------------------------------------

	public long getObjectID() { return theThumbnail.getObjectID(); }
	public long getImageID() { return theThumbnail.getImageID(); }
	public int getMediaType() { return getImageFile(resolution).mediaType; }
	public int getResolution() { return resolution; }
	public Locale getMediaViewerLocale() { return theThumbnail.getThumbnailLocale(); }
	public boolean isLoadStarted() { return loadStarted; }
	public int getImageTypeViewed() { return getImageFile(resolution).format; }
	public Vector getImageFileVector() { return imageFileVector; }
	public ImageFile getImageFile(int position) { return (ImageFile) imageFileVector.elementAt(position); }
	/**
	 * Every element must be an ImageFile, or toArray throws ArrayStoreException.
	 */
	public ImageFile[] getImageFiles() { return (ImageFile[]) imageFileVector.toArray(new ImageFile[imageFileVector.size()]); }
	public ImageIcon getThumbnailImage() { return theThumbnail.getThumbnailImage(); }
	public Thumbnail getThumbnail() { return theThumbnail; }
	public ImageIcon getMiniThumbnail() { return theThumbnail.getThumbnailImage(); }
	public ImageIcon getLargeThumbnail() { return theImage; }
	public ControlPanel getControlPanel() { return theControlPanel; }
	public Container getMainWindow() { return mainWindow; }
	public boolean hasLinks() { return !links.isEmpty(); }
	public int getImageState() { return imageState; }
	public boolean isFullyConstructed() { synchronized (lifecycleLock) { return fullyConstructed; } }
	public boolean isClosing() { synchronized (lifecycleLock) { return closing; } }

	public MediaWorkspace getMediaWorkspace()
	{
		// This is null unless the main window is a MediaWorkspace, so the callers check it first.
		return (mainWindow instanceof MediaWorkspace) ? (MediaWorkspace) mainWindow : null;
	}

	public void setActive() { setActive(false); }

	public void setActive(boolean animate)
	{
		MediaWorkspace workspace = getMediaWorkspace();
		if (workspace != null)
			workspace.setActiveViewer(this);
		toFront();
	}

	/** The border shows whether this is the active window, and stands out when eclipsed */
	public void setBorderMode(boolean isEclipsed)
	{
		MediaWorkspace workspace = getMediaWorkspace();
		// The active viewer gets the highlight colour; an eclipsed inactive one gets the
		// active-border highlight, and any other gets the window background.
		boolean active = workspace != null && workspace.getActiveViewer() == this;
		if (getContentPane() instanceof JPanel)
			((JPanel) getContentPane()).setBorder(new MatteBorder(BORDER, BORDER, BORDER, BORDER,
				active ? CollectionConfiguration.HIGHLIGHT_COLOR
					: (isEclipsed ? CollectionConfiguration.BORDER_ACTIVE_HIGHLIGHT : CollectionConfiguration.WINDOW_BACKGROUND)));
	}

	public void close()
	{
		synchronized (lifecycleLock)
		{
			closing = true;
		}
		// The viewport is flushed and set to null, so setViewPosition, reload and zoom return
		// early afterwards.
		if (virtualViewport != null)
			virtualViewport.flush();
		virtualViewport = null;
		if (getParent() != null)
		{
			Container parent = getParent();
			parent.remove(this);
			// The parent is repainted to clear the area the window covered.
			parent.repaint();
		}
	}

	/** Fills the desktop with the window, or gives it back its size */
	public void maximize()
	{
		// This toggles like the audio window, but afterwards the view rectangle is refreshed and
		// the viewport reloads the newly visible area.
		if (imageState == MAXIMIZED)
		{
			imageState = NO_STATE;
			setBounds(restoreBounds);
		}
		else if (getParent() != null)
		{
			if (imageState == NO_STATE)
				restoreBounds = getBounds();
			imageState = MAXIMIZED;
			setBounds(0, 0, getParent().getWidth(), getParent().getHeight());
		}
		validate();
		updateViewportRectangle();
		reload();
	}

	/** Shrinks the window to its smallest size, or gives it back its size */
	public void minimize()
	{
		if (imageState == MINIMIZED)
		{
			imageState = NO_STATE;
			setBounds(restoreBounds);
		}
		else
		{
			if (imageState == NO_STATE)
				restoreBounds = getBounds();
			imageState = MINIMIZED;
			setSize(getMinimumSize());
		}
		validate();
		// Only the view rectangle is refreshed here; unlike maximize, nothing is reloaded.
		updateViewportRectangle();
	}
}

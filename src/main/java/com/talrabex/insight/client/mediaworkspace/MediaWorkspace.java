package com.talrabex.insight.client.mediaworkspace;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.media.AudioViewer;
import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.media.MediaFileCache;
import com.talrabex.insight.client.media.MediaLoadManager;
import com.talrabex.insight.client.media.MediaViewer;
import com.talrabex.insight.client.media.QtvrViewer;
import com.talrabex.insight.client.media.VideoViewer;
import com.talrabex.insight.client.mpd.MultipageDocument;
import com.talrabex.insight.client.mvi.MultiviewImage;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The media workspace: a desktop of media windows (with LunaDesktopManager), the control panel
 * above it and the status bar below. openMedia opens a record's media in the window for its
 * type: images in an ImageViewer, multi-page documents and multi-view images with their remotes.
 * Images load one after the other: a window opened while another loads waits for loadNextImage.
 * The arrow keys, Home, End, Page Up, Page Down, B and F5 go to the active window's remote.
 * Setting (system property): insight.cache.dir, the disk cache of the images (default
 * insight-cache in the temporary folder).
 */
public class MediaWorkspace extends JPanel
{
	public static void debugOut(String msg) { Debug.debugOut("MediaWorkspace: " + msg, 2); }

	/** The media types of a record's media (ImageFile.mediaType) */
	public static final int IMAGE_MEDIA_TYPE = 0;
	public static final int AUDIO_MEDIA_TYPE = 1;
	public static final int VIDEO_MEDIA_TYPE = 2;
	public static final int QTVR_MEDIA_TYPE = 3;
	public static final int MPD_MEDIA_TYPE = 4;
	public static final int MVI_MEDIA_TYPE = 5;

	protected JDesktopPane desktop = new JDesktopPane();
	protected ControlPanel controlPanel = new ControlPanel(this);
	protected StatusBar statusBar = new StatusBar();

	protected MediaViewer activeViewer;
	/** MediaViewer -> its AbstractRemoteControl */
	protected Hashtable remotes = new Hashtable();
	/** The windows waiting to load, and the one loading */
	protected Vector waiting = new Vector();
	protected MediaViewer loadingViewer;

	public MediaWorkspace()
	{
		super(new BorderLayout());
		MediaFileCache.cacheDirectory = System.getProperty("insight.cache.dir",
			new File(System.getProperty("java.io.tmpdir"), "insight-cache").getPath());
		new File(MediaFileCache.cacheDirectory).mkdirs();
		MediaLoadManager.setCacheDirectory(MediaFileCache.cacheDirectory);
		desktop.setDesktopManager(new LunaDesktopManager(desktop));
		desktop.setBackground(CollectionConfiguration.BACKGROUND_COLOR);
		add(controlPanel, BorderLayout.NORTH);
		add(desktop, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		String[] keys = {"UP", "DOWN", "LEFT", "RIGHT", "HOME", "END", "PAGE_UP", "PAGE_DOWN", "B", "F5"};
		for (int i = 0; i < keys.length; i++)
		{
			AbstractAction action = new AbstractAction(keys[i])
			{
				public void actionPerformed(ActionEvent e)
				{
					keyPressed((String) getValue(NAME));
				}
			};
			getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keys[i]), keys[i]);
			getActionMap().put(keys[i], action);
			// in place of the desktop's own arrow bindings, which win while a media window has the focus
			desktop.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keys[i]), keys[i]);
			desktop.getActionMap().put(keys[i], action);
		}
	}

	public JDesktopPane getDesktop() { return desktop; }
	public StatusBar getStatusBar() { return statusBar; }
	public ControlPanel getControlPanel() { return controlPanel; }
	public MediaViewer getActiveViewer() { return activeViewer; }

	/** Opens the record's media in the viewer or player for its type */
	public void openMedia(final Thumbnail thumbnail)
	{
		// the workspace is often shown just after this: open when it has its size
		if (desktop.getWidth() == 0 && SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					open(thumbnail);
				}
			});
		}
		else
		{
			open(thumbnail);
		}
	}

	protected void open(Thumbnail thumbnail)
	{
		TrinityCollectionInfo tci = TrinityCollectionInfo.getTci(
			VirtualCollectionInfo.flattenCollectionList(CollectionConfiguration.SELECTED_COLLECTIONS), thumbnail);
		Vector files = new Vector();
		if (tci != null)
		{
			InsightSmartClient client = new InsightSmartClient(tci);
			for (ImageFile file; (file = client.getImageFile(thumbnail.getImageID(), thumbnail, files.size())) != null; )
				files.addElement(file);
			client.closeConnections();
		}
		if (files.isEmpty())
		{
			statusBar.setStatus("No media for " + thumbnail.getText());
			return;
		}
		ImageFile media = (ImageFile) files.lastElement();
		try
		{
			switch (media.mediaType)
			{
				case MPD_MEDIA_TYPE:
					new MultipageDocument(this, thumbnail, media).open();
					break;
				case MVI_MEDIA_TYPE:
					new MultiviewImage(this, thumbnail, media, true).open();
					break;
				case AUDIO_MEDIA_TYPE:
					new AudioViewer(this, thumbnail, media).open();
					break;
				case VIDEO_MEDIA_TYPE:
					new VideoViewer(this, thumbnail, media).open();
					break;
				case QTVR_MEDIA_TYPE:
					new QtvrViewer(this, thumbnail, media).open();
					break;
				default:
					addViewer(new ImageViewer(thumbnail, files,
						Math.min(CollectionConfiguration.DEFAULT_VIEW_RESOLUTION, files.size() - 1),
						thumbnail.getThumbnailImage(), null, controlPanel, this), null, null);
			}
		}
		catch (Exception e)
		{
			debugOut("Could not open " + media.URL + ": " + e);
			statusBar.setStatus("The media of " + thumbnail.getText() + " could not be read");
		}
	}

	/**
	 * Puts the media window on the desktop, at the bounds or (null) cascaded and fitted to the
	 * desktop, with its remote (may be null), makes it active and lets it load in its turn.
	 */
	public void addViewer(MediaViewer viewer, Rectangle bounds, AbstractRemoteControl remote)
	{
		if (bounds == null)
		{
			int offset = MediaViewer.currentOffset;
			MediaViewer.currentOffset = (offset >= MediaViewer.OFFSET_MAXIMUM) ? MediaViewer.OFFSET_PIXELS
				: offset + MediaViewer.OFFSET_PIXELS;
			Dimension size = viewer.getSize();
			Dimension min = viewer.getMinimumSize();
			bounds = new Rectangle(offset, offset,
				Math.max(min.width, Math.min(size.width, desktop.getWidth() - offset - 20)),
				Math.max(min.height, Math.min(size.height, desktop.getHeight() - offset - 20)));
		}
		viewer.setBounds(bounds);
		desktop.add(viewer);
		viewer.validate();
		if (remote != null)
			remotes.put(viewer, remote);
		setActiveViewer(viewer);
		waiting.addElement(viewer);
		if (loadingViewer == null || !loadingViewer.isZooming() || loadingViewer.isClosing())
			loadNextImage();
	}

	/** Loads the next image waiting in the workspace */
	public void loadNextImage()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					loadNextImage();
				}
			});
			return;
		}
		while (!waiting.isEmpty())
		{
			MediaViewer viewer = (MediaViewer) waiting.remove(0);
			if (!viewer.isClosing() && !viewer.isLoadStarted())
			{
				loadingViewer = viewer;
				viewer.startLoading();
				return;
			}
		}
	}

	/** Makes the window the active one: its border shows it, the keys go to its remote */
	public void setActiveViewer(MediaViewer viewer)
	{
		MediaViewer previous = activeViewer;
		activeViewer = viewer;
		if (previous != null && previous != viewer)
		{
			previous.setBorderMode(false);
			// a click on it selects it again, which makes it active (LunaDesktopManager.activateFrame)
			try { previous.setSelected(false); } catch (PropertyVetoException e) { }
		}
		if (viewer != null)
		{
			viewer.setBorderMode(false);
			desktop.moveToFront(viewer);
			AbstractRemoteControl remote = getActiveRemote();
			if (remote != null)
				desktop.moveToFront(remote.isMinimized() ? remote.minimizedRemote : remote);
		}
		((LunaDesktopManager) desktop.getDesktopManager()).checkEclipsed();
	}

	/** Takes the window (and its remote) off the desktop */
	public void closeViewer(MediaViewer viewer)
	{
		waiting.remove(viewer);
		viewer.close();
		AbstractRemoteControl remote = (AbstractRemoteControl) remotes.remove(viewer);
		if (remote != null && !remotes.contains(remote))
			remote.closeRemote();
		if (activeViewer == viewer)
			activeViewer = null;
		desktop.repaint();
	}

	/** Puts the new window in the place of the old one, which is closed, keeping the remote */
	public void replaceViewer(MediaViewer old, MediaViewer viewer)
	{
		AbstractRemoteControl remote = (AbstractRemoteControl) remotes.remove(old);
		Rectangle bounds = old.getBounds();
		closeViewer(old);
		addViewer(viewer, bounds, remote);
	}

	public AbstractRemoteControl getActiveRemote()
	{
		return (activeViewer == null) ? null : (AbstractRemoteControl) remotes.get(activeViewer);
	}

	protected void keyPressed(String key)
	{
		AbstractRemoteControl remote = getActiveRemote();
		if (remote == null)
			return;
		if (key.equals("UP"))
			remote.upArrowPressed();
		else if (key.equals("DOWN"))
			remote.downArrowPressed();
		else if (key.equals("LEFT"))
			remote.leftArrowPressed();
		else if (key.equals("RIGHT"))
			remote.rightArrowPressed();
		else if (key.equals("HOME"))
			remote.homeButtonPressed();
		else if (key.equals("END"))
			remote.endButtonPressed();
		else if (key.equals("PAGE_UP"))
			remote.pageUpButtonPressed();
		else if (key.equals("PAGE_DOWN"))
			remote.pageDownButtonPressed();
		else if (key.equals("B"))
			remote.bKeyPressed();
		else
			remote.f5KeyPressed();
	}
}

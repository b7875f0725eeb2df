/*
 * Plays one audio record in a desktop window. The constructor builds the player for the media file
 * and the thumbnail's image, and registers this window for the player's load and realization
 * events and the remote for its time events. It then shows the thumbnail labelled "Loading...".
 * The remote's commands come back through actionPerformed and become player calls, and load
 * completion or failure moves the workspace on to its next image. maximize and minimize share
 * imageState and restoreBounds to switch between the normal, maximized and minimized bounds.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.ImageFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;

import javax.media.Time;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The media window of an audio record: its player (from MediaPlayerFactory) plays the media file
 * and its remote (AudioRemoteControl) drives it; the window shows the record's thumbnail and what
 * the player is doing. VideoViewer and QtvrViewer show the player's picture in its place.
 */
public class AudioViewer extends MediaViewer
	implements ActionListener, MediaFileLoadListener, MediaRealizationListener
{
	protected MediaWorkspace workspace;
	protected Thumbnail theThumbnail;
	protected ImageFile mediaFile;
	protected InsightMediaPlayer player;
	protected AudioRemoteControl remote;
	protected JLabel messageLabel = new JLabel("", SwingConstants.CENTER);
	protected boolean loadStarted = false;
	protected boolean closing = false;
	/**
	 * Holds NO_STATE, MAXIMIZED or MINIMIZED; restoreBounds keeps the normal bounds and is saved
	 * only when the window leaves NO_STATE.
	 */
	protected int imageState = NO_STATE;
	protected Rectangle restoreBounds;

	public AudioViewer(MediaWorkspace workspace, Thumbnail thumbnail, ImageFile mediaFile)
	{
		super(thumbnail.getText(), true, true, true, true);
		this.workspace = workspace;
		this.theThumbnail = thumbnail;
		this.mediaFile = mediaFile;
		// The player is made first because the remote is added as its time listener below.
		player = createPlayer();
		player.addMediaFileLoadListener(this);
		player.addMediaRealizationListener(this);
		remote = createRemote();
		player.addMediaTimeListener(remote);
		messageLabel.setIcon(thumbnail.getThumbnailImage());
		messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		messageLabel.setText("Loading...");
		getContentPane().add(messageLabel, BorderLayout.CENTER);
		setSize(320, 240);
		// This is set last, under the lock that isFullyConstructed reads, so it reads true only
		// once every field is assigned.
		synchronized (lifecycleLock)
		{
			fullyConstructed = true;
		}
	}

	protected InsightMediaPlayer createPlayer()
	{
		// This is called from the constructor, so an override runs before any field initializers
		// of a subclass.
		return MediaPlayerFactory.getInsightMediaPlayer(mediaFile, theThumbnail.getImageID(), theThumbnail);
	}

	protected AudioRemoteControl createRemote()
	{
		// The remote's components are built here, before the constructor registers the remote with
		// the player.
		AudioRemoteControl audioRemote = new AudioRemoteControl(workspace.getDesktop(), workspace.getStatusBar(), this);
		audioRemote.createComponents();
		return audioRemote;
	}

	/** Puts the window and its remote on the workspace's desktop */
	public void open()
	{
		// The window is registered with the workspace together with its remote, and only then is
		// the remote shown.
		workspace.addViewer(this, null, remote);
		remote.showRemote();
	}

	public AudioRemoteControl getRemote()
	{
		return remote;
	}

	public InsightMediaPlayer getPlayer()
	{
		return player;
	}

	/** Moves the media to the position, in percent of its duration (the remote's slider) */
	public void setMediaPosition(double percent)
	{
		// The percent is clamped to 0..100 first, so with a 200-second duration 25 gives 50
		// seconds and 130 gives 200.
		player.setMediaTime(new Time(player.getDuration().getSeconds() * Math.max(0, Math.min(100, percent)) / 100));
	}

	//--------------------------------------------------------------------------------
	// The remote's commands
	//--------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// Commands are matched by suffix, so any prefix works; "-stop" rewinds to the first frame,
		// and an unknown command leaves the player alone.
		if (command.endsWith("-play"))
			player.start();
		else if (command.endsWith("-pause"))
			player.pause();
		else if (command.endsWith("-stop"))
			player.firstFrame();
		else if (command.endsWith("-frame-back"))
			player.frameBack();
		else if (command.endsWith("-frame-forward"))
			player.frameForward();
		else if (command.endsWith("-first-frame"))
			player.firstFrame();
		else if (command.endsWith("-last-frame"))
			player.lastFrame();
		else if (command.endsWith("-volume-inc"))
			player.incrementVolumeLevel();
		else if (command.endsWith("-volume-dec"))
			player.decrementVolumeLevel();
		// Every command, matched or not, makes this the active viewer.
		setActive();
	}

	//--------------------------------------------------------------------------------
	// The player's loading
	//--------------------------------------------------------------------------------

	public void mediaFileLoadComplete(URL mediaFileUrl)
	{
		// Completion and failure alike move the workspace on to its next image.
		workspace.loadNextImage();
	}

	public void mediaFileLoadFailed()
	{
		showMessage("The media could not be played.");
		workspace.loadNextImage();
	}

	public void setMediaLoadProgress(int current, int total)
	{
		// A total of 0 or less is skipped so there is no division by zero, and the long product
		// keeps large counts from overflowing: 3,000,000 of 6,000,000 gives 50.
		if (total > 0)
			remote.setMediaLoadProgress((int)(100L * current / total));
	}

	public void realizationComplete()
	{
		// Once the player is realized the loading text is cleared, leaving only the thumbnail.
		showMessage("");
	}

	protected void showMessage(final String message)
	{
		// The label is changed on the Swing event thread, whatever thread the player's callbacks
		// arrive on.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				messageLabel.setText(message);
			}
		});
	}

	//--------------------------------------------------------------------------------
	// MediaViewer
	//--------------------------------------------------------------------------------

	public long getObjectID() { return theThumbnail.getObjectID(); }
	public long getImageID() { return theThumbnail.getImageID(); }
	public int getMediaType() { return mediaFile.mediaType; }
	public int getResolution() { return mediaFile.resolution; }
	public Locale getMediaViewerLocale() { return theThumbnail.getThumbnailLocale(); }
	public boolean isLoadStarted() { return loadStarted; }
	public boolean isZooming() { return false; }
	/**
	 * Both flags are read under lifecycleLock, the same lock the constructor and close write them
	 * under.
	 */
	public boolean isFullyConstructed() { synchronized (lifecycleLock) { return fullyConstructed; } }
	public boolean isClosing() { synchronized (lifecycleLock) { return closing; } }
	public int getImageTypeViewed() { return mediaFile.format; }
	/**
	 * There is only one media file, so every position returns it.
	 */
	public ImageFile[] getImageFiles() { return new ImageFile[] {mediaFile}; }
	public ImageFile getImageFile(int position) { return mediaFile; }
	public ImageIcon getThumbnailImage() { return theThumbnail.getThumbnailImage(); }
	public Thumbnail getThumbnail() { return theThumbnail; }
	public ImageIcon getMiniThumbnail() { return theThumbnail.getThumbnailImage(); }
	public ImageIcon getLargeThumbnail() { return theThumbnail.getThumbnailImage(); }
	public MediaWorkspace getMediaWorkspace() { return workspace; }
	public Dimension getTotalImageSize() { return player.getMediaSize(); }
	/**
	 * The whole content pane counts as the view, so the view positions below are ignored.
	 */
	public Rectangle getViewportRectangle() { return new Rectangle(getContentPane().getSize()); }
	public void setViewPosition(Point p) { }
	public void setViewPosition(Point p, boolean animate) { }
	public boolean isViewingPortionalImage() { return false; }
	public void reload() { }
	public boolean hasLinks() { return false; }
	public int getImageState() { return imageState; }

	public void startLoading()
	{
		// The flag is set before the player starts, so isLoadStarted already reports true while
		// loading.
		loadStarted = true;
		player.startLoading();
	}

	public void setActive() { setActive(false); }

	public void setActive(boolean animate)
	{
		workspace.setActiveViewer(this);
		player.setActive(true);
	}

	public void close()
	{
		synchronized (lifecycleLock)
		{
			// closing is set before the player closes, so isClosing reports true while it shuts
			// down.
			closing = true;
		}
		player.close();
		if (getParent() != null)
		{
			getParent().remove(this);
		}
	}

	/** Fills the desktop with the window, or gives it back its size */
	public void maximize()
	{
		// Maximizing from the minimized state keeps the bounds saved from the normal state, so
		// un-maximizing returns to those. Without a parent, only validate runs.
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
			// setSize keeps the window where it is and shrinks it to its minimum size.
			setSize(getMinimumSize());
		}
		validate();
	}
}

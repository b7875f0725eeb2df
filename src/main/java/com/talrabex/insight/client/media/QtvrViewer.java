package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightHelper;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.ImageFile;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * The media window of a QuickTime VR record: a video window whose player is a QTVR player, driven
 * by a QtvrRemoteControl (zoom in and out, show the hot spots, volume). The player tells it of the
 * nodes entered and the hot spots: a hot spot with a URL is Insight's, and opens the URL.
 */
public class QtvrViewer extends VideoViewer implements QtvrListener
{
	public QtvrViewer(MediaWorkspace workspace, Thumbnail thumbnail, ImageFile mediaFile)
	{
		super(workspace, thumbnail, mediaFile);
		getQtvrPlayer().setQtvrListener(this);
	}

	protected InsightMediaPlayer createPlayer()
	{
		return MediaPlayerFactory.getInsightQuickTimeVRPlayer(mediaFile, theThumbnail.getImageID(), theThumbnail);
	}

	protected AudioRemoteControl createRemote()
	{
		return new QtvrRemoteControl(workspace.getDesktop(), workspace.getStatusBar(), this);
	}

	public InsightQuickTimeVRPlayer getQtvrPlayer()
	{
		return (InsightQuickTimeVRPlayer)player;
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if (command.equals("qtvr-viewer-remote-zoom-in"))
			getQtvrPlayer().zoomIn();
		else if (command.equals("qtvr-viewer-remote-zoom-out"))
			getQtvrPlayer().zoomOut();
		else if (command.equals("qtvr-viewer-remote-show-hot-spots"))
			getQtvrPlayer().showHotSpots();
		else
			super.actionPerformed(e);
	}

	/** The URL of the hot spot of the current node, or null */
	protected String getHotSpotUrl(int hotSpotID)
	{
		Vector urls = getQtvrPlayer().getHotSpotUrls();
		for (int i = 0; urls != null && i < urls.size(); i++)
		{
			if (((HotSpotUrl)urls.elementAt(i)).getHotSpotID() == hotSpotID)
				return ((HotSpotUrl)urls.elementAt(i)).getUrl();
		}
		return null;
	}

	//--------------------------------------------------------------------------------
	// QtvrListener
	//--------------------------------------------------------------------------------

	public void hotSpotActivated(int hotSpotID)
	{
		String url = getHotSpotUrl(hotSpotID);
		if (url != null)
			InsightHelper.launchBrowser(url);
	}

	public void mouseOverHotSpot(int hotSpotID, boolean mouseIsOver)
	{
		String url = mouseIsOver ? getHotSpotUrl(hotSpotID) : null;
		workspace.getStatusBar().setStatus((url == null) ? "" : url);
	}

	public void nodeEntered(int nodeID)
	{
		workspace.getStatusBar().setStatus(getTitle() + ": node " + nodeID);
	}

	public boolean isInsightHotSpot(int hotSpotID)
	{
		return getHotSpotUrl(hotSpotID) != null;
	}

	public void setShotHotSpotsEnabled(boolean enabled)
	{
		((QtvrRemoteControl)remote).setShotHotSpotsEnabled(enabled);
	}
}

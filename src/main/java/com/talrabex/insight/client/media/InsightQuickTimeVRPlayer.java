package com.talrabex.insight.client.media;

import java.util.Vector;

/**
 * A player of QuickTime VR movies: panoramas and objects made of nodes, with hot spots.
 */
public interface InsightQuickTimeVRPlayer extends InsightMediaPlayer
{
	/** The HotSpotUrls of the current node */
	public Vector getHotSpotUrls();
	/** The IDs (Integers) of the movie's nodes */
	public Vector getNodeList();
	public void setQtvrListener(QtvrListener qtvrListener);
	/** Goes back to the previous node */
	public void jumpBack();
	public void zoomIn();
	public void zoomOut();
	public void showHotSpots();
	public boolean isObjectType();
	public boolean isPanoramaType();
}

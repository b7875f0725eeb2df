package com.talrabex.insight.client.media;

/**
 * Told of the events of a QuickTime VR movie (through QuickTimeCallBackHandler).
 */
public interface QtvrListener
{
	public void hotSpotActivated(int hotSpotID);
	public void mouseOverHotSpot(int hotSpotID, boolean mouseIsOver);
	public void nodeEntered(int nodeID);
	/** Whether Insight handles the hot spot, rather than QuickTime */
	public boolean isInsightHotSpot(int hotSpotID);
	public void setShotHotSpotsEnabled(boolean enabled);
}

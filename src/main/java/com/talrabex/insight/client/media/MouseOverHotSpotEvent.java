package com.talrabex.insight.client.media;

/**
 * QuickTimeCallBackHandler event for entering or leaving a hot spot.
 */
public class MouseOverHotSpotEvent extends QuickTimeCallBackEvent
{
	int hotSpotID;
	boolean enter = false;

	/**
	 * Constructor
	 * @param hsID - hotSpotID
	 * @param e - boolean for enter (enter = true, exit = false)
	 *
	 */
	public MouseOverHotSpotEvent(int hsID, boolean e)
	{
		hotSpotID = hsID;
		enter = e;
	}

	/**
	 * mouseOverHotSpot
	 */
	public void execute(QtvrListener listener)
	{
		// Hands the listener the hot spot ID and the direction of the crossing: true when the
		// mouse entered, false when it left.
		listener.mouseOverHotSpot(hotSpotID, enter);
	}

	/**
	 * toString
	 */
	public String toString()
	{
		return "MouseOverHotSpotEvent, hotSpotID: " + hotSpotID + ", enter: " + enter;
	}
}

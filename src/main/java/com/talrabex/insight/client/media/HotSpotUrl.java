package com.talrabex.insight.client.media;

/**
 * The URL of a QuickTime VR hot spot, with the hot spot's ID.
 */
public class HotSpotUrl
{
	protected String url;
	protected int hotSpotID;

	public HotSpotUrl(String url)
	{
		this.url = url;
	}

	public void setHotSpotID(int hotSpotID)
	{
		this.hotSpotID = hotSpotID;
	}

	public int getHotSpotID()
	{
		return hotSpotID;
	}

	public String getUrl()
	{
		return url;
	}
}

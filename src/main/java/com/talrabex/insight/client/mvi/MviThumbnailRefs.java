package com.talrabex.insight.client.mvi;

/**
 * The neighbours of a view of a multi-view image: 0 above, 1 to the right, 2 below, 3 to the
 * left; null where there is none.
 */
public class MviThumbnailRefs
{
	protected MviThumbnail[] neighbours = new MviThumbnail[4];

	public MviThumbnail getThumbnail(int direction)
	{
		return neighbours[direction];
	}

	public void setThumbnail(int direction, MviThumbnail thumbnail)
	{
		neighbours[direction] = thumbnail;
	}
}

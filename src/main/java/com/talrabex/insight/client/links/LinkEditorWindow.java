package com.talrabex.insight.client.links;

/**
 * The window links are edited in; annotation text comes in its font sizes.
 */
public class LinkEditorWindow
{
	/** The font sizes annotation links are offered in */
	public static final int[] FONT_SIZES = {9, 10, 12, 14, 18, 24, 36};

	/** The offered font size nearest to the size */
	public static int getNearestFontSize(int size)
	{
		int nearest = FONT_SIZES[0];
		for (int i = 1; i < FONT_SIZES.length; i++)
		{
			if (Math.abs(FONT_SIZES[i] - size) < Math.abs(nearest - size))
			{
				nearest = FONT_SIZES[i];
			}
		}
		return nearest;
	}
}

package com.talrabex.insight.client.media;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

/**
 * This file provides a method for generating a SID request URL.
 *
 * <P><b>Insight SDK</b>
 */

public class SidURL
{
	/**
	 * Takes an mimg URL and changes it to a sid request URL.
 	 * @param mimgURL a mimg type URL
	 * @param level the level of the image to be cropped, not always the same as the level in the URL
	 * @param x the x coord of the view on the given level
	 * @param y the y coord of the view on the given level
	 * @param width the window width
	 * @param height the window height
	 * @return a SID URL
	 */
	public static String generateSidURL(String mimgURL, int level, int x, int y, int width, int height)
	{
		String sidURL = "";
		String argumentsWeFoundInOriginalURL = "";

		argumentsWeFoundInOriginalURL =
			"&level=" + level + "&x=" +
			// Convert the center point to level 0 coords.
			(x + width / 2) * (1 << level) + "&y=" +
			(y + height / 2) * (1 << level) + "&width=" + width +
			"&height=" + height;

		if (mimgURL.toLowerCase().indexOf("/uffff") > -1)
		{
			sidURL = InsightUtilities.replaceSubstrings(mimgURL, "/uffff",
				argumentsWeFoundInOriginalURL, true);
		}
		else
		{
			sidURL = mimgURL + argumentsWeFoundInOriginalURL;
		}

        debugOut("Generated SID URL:\n" + sidURL);
		return(sidURL);
	}


	/**
	 * Prints the message to debug with the default level.
	 */
	public static void debugOut(String message)
	{
		debugOut(message, 2);// default level
	}


	/**
	 * Prints the message to debug with the specified level.
	 */
	public static void debugOut(String message, int level)
	{
		Debug.debugOut("SidURL: "+ message, level);
	}
}

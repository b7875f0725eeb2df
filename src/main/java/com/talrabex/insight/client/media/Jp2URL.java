package com.talrabex.insight.client.media;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

/**
 * Helper class for formulating JP2 image urls to be passed to Jp2PortionLoader.
 *
 **/

public class Jp2URL
{

//==============================================================================
// CONSTRUCTORS
//==============================================================================

	/**
	 * Constructs a new Jp2URL.
	 */
	public Jp2URL()
	{
	}

//==============================================================================
// PUBLIC METHODS
//==============================================================================

	/**
	 * Formulates a url to an image, with the specified pixel location.
	 * If the file name has the /uffff word in it, substitute in the coordinates,
	 * otherwise append the coordinates.
	 *
	 * @param file Base url to image file.
	 * @param level Level of detail.
	 * @param x X-coordinate to image pixel.
	 * @param y Y-coordinate to image pixel.
	 * @param width Width of the pixel region to generate.
	 * @param height Height of the pixel region to generate.
	 *
	 * @return the newly formulated image url.
	 */
	public static String generateJp2URL(String file, int level, int x, int y, int width, int height)
	{
		String ret  = "";
		String loc  = "&level=" + level + "&x=" + x * (1 << level) + "&y=" + y * (1 << level) + "&width=" + width + "&height=" + height;
		int index   = file.toLowerCase().indexOf("/uffff");

		if(index > -1)
		{	ret = InsightUtilities.replaceSubstrings(file, "/uffff", loc, true);
		}
		else
        {	ret = file + loc;
		}
		debugOut("Generated JP2 URL:\n" + ret);

		return ret;
	}

//==============================================================================
// STATIC METHODS
//==============================================================================

	/**
	 * Sends a debug string to the system console with preceding identification
	 * of the Class of origin.  Uses debug level 2.
	 *
	 * @param str  Debug string to be displayed.
	 */
	public static void debugOut(String str)
	{	debugOut(str, 2);
	}

	/**
	 *  Sends a debug string to the system console with preceding identification
	 * of the Class of origin.
	 *
	 * @param str  Debug string to be displayed.
	 * @param level Debug level to write in.
	 */
	public static void debugOut(String str, int level)
	{	Debug.debugOut("Jp2URL: " + str, level);
	}
}

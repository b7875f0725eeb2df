package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A class to create images for use on the Insight client side.
 */
public class IconMaker
{
	/** A class instance used to load the images from this class's resource path. */
	protected static IconMaker anInstance = new IconMaker();

	public static void debugOut(String s)
	{
		debugOut(s, 2);
	}


	public static void debugOut(String s, int level)
	{
		Debug.debugOut("IconMaker: " + s, level);
	}


	public IconMaker()
	{
	}


	/** Using the instance to a class within this project, create an image. */
	public static ImageIcon createImage(String path)
	{
		ImageIcon iicon = null;

		try
		{
			if(!path.startsWith("/"))
				path = "/" + path;

			URL iconURL = anInstance.getClass().getResource(path);

			Image iconImage = Toolkit.getDefaultToolkit().getImage(iconURL);
			iicon = new ImageIcon(iconImage);

		}

		catch (Throwable t)
		{
			debugOut("Exception creating image: " + path);
		}

		return iicon;
	}

}

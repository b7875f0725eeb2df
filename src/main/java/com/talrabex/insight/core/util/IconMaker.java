/*
 * Loads a classpath image resource into a Swing ImageIcon, logging and returning null when the
 * path is null or missing, or loading throws.
 */
package com.talrabex.insight.core.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class IconMaker
{
	protected static IconMaker anInstance = new IconMaker();


	public static ImageIcon createImage(String path)
	{
		Image i = null;
		ImageIcon icon = null;

		try
		{
			// Class.getResource treats names without a leading slash as relative to this package,
			// so the prefix makes lookup absolute.
			if( !path.startsWith("/") )
				path = "/" + path;

			URL iconURL = anInstance.getClass().getResource(path);

			if(iconURL == null)
				throw new Exception("Cannot find the file: " + path);

			i = Toolkit.getDefaultToolkit().getImage(iconURL);

			icon = new ImageIcon(i);
		}
		catch( Exception e )
		{
			CoreUtilities.logException(e);
		}

		return icon;
	}

}   // END class IconMaker

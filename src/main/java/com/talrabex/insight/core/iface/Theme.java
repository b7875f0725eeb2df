package com.talrabex.insight.core.iface;

import javax.swing.ImageIcon;

/**
 * A theme: a name and the background image the theme's images are made from.
 */
public interface Theme
{
	public String getName();

	/** @return the path of the image the theme was made from */
	public String getBGImageSource();

	public ImageIcon getBackgroundImage();
}

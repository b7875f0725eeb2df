package com.talrabex.insight.core.theme;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Draws a background image at a given size with an icon blended over its
 * top left corner through the icon's transparency.
 */
public class ThemeImageTransparentBlend
{
	/** The blended image. */
	public BufferedImage bImg = null;

	public ThemeImageTransparentBlend(Image bg, Image icon, int w, int h) {
		bImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bImg.createGraphics();
		g.drawImage(bg, 0, 0, w, h, null);
		g.drawImage(icon, 0, 0, null);
		g.dispose();
	}
}

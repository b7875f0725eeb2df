package com.talrabex.insight.core.theme;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.IndexColorModel;

/**
 * One layer of a theme image: an image drawn with an alpha, optionally
 * recoloured from color1 (dark) to color2 (light). Layers sort by their
 * order; order 0 is the top layer.
 * @see ThemeImageLayerManager
 */
public class ThemeImageLayer implements Comparable
{
	private ImagePlus ip = null;
	private int order = 0;
	private float alpha = 1.0f;
	private boolean useCustomColors = false;
	private Color color1 = null;
	private Color color2 = null;

	public ThemeImageLayer(ImagePlus ip) {
		this.ip = ip;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setUseCustomColors(boolean useCustomColors) {
		this.useCustomColors = useCustomColors;
	}

	public void setColor1(Color c) {
		color1 = c;
	}

	public void setColor2(Color c) {
		color2 = c;
	}

	/**
	 * Moves the layer one step down.
	 * @return this layer
	 */
	public ThemeImageLayer incrementOrder() {
		order++;
		return this;
	}

	public int compareTo(Object o) {
		return order - ((ThemeImageLayer)o).order;
	}

	float getAlpha() {
		return alpha;
	}

	ImagePlus getIP() {
		return ip;
	}

	/** @return the layer's image, its grey levels mapped from color1 to color2 if custom colours are used */
	Image getImage() {
		if (!useCustomColors)
			return ip.getImage();
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int i = 0; i < 256; i++) {
			r[i] = (byte)(color1.getRed() + (color2.getRed() - color1.getRed()) * i / 255);
			g[i] = (byte)(color1.getGreen() + (color2.getGreen() - color1.getGreen()) * i / 255);
			b[i] = (byte)(color1.getBlue() + (color2.getBlue() - color1.getBlue()) * i / 255);
		}
		ImageProcessor grey = ip.getProcessor().convertToByte(true);
		grey.setColorModel(new IndexColorModel(8, 256, r, g, b));
		return grey.createImage();
	}
}

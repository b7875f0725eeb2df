package com.talrabex.insight.core.theme;

import ij.ImagePlus;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.SortedSet;

/**
 * Stacks theme image layers into one image the size of the base layer:
 * the highest order at the bottom, each layer drawn over those below with its alpha.
 * @see ThemeImageLayer
 */
public class ThemeImageLayerManager
{
	private ThemeImageLayer baseLayer = null;
	private ImagePlus ip = null;

	public ThemeImageLayerManager(ThemeImageLayer baseLayer) {
		this.baseLayer = baseLayer;
	}

	public void updateThemeImageLayers(SortedSet layers) {
		int w = baseLayer.getIP().getWidth();
		int h = baseLayer.getIP().getHeight();
		BufferedImage bImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bImg.createGraphics();
		Object[] stack = layers.toArray();
		for (int i = stack.length - 1; i >= 0; i--) {
			ThemeImageLayer layer = (ThemeImageLayer)stack[i];
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, layer.getAlpha()));
			g.drawImage(layer.getImage(), 0, 0, w, h, null);
		}
		g.dispose();
		ip = new ImagePlus("ThemeImage", bImg);
	}

	/** @return the stacked image of the last update */
	public ImagePlus getIP() {
		return ip;
	}
}

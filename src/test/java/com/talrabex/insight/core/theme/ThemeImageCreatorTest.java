/*
 * Drives ThemeImageCreator in two ways. From a background image file, create(width, height) writes
 * insightbackground.jpg at the requested size, writes a set of browser images and picks a blend
 * colour. From ImagePlus layers, create with a file name draws the gradient fill over the
 * background. gradient builds every test input as a diagonal linear gradient.
 */
package com.talrabex.insight.core.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThemeImageCreatorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fills a w by h RGB image with a linear gradient from c1 at the top left to c2 at the bottom
	 * right; two equal colours give a flat image.
	 */
	private static BufferedImage gradient(int w, int h, Color c1, Color c2)
	{
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setPaint(new GradientPaint(0, 0, c1, w, h, c2));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return b;
	}

	@Test
	public void makesThemeImagesFromABackgroundImage() throws Exception
	{
		File bg = tmp.newFile("bg.png");
		// The source is 1200 by 600 but the output must be 803 by 590, so the background is scaled
		// to a different aspect ratio.
		ImageIO.write(gradient(1200, 600, Color.red, Color.blue), "png", bg);
		ThemeImageCreator creator = new ThemeImageCreator();
		creator.setDestinationDir(tmp.getRoot().getPath());
		creator.setBgImage(bg.getPath());
		creator.create(803, 590);

		BufferedImage out = ImageIO.read(new File(tmp.getRoot(), "insightbackground.jpg"));
		assertEquals(803, out.getWidth());
		assertEquals(590, out.getHeight());
		// the blend colour is taken near the bottom right, blue end of the gradient
		assertTrue(creator.getBlendColor().getBlue() > creator.getBlendColor().getRed());
		// Each browser image only has to exist and decode to a positive width; its pixels are not
		// checked.
		String[] browser = { "gwtop_bg.jpg", "menu_bg.jpg", "groupleft_bg_ns.jpg", "groupleft_bg.jpg", "gwbottom_bg.jpg", "groupright_bg.jpg" };
		for (int i = 0; i < browser.length; i++)
			assertTrue(browser[i], ImageIO.read(new File(tmp.getRoot(), browser[i])).getWidth() > 0);
	}

	@Test
	public void stacksGradientLayersOverTheBackground() throws Exception
	{
		ThemeImageCreator creator = new ThemeImageCreator();
		creator.setDestinationDir(tmp.getRoot().getPath());
		creator.setBgImage(new ImagePlus("bg", gradient(803, 590, Color.white, Color.white)));
		creator.setGradiantFill(new ImagePlus("fill", gradient(803, 590, Color.black, Color.black)));
		creator.create(803, 590, "layered.jpg", false);

		// the black fill layers lie over the white background at alpha 0.95
		int rgb = ImageIO.read(new File(tmp.getRoot(), "layered.jpg")).getRGB(400, 400);
		// The low byte is the blue channel, which would be 255 for the white background alone, so
		// a value below 40 shows that the black layers dominate.
		assertTrue(Integer.toHexString(rgb), (rgb & 0xff) < 40);
	}
}
